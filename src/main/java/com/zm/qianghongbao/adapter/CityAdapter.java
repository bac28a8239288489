/*
 * Shows a list of cities, one name per row, taken from CityBean objects appended through update.
 * Rows are recycled through a holder tagged on each inflated view. Each bind also records the
 * city's id on that holder. The Handler passed in is stored with the adapter. getItem returns the
 * position rather than the bean.
 */
package com.zm.qianghongbao.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.bean.CityBean;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<CityBean> mArrayList;
	private Handler handler;
	public CityAdapter(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		this.layoutInflater = LayoutInflater.from(context);
		this.mArrayList = new ArrayList<CityBean>();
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
		// Only a freshly inflated row builds a holder; a recycled convertView already carries one
		// as its tag.
		if(convertView ==null){
			convertView = layoutInflater.inflate(R.layout.item_dizhi_1, null);
			MyCityView myCityView = new MyCityView();
			myCityView.item_dizhi_title = (TextView) convertView.findViewById(R.id.item_dizhi_title);
			
			convertView.setTag(myCityView);
		}
		MyCityView myCityView = (MyCityView) convertView.getTag();
		CityBean mCityBean = mArrayList.get(position);
		myCityView.item_dizhi_title.setText(mCityBean.getName());
		// The id is rewritten on every bind, so a recycled row's holder always carries the id of
		// the city it currently shows.
		myCityView.cityId = mCityBean.getId();
		
		return convertView;
	}
	
	/**
	 * Adds to the existing cities instead of replacing them; an empty list leaves the rows
	 * unchanged but still triggers a redraw.
	 */
	public void update(ArrayList<CityBean> arrayList){
		mArrayList.addAll(arrayList);
		notifyDataSetChanged();
	}
	
	class MyCityView{
		String cityId;
		TextView item_dizhi_title;
	}

}
