/*
 * Feeds a list view with QunfaBean rows, each showing five text fields, and opens HongbaoActivity
 * for the tapped row. A row is inflated only when no recycled view is offered. The holder kept as
 * the view's tag stores the text views and the id of the bean last bound. The click listener set
 * at inflation reads that id when tapped, so a reused row opens the bean it now shows. The list
 * only grows, through upData.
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
import com.zm.qianghongbao.bean.QunfaBean;

import java.util.ArrayList;

public class QunfaAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<QunfaBean> qunfaArrayList;

	private LayoutInflater layoutInflater;

	public QunfaAdapter(Context context) {
		this.context = context;
		qunfaArrayList = new ArrayList<>();
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return qunfaArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the bean, so callers must index the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_qunfa, null);
			final MyView myView = new MyView();
			myView.text1 = (TextView) convertView.findViewById(R.id.item_qun_text1);
			myView.text2 = (TextView) convertView.findViewById(R.id.item_qun_text2);
			myView.text3 = (TextView) convertView.findViewById(R.id.item_qun_text3);
			myView.text4 = (TextView) convertView.findViewById(R.id.item_qun_text4);
			myView.text5 = (TextView) convertView.findViewById(R.id.item_qun_text5);
			convertView.setTag(myView);
			
			// Installed once per inflated view, not per bind; it reads myView.qiangid at click
			// time rather than capturing a fixed id.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,HongbaoActivity.class);
					intent.putExtra("id", myView.qiangid);
					// The "tag" extra is the string "0" here; the other adapters send "1" and "3".
					intent.putExtra("tag", "0");
					context.startActivity(intent);
				}
			});
		}
		MyView myView = (MyView) convertView.getTag();
		QunfaBean qunfaBean = qunfaArrayList.get(position);
		myView.text1.setText(qunfaBean.getText1());
		myView.text2.setText(qunfaBean.getText2());
		// A count of "5" from getText3 shows as "数量：5个".
		myView.text3.setText("数量："+qunfaBean.getText3()+"个");
		myView.text4.setText("\u00A5"+qunfaBean.getText4()+"元");
		myView.text5.setText(qunfaBean.getText5());
		// Must be rewritten on every bind, since the click listener on a recycled row reads this
		// field.
		myView.qiangid=qunfaBean.getQunfaid();
		return convertView;
	}

	public void upData(ArrayList<QunfaBean> qiangArrayList) {
		// Appends rather than replaces, so passing the same page twice shows its rows twice.
		this.qunfaArrayList.addAll(qiangArrayList);
		notifyDataSetChanged();
	}

	class MyView {
		TextView text1, text2, text3, text4, text5;
		String qiangid;
	}
}
