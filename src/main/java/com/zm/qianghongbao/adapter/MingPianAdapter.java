/*
 * Fills a list with one text row per bean, taking each row's label from getText; the list starts
 * empty and is replaced through updata.
 */
package com.zm.qianghongbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.bean.MingPianBean;

import java.util.ArrayList;

/**
 * 名片分类弹窗的列表，每行显示分类名
 */
public class MingPianAdapter extends BaseAdapter {

	private ArrayList<MingPianBean> mArrayList;

	private LayoutInflater mLayoutInflater;

	public MingPianAdapter(Context context) {
		// Empty until updata is called, so getCount returns 0 and no rows are drawn; updata must
		// not be given null, or getCount throws.
		this.mArrayList = new ArrayList<>();
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean, so callers that need the bean must index
		// their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is built only for a new row; recycled rows reuse the one stored in the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_mingpian, null);
			MyView myView = new MyView();
			myView.text = (TextView) convertView.findViewById(R.id.item_mingpian_text);
			convertView.setTag(myView);
		}
		MyView myView = (MyView) convertView.getTag();
		myView.text.setText(mArrayList.get(position).getText());
		return convertView;
	}

	/**
	 * 使用调用者的集合，行的顺序和它一致
	 */
	public void updata(ArrayList<MingPianBean> mArrayList) {
		this.mArrayList = mArrayList;
		notifyDataSetChanged();
	}

	class MyView {
		TextView text;
	}
}
