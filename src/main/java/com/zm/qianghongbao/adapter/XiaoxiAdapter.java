/*
 * Feeds a list view with XiaoxiBean messages, each row showing a title, a time and the content
 * text. Rows from item_xiaoxi are inflated only when no recycled view is offered. The holder
 * stored as the view's tag saves the three lookups when a row is reused. upData appends the given
 * items to the held list and refreshes. This adapter sets no click handling and has no way to
 * remove items.
 */
package com.zm.qianghongbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.bean.XiaoxiBean;

import java.util.ArrayList;

public class XiaoxiAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<XiaoxiBean> mArrayList;

	private LayoutInflater mLayoutInflater;

	public XiaoxiAdapter(Context context) {
		this.context = context;

		this.mArrayList = new ArrayList<>();

		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the XiaoxiBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new views are inflated and looked up; recycled ones reuse the holder from their
		// tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_xiaoxi, null);
			MyView myView = new MyView();
			myView.title = (TextView) convertView.findViewById(R.id.item_xiaoxi_title);
			myView.time = (TextView) convertView.findViewById(R.id.item_xiaoxi_sdate);
			myView.content = (TextView) convertView.findViewById(R.id.item_xiaoxi_content);
			convertView.setTag(myView);
		}
		MyView myView = (MyView) convertView.getTag();
		// Assumes position is within mArrayList, which holds as long as getCount reports its size.
		XiaoxiBean mBean = mArrayList.get(position);
		myView.title.setText(mBean.getTitle());
		myView.time.setText(mBean.getTime());
		myView.content.setText(mBean.getContent());
		return convertView;
	}

	public void upData(ArrayList<XiaoxiBean> mArrayList) {
		// Appends, so calling it with the first page again shows those messages twice.
		this.mArrayList.addAll(mArrayList);
		this.notifyDataSetChanged();
	}

	class MyView {
		TextView title;
		TextView time;
		TextView content;
	}
}
