/*
 * Lists account detail entries, each with a type, a time and an amount line built from a
 * MingxiBean. Entries are appended through upData, and rows are recycled through a holder set as
 * the view's tag. The holder also records the entry's id on each bind. getItem returns the
 * position, not the bean.
 */
package com.zm.qianghongbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.bean.MingxiBean;

import java.util.ArrayList;

public class MingxiAdapter extends BaseAdapter {

	private Context context ;
	private ArrayList<MingxiBean> mArrayList ;
	
	private LayoutInflater mLayoutInflater ;
	
	public MingxiAdapter(Context context) {
		super();
		this.context = context;
		
		mArrayList = new ArrayList<MingxiBean>() ;
		mLayoutInflater = LayoutInflater.from(context) ;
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
		
		// Text views are looked up only when a row is first inflated; recycled rows reuse the
		// tagged holder.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.item_mingxi, null) ;
			 
			MyView myView = new MyView() ;
			myView.item_mingxi_type = (TextView) convertView.findViewById(R.id.item_mingxi_type) ;
			myView.item_mingxi_time = (TextView) convertView.findViewById(R.id.item_mingxi_time) ;
			myView.item_mingxi_monye = (TextView) convertView.findViewById(R.id.item_mingxi_monye) ;
			convertView.setTag(myView);
		}
		
		MyView myView = (MyView)convertView.getTag() ;
		
		MingxiBean bean = mArrayList.get(position) ;
		myView.item_mingxi_type.setText(bean.getType());
		myView.item_mingxi_time.setText(bean.getTime());
		// Code and money are joined with no separator before "元": code "X" and money "10" show
		// "X10元".
		myView.item_mingxi_monye.setText(bean.getCode()+bean.getMoney()+"元");
		// Rewritten on every bind, so a recycled row's holder carries the id of its current entry.
		myView.id = bean.getId() ;
		
		return convertView;
	}
	
	/**
	 * Appends entries and redraws; repeated calls with the same data duplicate rows.
	 */
	public void upData(ArrayList<MingxiBean> arrayList){
		mArrayList.addAll(arrayList) ;
		notifyDataSetChanged() ;
	}
	
	class MyView{
		TextView item_mingxi_type ; // 类型
		TextView item_mingxi_time ; // 时间
		TextView item_mingxi_monye ; // 金额
		String id ;
	}

}
