/*
 * Shows saved card entries with image, name, phone, WeChat and address, plus a check box for
 * multi-selection. The selected ids live in the static mSet, and the static flag show decides
 * whether the boxes are visible. showCheckBox flips that flag, and checkAll fills the set from the
 * loaded list or empties it. Every bind re-reads both, so notifyDataSetChanged is what makes a
 * change appear. Tapping a row opens HongbaoActivity with the entry's id and VIP flag.
 */
package com.zm.qianghongbao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zm.qianghongbao.R;
import com.zm.qianghongbao.activity.HongbaoActivity;
import com.zm.qianghongbao.bean.WodeshoucangBean;
import com.zm.qianghongbao.view.SmoothCheckBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WodeshoucangAdapter extends BaseAdapter {

	private ArrayList<WodeshoucangBean> mArrayList;

	/**
	 * Static, so it is shared by every instance and outlives the adapter; a new adapter starts
	 * with whatever value the last one left.
	 */
	public static boolean show = false;

	private LayoutInflater mLayoutInflater;

	/**
	 * Static and reassigned by each constructor, so building a new adapter gives every reader of
	 * mSet a fresh empty selection.
	 */
	public static Set<String> mSet;

	private Context context;

	public WodeshoucangAdapter(Context context) {
		this.context = context;

		this.mLayoutInflater = LayoutInflater.from(context);

		this.mArrayList = new ArrayList<>();

		mSet = new HashSet<>();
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
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_wodeshoucang, null);
			final MyView myView = new MyView();
			myView.item_sc_img = (ImageView) convertView.findViewById(R.id.item_sc_img);
			myView.item_sc_name = (TextView) convertView.findViewById(R.id.item_sc_name);
			myView.item_sc_phone = (TextView) convertView.findViewById(R.id.item_sc_phone);
			myView.item_sc_wx = (TextView) convertView.findViewById(R.id.item_sc_wx);
			myView.item_sc_box = (SmoothCheckBox) convertView.findViewById(R.id.item_sc_box);
			myView.item_sc_dizhi = (TextView) convertView.findViewById(R.id.item_sc_dizhi);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, HongbaoActivity.class);
					intent.putExtra("id", myView.id);
					intent.putExtra("tag", "1");
					intent.putExtra("GGG", 1);
					if (myView.iVip.equals("1")) {
						intent.putExtra("vip", 1);
					} else {
						intent.putExtra("vip", 0);
					}
					context.startActivity(intent);
				}
			});
			convertView.setTag(myView);
		}
		final MyView myView = (MyView) convertView.getTag();
		WodeshoucangBean mBean = mArrayList.get(position);
		// Shows qx_tu while loading and on failure, and scales the image to 320 by 200.
		Picasso.with(context).load(mBean.getImgUrl()).placeholder(R.mipmap.qx_tu).error(R.mipmap.qx_tu).resize(320, 200).into(myView.item_sc_img);
		myView.item_sc_name.setText(mBean.getName());
		myView.item_sc_phone.setText("联系：" + mBean.getPhonenumber());
		myView.item_sc_wx.setText("微信" + mBean.getWeixin());
		myView.item_sc_dizhi.setText(mBean.getDizhi());
		myView.id = mBean.getMingpianid();
		myView.iVip = mBean.getVip();
		// Every rebound row's box shows whether its id is in mSet, so a tick made by hand or by
		// checkAll survives scrolling. setChecked does not call the listener.
		myView.item_sc_box.setChecked(mSet.contains(mBean.getMingpianid()));
		// A new listener replaces the previous one on every bind; it uses myView.id at change
		// time, so it adds or removes the id of the entry the row now shows.
		myView.item_sc_box.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
				if (isChecked) {
					mSet.add(myView.id);
				} else {
					mSet.remove(myView.id);
				}
			}
		});
		// Reapplied on every bind, so flipping show takes effect on all rows at the next refresh.
		if (show) {
			myView.item_sc_box.setVisibility(View.VISIBLE);
		} else {
			myView.item_sc_box.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void updata(ArrayList<WodeshoucangBean> mArrayList) {
		// Appends to the loaded entries; checkAll(true) selects only what has been appended so
		// far.
		this.mArrayList.addAll(mArrayList);
		notifyDataSetChanged();
	}

	class MyView {
		ImageView item_sc_img;

		TextView item_sc_name;

		TextView item_sc_phone, item_sc_wx, item_sc_dizhi;

		SmoothCheckBox item_sc_box;

		String id;
		
		String iVip;
	}

	public void showCheckBox() {
		// Each call flips the flag; calling it twice returns to the starting state.
		if (!show) {
			show = true;
		} else {
			show = false;
		}
		notifyDataSetChanged();
	}

	public void checkAll(boolean check) {
		if (check) {
			// Adds the id of every loaded entry; ids already selected are not duplicated because
			// mSet is a set.
			for (int i = 0; i < mArrayList.size(); i++) {
				WodeshoucangBean mBean = mArrayList.get(i);
				mSet.add(mBean.getMingpianid());
			}
		} else {
			// Unchecking empties the whole set, including any id that is no longer in the loaded
			// list.
			mSet.removeAll(mSet);
			mSet.clear();
		}
		// Needed so each visible box is redrawn from the changed set.
		notifyDataSetChanged();
	}
}
