/*
 * Feeds a list view with ShiBean rows, each showing the bean's name in a row built from
 * item_dizhi_2. A row is inflated only when no recycled view is offered. The holder stored as the
 * view's tag keeps the title view, the row's LinearLayout and the id of the bean last bound. No
 * click handling is set up in this adapter. updata appends to the held list and refreshes.
 */
package com.zm.qianghongbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.bean.ShiBean;

import java.util.ArrayList;

public class ShiAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<ShiBean> mArrayList;

	private LayoutInflater mLayoutInflater;

	public ShiAdapter(Context context) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mArrayList = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ShiBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already carries its holder in the tag, so the lookups run only for new
		// views.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_dizhi_2, null);
			MyView myView = new MyView();
			myView.item_dizhi_title2 = (TextView) convertView.findViewById(R.id.item_dizhi_title2);
			myView.item_dizhi_liandong2 = (LinearLayout) convertView.findViewById(R.id.item_dizhi_liandong2);
			convertView.setTag(myView);
		}
		MyView myView = (MyView) convertView.getTag();
		ShiBean mShiBean = mArrayList.get(position);
		myView.item_dizhi_title2.setText(mShiBean.getName());
		// Overwritten on every bind so the holder's id matches the name now shown.
		myView.id = mShiBean.getId();
		return convertView;
	}

	public void updata(ArrayList<ShiBean> shiArrayList) {
		// Appends to the existing rows; earlier items are kept.
		this.mArrayList.addAll(shiArrayList);
		this.notifyDataSetChanged();
	}

	class MyView {
		TextView item_dizhi_title2;
		LinearLayout item_dizhi_liandong2;
		String id;
	}
}
