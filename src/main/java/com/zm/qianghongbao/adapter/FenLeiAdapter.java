/*
 * Shows a grid of categories, each with an image and a title taken from FenLeiBean objects
 * appended through upData. Rows are recycled through a tagged holder. Tapping a cell passes its
 * displayed title to the static ShouyeFragment.viewPagerGoSeek. getItem returns the position, not
 * the bean.
 */
package com.zm.qianghongbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zm.qianghongbao.R;
import com.zm.qianghongbao.bean.FenLeiBean;
import com.zm.qianghongbao.fragment.ShouyeFragment;

import java.util.ArrayList;

public class FenLeiAdapter extends BaseAdapter {

	public Context context ;
	private ArrayList<FenLeiBean> mArrayList ;
	private LayoutInflater mLayoutInflater ;
	
	public FenLeiAdapter(Context context) {
		super();
		this.context = context;
		mArrayList = new ArrayList<FenLeiBean>() ;
		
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
		
		if(convertView == null){
			// The click listener is attached only here, once per inflated cell, and reused when
			// the cell is recycled.
			convertView = mLayoutInflater.inflate(R.layout.item_grid, null) ;
			
			final MyView myView = new MyView() ;
			myView.grid_img = (ImageView) convertView.findViewById(R.id.grid_img) ;
			myView.grid_title = (TextView) convertView.findViewById(R.id.grid_title) ;
			convertView.setTag(myView);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the title from the holder at tap time, so a recycled cell sends
					// whatever title it shows now, with surrounding spaces trimmed.
					ShouyeFragment.viewPagerGoSeek(myView.grid_title.getText().toString().trim()) ;
				}
			});
		}
		
		MyView myView = (MyView)convertView.getTag() ;
		FenLeiBean mBean = mArrayList.get(position) ;
		myView.grid_title.setText(mBean.getTitle());
		// Each bind starts a Picasso load scaled to 200 by 200 pixels into the holder's image.
		Picasso.with(context).load(mBean.getImg()).resize(200, 200).into(myView.grid_img) ;
		
		return convertView;
	}
	
	/**
	 * Appends new categories after existing ones and redraws the grid.
	 */
	public void upData(ArrayList<FenLeiBean> arrayList){
		mArrayList.addAll(arrayList) ;
		notifyDataSetChanged() ;
	}
	
	class MyView{
		ImageView grid_img ;
		TextView grid_title ;
		String id ;
	}
}
