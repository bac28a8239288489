/*
 * Lists withdrawal methods, each with an icon and a name from a KTypeBean, appended through
 * updata. Rows are recycled through a tagged holder. Tapping a row hands its displayed name to
 * TixianActivity.setContent, so the adapter must be built with that activity as its Context.
 * getItem returns the position.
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
import com.zm.qianghongbao.activity.TixianActivity;
import com.zm.qianghongbao.bean.KTypeBean;

import java.util.ArrayList;

public class KTypeAdapter extends BaseAdapter {

	private Context context ;
	private ArrayList<KTypeBean> mArrayList ;
	
	private LayoutInflater mLayoutInflater ;
	
	public KTypeAdapter(Context context) {
		super();
		this.context = context ;
		
		mArrayList = new ArrayList<KTypeBean>() ;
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
			convertView = mLayoutInflater.inflate(R.layout.item_ktype, null) ;
			
			final MyItem myItem = new MyItem() ;
			myItem.ktype_img = (ImageView) convertView.findViewById(R.id.ktype_img) ;
			myItem.ktype_name = (TextView) convertView.findViewById(R.id.ktype_name) ;
			
			convertView.setTag(myItem);
			
			// Attached once per inflated row; the cast below throws ClassCastException on tap if
			// context is not a TixianActivity.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				// The name is read from the view at tap time, so a recycled row passes the method
				// it currently shows.
				@Override
				public void onClick(View v) {
					((TixianActivity)context).setContent(myItem.ktype_name.getText().toString()); // 设置方式
				}
			});
			
		}
		
		MyItem myItem = (MyItem)convertView.getTag() ;
		KTypeBean mBean = mArrayList.get(position) ;
		myItem.ktype_name.setText(mBean.getName());
		// Loaded at original size on every bind, unlike the fixed resize used for the category
		// grid.
		Picasso.with(context).load(mBean.getImg()).into(myItem.ktype_img) ;
		
		return convertView;
	}
	
	/**
	 * Adds methods after the existing ones and redraws the list.
	 */
	public void updata(ArrayList<KTypeBean> arrayList){
		mArrayList.addAll(arrayList) ;
		notifyDataSetChanged() ;
	}
	
	class MyItem{
		ImageView ktype_img ; // 图片
		TextView ktype_name ; // 名字
	}

}
