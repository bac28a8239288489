/*
 * Lists red-packet records, each showing a total amount, a name, a time and a status from a
 * HongbaojiluBean. When a record has packets left, two extra lines give the remaining count and
 * amount; otherwise both lines are hidden. Records are appended through update. Rows are recycled
 * with a tagged holder, and getItem returns the position.
 */
package com.zm.qianghongbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.bean.HongbaojiluBean;

import java.util.ArrayList;

public class HongbaojiluAdapter extends BaseAdapter {

	private Context context ;
	private ArrayList<HongbaojiluBean> mArrayList ;

	private LayoutInflater mLayoutInflater ;

	public HongbaojiluAdapter(Context context) {
		super();
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);

		mArrayList = new ArrayList<HongbaojiluBean>() ;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a new row looks up its six text views; recycled rows reuse the holder in their tag.
		if(convertView == null){

			convertView = mLayoutInflater.inflate(R.layout.item_hongbaojilu, null) ;

			MyView myView = new MyView() ;
			myView.item_hbjl_money = (TextView) convertView.findViewById(R.id.item_hbjl_money) ;
			myView.item_hbjl_name = (TextView) convertView.findViewById(R.id.item_hbjl_name) ;
			myView.item_hbjl_time = (TextView) convertView.findViewById(R.id.item_hbjl_time) ;
			myView.item_hbjl_type = (TextView) convertView.findViewById(R.id.item_hbjl_type) ;

			myView.shengyuqianshu = (TextView) convertView.findViewById(R.id.shengyuqianshu) ;
			myView.shengyugershu = (TextView) convertView.findViewById(R.id.shengyugershu) ;
			convertView.setTag(myView);
		}

		MyView myView = (MyView)convertView.getTag() ;
		HongbaojiluBean mBean = mArrayList.get(position) ;

		myView.item_hbjl_money.setText(mBean.getMoney());
		myView.item_hbjl_name.setText(mBean.getName());
		myView.item_hbjl_time.setText(mBean.getTime());
		myView.item_hbjl_type.setText(mBean.getType());

		// getsNum() must be non-null here, since equals is called on it; only the exact string "0"
		// hides the remaining lines, so "00" or " 0" still shows them.
		if(mBean.getsNum().equals("0")){
			
			myView.shengyugershu.setVisibility(View.GONE);
			myView.shengyuqianshu.setVisibility(View.GONE);

		}else{
			// Visibility is set in both branches because a recycled row keeps whatever its
			// previous record left.
			myView.shengyugershu.setVisibility(View.VISIBLE);
			myView.shengyuqianshu.setVisibility(View.VISIBLE);
			// For example, sNum "3" and sMoney "5.5" show "剩余3个" and "剩余5.5元".
			myView.shengyugershu.setText("剩余"+mBean.getsNum()+"个");
			myView.shengyuqianshu.setText("剩余"+mBean.getsMoney()+"元");
		}

		return convertView;
	}

	/**
	 * Appends records and redraws; nothing is removed or deduplicated.
	 */
	public void update(ArrayList<HongbaojiluBean> arrayList){

		mArrayList.addAll(arrayList) ;
		notifyDataSetChanged() ;

	}

	class MyView{
		TextView item_hbjl_money; // 总钱数
		TextView item_hbjl_name; // 包名
		TextView item_hbjl_time; // 日期
		TextView item_hbjl_type;// 状态

		TextView shengyuqianshu; // 剩余钱数
		TextView shengyugershu; // 剩余个数
	}

}
