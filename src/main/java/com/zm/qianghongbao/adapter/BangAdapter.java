/*
 * Backs a ranking list in which each row shows a 1-based rank, a title and a fee taken from a
 * BangBean in an in-memory list. Callers add beans through upData, which appends them and asks the
 * list to redraw. getView then binds rows by position and reuses inflated rows through a tagged
 * holder. getItem and getItemId both return the position, not the bean.
 */
package com.zm.qianghongbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.bean.BangBean;

import java.util.ArrayList;

public class BangAdapter extends BaseAdapter {

	private Context context ;
	private LayoutInflater mLayoutInflater ;
	private ArrayList<BangBean> mArrayList ;
	
	public BangAdapter(Context context) {
		super();
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context) ;
		mArrayList = new ArrayList<BangBean>() ;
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

		// With no row to recycle, one is inflated and its two text views are cached in a holder
		// set as the row's tag, so recycled rows skip the lookups.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.item_paihang, null) ;
			MyView myView = new MyView() ;
			myView.item_bang_title = (TextView) convertView.findViewById(R.id.item_bang_title) ;
			myView.item_bang_fee = (TextView) convertView.findViewById(R.id.item_bang_fee) ;
			convertView.setTag(myView);
		}
		
		MyView myView = (MyView)convertView.getTag() ;
		BangBean mBean = mArrayList.get(position) ; 
		
		// The rank is position plus one, so position 0 shows "第1名 " followed by the title.
		myView.item_bang_title.setText("第"+(position+1)+"名 "+mBean.getTitle());
		myView.item_bang_fee.setText(mBean.getFee());
		
		return convertView;
	}
	
	/**
	 * Appends rather than replaces, so passing the same list twice lists every bean twice.
	 */
	public void upData(ArrayList<BangBean> arrayList){
		mArrayList.addAll(arrayList) ;
		notifyDataSetChanged() ;
	}
	
	class MyView{
		TextView item_bang_title ;
		TextView item_bang_fee ;
	}

}
