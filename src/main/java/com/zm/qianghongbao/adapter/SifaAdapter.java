/*
 * Feeds a list view with SifaBean rows showing three text fields, one of them an amount in yuan,
 * and opens HongbaoActivity with tag "3" for the tapped row. Recycled rows keep their holder as
 * the view tag. The click listener installed at inflation reads the holder's qiangid, which every
 * bind overwrites, so a reused row opens the bean it currently shows. upData appends to the held
 * list and refreshes.
 */
package com.zm.qianghongbao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.activity.HongbaoActivity;
import com.zm.qianghongbao.bean.SifaBean;

import java.util.ArrayList;

public class SifaAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<SifaBean> sifaArrayList;
	
	private LayoutInflater layoutInflater;
	
	public SifaAdapter(Context context) {
		this.context = context;
		sifaArrayList=new ArrayList<>();
		layoutInflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return sifaArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the SifaBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=layoutInflater.inflate(R.layout.item_sifa, null);
			final MyView myView=new MyView();
			myView.text1=(TextView) convertView.findViewById(R.id.item_si_text1);
			myView.text2=(TextView) convertView.findViewById(R.id.item_si_text2);
			myView.text3=(TextView) convertView.findViewById(R.id.item_si_text3);
			// Attached once per inflated view; the id it sends is looked up from the holder at
			// click time.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,HongbaoActivity.class);
					intent.putExtra("id", myView.qiangid);
					// Sends the string "3" where QunfaAdapter sends "0".
					intent.putExtra("tag", "3");
					context.startActivity(intent);
				}
			});
			convertView.setTag(myView);
		}
		MyView myView=(MyView) convertView.getTag();
		SifaBean sifaBean=sifaArrayList.get(position);
		myView.text1.setText(sifaBean.getText1());
		// An amount of "12.5" shows as "¥ 12.5元", with a space after the sign that QunfaAdapter
		// does not add.
		myView.text2.setText("\u00A5 "+sifaBean.getText2()+"元");
		myView.text3.setText(sifaBean.getText3());
		// Must be refreshed each bind, since the listener on a recycled row reads it.
		myView.qiangid=sifaBean.getSifaid();
		return convertView;
	}
	
	public void upData(ArrayList<SifaBean> qiangArrayList){
		// Appends; existing rows stay in place.
		this.sifaArrayList.addAll(qiangArrayList);
		notifyDataSetChanged();
	}

	class MyView{
		TextView text1,text2,text3;
		String qiangid;
	}
}
