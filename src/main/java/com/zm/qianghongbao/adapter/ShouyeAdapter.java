/*
 * Binds ShouyeBean items into card rows: a Picasso-loaded image, title, phone, WeChat and address
 * text, and recommended and VIP badges. Tapping a row opens HongbaoActivity with the bound item's
 * id and VIP flag. Tapping the favourite text posts the item id and the user id from MyData to
 * MyURL.ShouCangMingPianUrl, then toasts the server's message. The holder kept as the view's tag
 * carries itemId and iVip, so listeners keep following whatever item a recycled row shows. Unlike
 * the appending adapters, upData replaces the whole list.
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
import com.zm.qianghongbao.bean.ShouyeBean;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShouyeAdapter extends BaseAdapter {

	private ArrayList<ShouyeBean> mArrayList;

	private LayoutInflater mLayoutInflater;

	private Context context;

	public ShouyeAdapter(Context context) {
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_shouye, null);
			final MyView myView = new MyView();
			myView.img = (ImageView) convertView.findViewById(R.id.item_shouye_img);
			myView.title = (TextView) convertView.findViewById(R.id.item_shouye_biaoti);
			myView.phone = (TextView) convertView.findViewById(R.id.item_shouye_dianhua);
			myView.wx = (TextView) convertView.findViewById(R.id.item_shouye_weixin);
			myView.dizhi = (TextView) convertView.findViewById(R.id.item_shouye_dizhi);
			myView.shoucang = (TextView) convertView.findViewById(R.id.item_shouye_shoucang);
			myView.tuijian = (ImageView) convertView.findViewById(R.id.item__tuijian);
			myView.vip = (ImageView) convertView.findViewById(R.id.item__vip);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, HongbaoActivity.class);
					intent.putExtra("id", myView.itemId);
					intent.putExtra("tag", "1");
					intent.putExtra("GGG", 1);
					// iVip is set at the end of every bind, so by the time a row can be tapped it
					// holds the current bean's value; only exactly "1" maps to vip 1, and anything
					// else sends 0.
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
		ShouyeBean mBean = mArrayList.get(position);
		// Set first in the bind; both the row click and the favourite click read this field when
		// tapped.
		myView.itemId = mBean.getItemid();
		myView.title.setText(mBean.getTitle());
		myView.phone.setText("联系：" + mBean.getPhone());
		myView.wx.setText("微信：" + mBean.getWx());
		myView.dizhi.setText(mBean.getDizhi());
		// Picasso gets the recycled ImageView on every bind, so the image follows the current
		// bean.
		Picasso.with(context).load(mBean.getImg()).into(myView.img);
		// A fresh listener replaces the previous one on each bind; it reads myView.itemId at click
		// time.
		myView.shoucang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shoucangmingpian(myView.itemId);
			}
		});

		// Both branches are needed because a recycled row may still show the badge of the item it
		// held before; only "1" shows it.
		if (mBean.getTuijian().equals("1")) {
			myView.tuijian.setVisibility(View.VISIBLE);
		} else {
			myView.tuijian.setVisibility(View.GONE);
		}
		if (mBean.getVip().equals("1")) {
			myView.vip.setVisibility(View.VISIBLE);
		} else {
			myView.vip.setVisibility(View.GONE);
		}
		myView.iVip = mBean.getVip();
		return convertView;
	}

	public void upData(ArrayList<ShouyeBean> shouyeList) {
		// Keeps the caller's list object itself instead of copying it, so old rows are discarded
		// and later changes to that list appear after the next refresh.
		this.mArrayList = shouyeList;

		notifyDataSetChanged();
	}

	class MyView {
		ImageView img, tuijian, vip;
		TextView title, phone, wx, dizhi, shoucang;
		String itemId;
		String iVip;
	}

	/**
	 * Requires the adapter's context to be a MyActivity, since it casts it for the loading
	 * indicator and toasts; uid comes from MyData.MYID and sid is the item id.
	 */
	private void shoucangmingpian(String mingpianid) {
		((MyActivity) context).showloading();
		RequestParams params = new RequestParams(MyURL.ShouCangMingPianUrl);
		params.addBodyParameter("uid", MyData.MYID);
		params.addBodyParameter("sid", mingpianid);
		// Posts asynchronously through xUtils; onSuccess and onError both dismiss the loading
		// indicator shown above.
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				((MyActivity) context).dismissloading();
				System.out.println("收藏名片返回====" + result);
				JSONObject object;
				try {
					object = new JSONObject(result);
					int state = object.getInt("state");
					// A state of 1 and any other state both show the server's "message" text to
					// the user.
					if (state == 1) {
						((MyActivity) context).showToast(object.getString("message"));
					} else {
						((MyActivity) context).showToast(object.getString("message"));
					}
				} catch (JSONException e) {
					// If the reply is not valid JSON or lacks "state" or "message", the trace is
					// printed and no toast appears.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				((MyActivity) context).dismissloading();
				((MyActivity) context).showToast("连接服务器异常");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
