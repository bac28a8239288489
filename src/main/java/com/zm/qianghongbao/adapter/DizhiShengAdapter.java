/*
 * Builds a province list whose rows expand in place into a four-level address picker: province,
 * city, county, town. Tapping a province posts its id to the city endpoint, and each reply fills
 * the row's nested LinearLayout with tappable city rows; tapping a city or county queries the next
 * level the same way. Every level's tap stores a running address in the static
 * ShouyeFragment.site. A town tap, or a county with no towns (reply state 0), sends a Message with
 * what = 1 and a place name to the Handler given at construction.
 */
package com.zm.qianghongbao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.bean.ShengBean;
import com.zm.qianghongbao.fragment.ShouyeFragment;
import com.zm.qianghongbao.tools.MyURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

// 地址省
public class DizhiShengAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Receives the what = 1 messages carrying the chosen town name, or the county name when there
	 * are no towns.
	 */
	private Handler handler;

	private LayoutInflater mLayoutInflater;

	private ArrayList<ShengBean> mArrayList;

	public DizhiShengAdapter(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		mLayoutInflater = LayoutInflater.from(context);

		mArrayList = new ArrayList<ShengBean>();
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

		// Declared final so the click listener below can read this row's province name when
		// tapped.
		final ShengBean mShengBean = mArrayList.get(position);

		// A fresh row and holder are made on every call, ignoring convertView, so a rebuilt row
		// always starts collapsed with no cities loaded.
		convertView = mLayoutInflater.inflate(R.layout.item_dizhi_1, null);
		final MyView myView = new MyView();
		myView.item_dizhi_title = (TextView) convertView
				.findViewById(R.id.item_dizhi_title);
		myView.item_dizhi_liandong1 = (LinearLayout) convertView
				.findViewById(R.id.item_dizhi_liandong1);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A true state means collapsed. A tap that expands sets site to the province name,
				// refetches the cities and expands the row. The next tap only hides them and leaves
				// site unchanged.
				if (myView.state) {
					// Each level's tap puts its name after the names of the levels above it, with no
					// separator. Province "A", then city "B", then county "C" gives "ABC", however
					// often a row is tapped again.
					ShouyeFragment.site = mShengBean.getName();
					qingqiuShi(myView.id, myView.item_dizhi_liandong1);
					myView.item_dizhi_liandong1.setVisibility(View.VISIBLE);
					myView.state = false;
				} else {
					myView.item_dizhi_liandong1.setVisibility(View.GONE);
					myView.state = true;
				}

			}
		});

		myView.item_dizhi_title.setText(mShengBean.getName());
		// Set after the listener is attached; the listener reads myView.id only when tapped, so it
		// gets this value.
		myView.id = mShengBean.getId();

		return convertView;
	}

	/**
	 * Appends provinces and redraws; earlier entries stay in place.
	 */
	public void updata(ArrayList<ShengBean> arrayList) {

		mArrayList.addAll(arrayList);
		notifyDataSetChanged();
	}

	/**
	 * Per-row state, not shared between rows; each province row gets its own instance from
	 * getView.
	 */
	class MyView {
		TextView item_dizhi_title;
		/**
		 * Starts true, so the first tap on a new row expands it.
		 */
		boolean state = true;
		LinearLayout item_dizhi_liandong1;

		String id;
	}

	// 请求市
	public void qingqiuShi(final String provinceId,
			final LinearLayout mLinearLayout) {
		// Cleared before the request is sent, so old cities vanish at once instead of waiting for
		// the reply.
		mLinearLayout.removeAllViews();
		// The province's site, to which a tapped city is added.
		final String sheng = ShouyeFragment.site;

		RequestParams params = new RequestParams(MyURL.ChaZhaoShiUrl);
		// The province id goes in the POST body as "pid"; the reply is read as JSON with "state"
		// and a "list" of objects having "name" and "code".
		params.addBodyParameter("pid", provinceId);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("查询市-----" + result);
				System.out.println("pid=======" + provinceId);
				try {
					JSONObject object = new JSONObject(result);
					// Any state other than 1 leaves the panel empty.
					if (object.getInt("state") == 1) {
						// Cleared again, so a second reply for the same row replaces the first.
						mLinearLayout.removeAllViews();

						JSONArray list = object.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							final JSONObject data = list.getJSONObject(i);

							View mv = mLayoutInflater.inflate(
									R.layout.item_dizhi_2, null);
							TextView tv = (TextView) mv
									.findViewById(R.id.item_dizhi_title2);
							final LinearLayout mLinear = (LinearLayout) mv
									.findViewById(R.id.item_dizhi_liandong2);

							tv.setText(data.getString("name"));

							// The tap is bound to the city's text only; its nested panel mLinear
							// receives the counties.
							tv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										// sheng was captured when the cities were requested, so
										// province "A" and city "B" give "AB".
										ShouyeFragment.site = sheng
												+ data.getString("name");

										// Counties are looked up by the city's "code", not by its
										// id.
										qingqiuQu(data.getString("code"),
												mLinear);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

							mLinearLayout.addView(mv);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Failures only show a short toast; the panel stays cleared.
				Toast.makeText(context, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	// 请求查询县
	private void qingqiuQu(final String code, final LinearLayout mLinearLayout) {
		mLinearLayout.removeAllViews();
		// Captured at request time, when a city tap has just set site, so each county tap adds to
		// the province+city text.
		final String shi = ShouyeFragment.site;
		System.out.println("市code====" + code);
		RequestParams params = new RequestParams(MyURL.ChaZhaoXianUrl);

		// Counties are requested with the city code under "cid".
		params.addBodyParameter("cid", code);

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {

				System.out.println("查找县-----" + result);

				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("state") == 1) {
						// Cleared again so that a repeated reply replaces the county rows rather
						// than adding to them.
						mLinearLayout.removeAllViews();

						JSONArray list = object.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							final JSONObject data = list.getJSONObject(i);

							View mv = mLayoutInflater.inflate(
									R.layout.item_dizhi_3, null);
							TextView tv = (TextView) mv
									.findViewById(R.id.item_dizhi_title3);
							final LinearLayout mLinear = (LinearLayout) mv
									.findViewById(R.id.item_dizhi_liandong3);

							tv.setText(data.getString("name"));

							tv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										ShouyeFragment.site = shi
												+ data.getString("name");
										// The county name is passed down so the town request can
										// report it when no towns exist.
										qingqiuZhen(data.getString("code"),
												mLinear, data.getString("name"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

							mLinearLayout.addView(mv);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(context, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});

	}

	// 请求市区县镇
	private void qingqiuZhen(final String code,
			final LinearLayout mLinearLayout, final String xianming) {
		mLinearLayout.removeAllViews();
		// Holds province+city+county at this point, so town "D" after "ABC" gives "ABCD".
		final String xian = ShouyeFragment.site;
		System.out.println("区code查找镇====" + code);
		RequestParams params = new RequestParams(MyURL.ChaZhaoZhenUrl);

		// Towns use the same "cid" key, here with the county's code.
		params.addBodyParameter("cid", code);

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("镇-----" + result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("state") == 1) {
						mLinearLayout.removeAllViews();

						JSONArray list = object.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							final JSONObject data = list.getJSONObject(i);

							View mv = mLayoutInflater.inflate(
									R.layout.item_dizhi_4, null);
							TextView tv = (TextView) mv
									.findViewById(R.id.item_dizhi_title4);

							tv.setText(data.getString("name"));

							tv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// If reading the name throws, the message is still sent, with
									// obj left null.
									Message mes = new Message();
									mes.what = 1;

									try {
										ShouyeFragment.site = xian
												+ data.getString("name");
										mes.obj = data.getString("name");
									} catch (JSONException e) {
										e.printStackTrace();
									}

									handler.sendMessage(mes);
								}
							});

							mLinearLayout.addView(mv);
						}
					}

					// Checked apart from the state 1 branch: state 0 reports the county name, and
					// site keeps the province+city+county text set at the county tap. Any other
					// state sends nothing.
					if (object.getInt("state") == 0) { // 没有镇则选择县
						Message mes = new Message();
						mes.what = 1;
						mes.obj = xianming;

						handler.sendMessage(mes);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(context, "连接服务器异常", Toast.LENGTH_SHORT).show();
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
