/*
 * Collects a region, a sex and a birth-year range as filters, asks the server how many people
 * match, and opens QunfahongbaoActivity with that count and the filters. The region is chosen in a
 * full-screen popup that goes down through province, city, county and town. Each level is loaded
 * by its own POST, and the reply fills the one shared list; boolean flags, set only when a level's
 * reply has rows, tell onItemClick which level a tap belongs to. Sex comes from a drop-down popup
 * and the years from a two-picker dialog, and their button taps all go through onClick.
 */
package com.zm.qianghongbao.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.activity.QunfahongbaoActivity;
import com.zm.qianghongbao.adapter.CityAdapter;
import com.zm.qianghongbao.bean.CityBean;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyURL;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QunfaFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private LayoutInflater mLayoutInflater;
	private View view;
	private PopupWindow sexPopupWindow;
	private TextView fa_qunfa_dizhi;
	private TextView fa_qunfa_sex;
	private TextView fa_qunfa_nianling;
	private TextView fa_qunfa_chazhao;
	/**
	 * Region text built while the user moves down the levels. It is reset to empty when the region
	 * field is tapped and each picked name is appended with no separator, so 广东省 then 广州市 gives
	 * "广东省广州市". It reaches the request only after being copied into fa_qunfa_dizhi.
	 */
	String site = "全国";
	/**
	 * These are the age1/age2 values that seekPerson sends: either "不限" or the year digits from
	 * the last confirmed picker choice, for example "1990".
	 */
	String startbuxian = "不限";
	String endbuxian = "不限";
	private MyActivity my;
	private NumberPicker mNumberPicker1;
	private NumberPicker mNumberPicker2;
	/**
	 * These are the pickers' working values, written by their change listeners. They become
	 * request values only when the dialog's OK button is pressed.
	 */
	private int startyear = 1900;
	private int endyear = 0;
	/**
	 * Holds the dialog returned by showNumberPickerDialog; the three dialog buttons in onClick
	 * dismiss it.
	 */
	Dialog mDialog;
	Calendar mycalendar;
	Intent intent;

	// 二级地址
	private ImageView dizhi2_dismiss;
	private ListView dizhi2_list;
	private TextView dizhi2_sheng;// 省
	private TextView dizhi2_shi;// 市
	private TextView dizhi2_xian;// 县
	private TextView dizhi2_zhen;// 镇
	private TextView dizhi2_ok;// 确定
	CityAdapter mCityAdapter;
	ArrayList<CityBean> mArrayList;
	PopupWindow dizhiPopupWindow;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		};
	};

	/**
	 * Only one level flag should be true at a time; dizhi2_dismiss restores this province-first
	 * state. Only shengABoolean is turned off directly by a tap, and the other three are turned on
	 * by the load callbacks.
	 */
	private boolean shengABoolean = true;
	private boolean shiABoolean = false;
	private boolean xianABoolean = false;
	private boolean zhenABoolean = false;

	/**
	 * The root view is kept across calls, so initView wires the fields only once. The region popup
	 * is rebuilt and endyear reset to the current year on every call.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		my = (MyActivity) getActivity();
		mLayoutInflater = LayoutInflater.from(my);
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_qunfa, null);
			initView();
		}
		// Kept in a field because the age handlers and the pickers' maximum read the current year
		// from it.
		mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); // 获取当前日期Date对象
		mycalendar.setTime(mydate);
		endyear = mycalendar.get(Calendar.YEAR);
		initCityPopupWindow();
		return view;
	}

	private void initView() {
		fa_qunfa_dizhi = (TextView) view.findViewById(R.id.fa_qunfa_dizhi);
		fa_qunfa_sex = (TextView) view.findViewById(R.id.fa_qunfa_sex);
		fa_qunfa_nianling = (TextView) view.findViewById(R.id.fa_qunfa_nianling);
		fa_qunfa_chazhao = (TextView) view.findViewById(R.id.fa_qunfa_chazhao);
		fa_qunfa_dizhi.setOnClickListener(this);
		fa_qunfa_sex.setOnClickListener(this);
		fa_qunfa_nianling.setOnClickListener(this);
		fa_qunfa_chazhao.setOnClickListener(this);
	}

	/**
	 * One dispatcher handles the four fields and the buttons inside the popups and the dialog;
	 * those buttons register this fragment as their listener when their views are inflated.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 年龄Dialog选择-----取消
			case R.id.numberpicker_off:
				mDialog.dismiss();
				break;
			// 年龄Dialog选择-----确定
			case R.id.numberpicker_ok:
				// For example, startyear 1990 shows as "1990至" followed by the end year.
				startbuxian = startyear + "";
				endbuxian = endyear + "";
				fa_qunfa_nianling.setText(startyear + "至" + endyear);
				mDialog.dismiss();
				break;
			// 年龄Dialog选择-----不限
			case R.id.numberpicker_buxian:
				startbuxian = "不限";
				endbuxian = "不限";
				// Only endyear is reset here; startyear is reset the next time the age field is
				// tapped.
				endyear = mycalendar.get(Calendar.YEAR);
				fa_qunfa_nianling.setText("不限");
				mDialog.dismiss();
				break;

			// 地址选择
			case R.id.fa_qunfa_dizhi:
				// Clearing site first makes each pass through the levels start from an empty
				// string instead of appending to the previous region.
				site = "";
				showPopupDizhi();
				break;
			// 性别选择
			case R.id.fa_qunfa_sex:
				showPopupSex();
				break;
			// 年龄选择
			case R.id.fa_qunfa_nianling:
				// These values match the pickers' initial positions (1990 and the current year).
				// The change listeners fire only when a value changes, so without this reset an
				// untouched picker would leave a year from an earlier dialog.
				startyear = 1990;
				endyear = mycalendar.get(Calendar.YEAR);
				showNumberPickerDialog();
				break;
			//查找人数
			case R.id.fa_qunfa_chazhao:
				seekPerson();
				break;
			// 地址二级菜单确定
			case R.id.dizhi2_ok:
				fa_qunfa_dizhi.setText(site);
				// Reuses the dismiss branch so the labels, flags and popup are reset in one place.
				// If nothing was picked, site is empty and so is the field.
				dizhi2_dismiss.performClick();
				break;
			// 地址二级菜单隐藏
			case R.id.dizhi2_dismiss:
				// Restoring the province level here means the next opening starts from provinces
				// even if the user closed the popup partway through.
				dizhi2_shi.setVisibility(View.GONE);
				dizhi2_xian.setVisibility(View.GONE);
				dizhi2_zhen.setVisibility(View.GONE);
				shengABoolean = true;
				shiABoolean = false;
				xianABoolean = false;
				zhenABoolean = false;
				dizhiPopupWindow.dismiss();
				break;

			//性别男---女---不限
			case R.id.sex_nan:
				fa_qunfa_sex.setText("男");
				sexPopupWindow.dismiss();
				break;
			case R.id.sex_nv:
				fa_qunfa_sex.setText("女");
				sexPopupWindow.dismiss();
				break;
			case R.id.sex_buxian:
				fa_qunfa_sex.setText("不限");
				sexPopupWindow.dismiss();
				break;
		}
	}

	////查找发红包的人数/////
	private void seekPerson() {
		// Sends the displayed region and sex text plus the two age strings. Any reply that parses
		// as JSON opens the next screen, carrying the server's num only when state is 1.
		RequestParams params = new RequestParams(MyURL.HongBaoRenShuUrl);
//		region	输入地区	String			输入地区
//		sex		性别	String  			男   女  不限
//		age1 			起始年龄	String			不限  或  1990
//		age2			结束年龄	String			不限  或  1998
		params.addBodyParameter("region", fa_qunfa_dizhi.getText().toString());
		params.addBodyParameter("sex", fa_qunfa_sex.getText().toString());
		params.addBodyParameter("age1", startbuxian);
		params.addBodyParameter("age2", endbuxian);
		
		System.out.println("查找----"+params);
		
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				System.out.println("查找发红包人数-----" + result);
				JSONObject object = null;
				try {
					object = new JSONObject(result);
					//state    1表示有数量  0表示没有数量
					if (object.getInt("state") == 1) {
						// Passes the same filters on, so the next screen shows exactly the
						// criteria that produced num.
						intent = new Intent(my,QunfahongbaoActivity.class);
						intent.putExtra("numPerson",object.getString("num"));
						intent.putExtra("site",fa_qunfa_dizhi.getText().toString());
						intent.putExtra("sex",fa_qunfa_sex.getText().toString());
						intent.putExtra("age1",startbuxian);
						intent.putExtra("age2",endbuxian);
						startActivity(intent);
					}else {
						// When state is not 1, the count is "0"; the ages are passed on as above.
						intent = new Intent(my,QunfahongbaoActivity.class);
						intent.putExtra("numPerson","0");
						intent.putExtra("site",fa_qunfa_dizhi.getText().toString());
						intent.putExtra("sex",fa_qunfa_sex.getText().toString());
						intent.putExtra("age1",startbuxian);
						intent.putExtra("age2",endbuxian);
						startActivity(intent);
					}
				} catch (JSONException e) {
					// A reply that is not JSON or lacks state or num ends here, and no screen is
					// opened.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network failure only shows a toast; the fields keep their values for a retry.
				my.showToast("连接服务器失败,请稍后重试");
				System.out.println(ex.getMessage());
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
	//性别弹框显示 男/女/不限
	private void showPopupSex() {
		// A new popup is built on every tap; each option's branch in onClick sets the field and
		// dismisses this instance through sexPopupWindow.
		View view = mLayoutInflater.inflate(R.layout.popup_sex, null);
		view.findViewById(R.id.sex_nan).setOnClickListener(this);
		view.findViewById(R.id.sex_nv).setOnClickListener(this);
		view.findViewById(R.id.sex_buxian).setOnClickListener(this);
		sexPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background drawable, together with focusable and outside-touchable, lets a tap
		// outside the popup or the back key close it.
		sexPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sexPopupWindow.setFocusable(true);
		sexPopupWindow.setOutsideTouchable(true);
		sexPopupWindow.showAsDropDown(fa_qunfa_sex,0,0);
	}
	
	
	
	// NumberPicker界面显示
	private void showNumberPickerDialog() {
		// A fresh dialog is built each time; both pickers span 1900 to the current year.
		View view = mLayoutInflater.inflate(R.layout.dialog_numberpickertoo,
				null);
		mNumberPicker1 = (NumberPicker) view.findViewById(R.id.numberpicker1);
		mNumberPicker2 = (NumberPicker) view.findViewById(R.id.numberpicker2);

		// NumberPicker1 1900-----当前年
		mNumberPicker1.setMinValue(1900);
		mNumberPicker1.setMaxValue(mycalendar.get(Calendar.YEAR));
		// The start picker always opens at 1990, which is why the age tap sets startyear to 1990
		// beforehand.
		mNumberPicker1.setValue(1990);
		// 当值改变触发
		mNumberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				startyear = newVal;
			}
		});
		// 禁止输入框编辑
		mNumberPicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// NumberPicker2 1900-----当前年
		mNumberPicker2.setMinValue(1900);
		mNumberPicker2.setMaxValue(mycalendar.get(Calendar.YEAR));
		// Opens at endyear, which the age tap has just set to the current year.
		mNumberPicker2.setValue(endyear);
		// 当值改变触发
		mNumberPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				endyear = newVal;
			}
		});
		// 禁止输入框编辑
		mNumberPicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		view.findViewById(R.id.numberpicker_off).setOnClickListener(this);
		view.findViewById(R.id.numberpicker_ok).setOnClickListener(this);
		view.findViewById(R.id.numberpicker_buxian).setOnClickListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(my);
		builder.setView(view);
		// show() both displays the dialog and returns it, and keeping that reference lets onClick
		// dismiss it.
		mDialog = builder.show();
	}
	
	
	
//===========地址============
	private void initCityPopupWindow() {
		// Keeps references to the popup's labels and list for the level-by-level flow. Of the four
		// labels only the province label starts visible.
		View view = mLayoutInflater.inflate(R.layout.popup_dizhi2, null);
		dizhi2_dismiss = (ImageView) view.findViewById(R.id.dizhi2_dismiss);
		view.findViewById(R.id.dizhi2_dismiss).setOnClickListener(this);
		dizhi2_list = (ListView) view.findViewById(R.id.dizhi2_list);
		dizhi2_sheng = (TextView) view.findViewById(R.id.dizhi2_sheng);
		dizhi2_shi = (TextView) view.findViewById(R.id.dizhi2_shi);
		dizhi2_xian = (TextView) view.findViewById(R.id.dizhi2_xian);
		dizhi2_zhen = (TextView) view.findViewById(R.id.dizhi2_zhen);
		dizhi2_ok = (TextView) view.findViewById(R.id.dizhi2_ok);
		dizhi2_ok.setOnClickListener(this);
		dizhi2_list.setOnItemClickListener(this);
		dizhi2_shi.setVisibility(View.GONE);
		dizhi2_xian.setVisibility(View.GONE);
		dizhi2_zhen.setVisibility(View.GONE);
		dizhiPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Clears the province label and starts loading provinces before the popup appears, so the list
	 * fills in when the reply arrives.
	 */
	private void showPopupDizhi() {
		dizhi2_sheng.setText("");
		initCity(MyURL.ChaZhaoShengUrl);
		dizhiPopupWindow.showAsDropDown(new View(my));
	}

	/**
	 * Each load swaps in a new adapter and a new mArrayList together, so a position in onItemClick
	 * indexes the list the adapter is showing. Provinces need no parameter and set no flag, since
	 * shengABoolean is already true.
	 */
	private void initCity(String mUrl) {
		mCityAdapter = new CityAdapter(my, handler);
		mArrayList = new ArrayList<CityBean>();
		dizhi2_list.setAdapter(mCityAdapter);
		RequestParams params = new RequestParams(mUrl);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject object = null;
				try {
					object = new JSONObject(result);
					// Only state 1 fills the list; any other state never calls update.
					if (object.getInt("state") == 1) {
						JSONArray list = object.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							CityBean mCityBean = new CityBean();
							JSONObject data = list.getJSONObject(i);
							mCityBean.setName(data.getString("name"));
							mCityBean.setId(data.getString("code"));
							mArrayList.add(mCityBean);
						}
						mCityAdapter.update(mArrayList);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				my.showToast("连接服务器失败,请稍后重试");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * The ifs run in order, but only one can fire per tap, because each next flag is set by a
	 * network callback that runs after this method returns.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("long=====" + id);
		CityBean mCityBean = mArrayList.get(position);
		System.out.println("-----" + mCityBean.getName() + "-----"
				+ mCityBean.getId() + "-----");

		// A province tap appends its name, shows an empty city label and requests cities with the
		// province code as pid. No further tap is handled until the city reply sets shiABoolean.
		if (shengABoolean) {
			site += mCityBean.getName();
			dizhi2_sheng.setText(mCityBean.getName());
			dizhi2_shi.setVisibility(View.VISIBLE);
			dizhi2_shi.setText("");
			initCityShi(MyURL.ChaZhaoShiUrl, mCityBean.getId());
			shengABoolean = false;
		}
		if (shiABoolean) {
			site += mCityBean.getName();
			dizhi2_shi.setText(mCityBean.getName());
			dizhi2_xian.setVisibility(View.VISIBLE);
			dizhi2_xian.setText("");
			initCityXian(mCityBean.getId());
			shiABoolean = false;
		}

		// A county tap requests towns, passing the county code as cid.
		if (xianABoolean) {
			site += mCityBean.getName();
			dizhi2_xian.setText(mCityBean.getName());
			dizhi2_zhen.setVisibility(View.VISIBLE);
			dizhi2_zhen.setText("");
			initCityZhen(mCityBean.getId(), mCityBean.getName());
			xianABoolean = false;
		}

		// A town tap ends the process: dismiss resets the levels, then the finished site is shown.
		// Town rows are given no code.
		if (zhenABoolean) {
			site += mCityBean.getName();
			dizhi2_dismiss.performClick();
			fa_qunfa_dizhi.setText(site);
			zhenABoolean = false;
		}
	}

	/**
	 * shiABoolean is set inside the loop, so an empty list or a state other than 1 leaves it
	 * false, and taps do nothing until the popup is closed.
	 */
	private void initCityShi(String mUrl, final String id) {
		mCityAdapter = new CityAdapter(my, handler);
		mArrayList = new ArrayList<CityBean>();
		dizhi2_list.setAdapter(mCityAdapter);
		RequestParams params = new RequestParams(mUrl);
		params.addBodyParameter("pid", id);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				System.out.println("市----" + result);
				JSONObject object = null;
				try {
					object = new JSONObject(result);
					if (object.getInt("state") == 1) {
						JSONArray list = object.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							CityBean mCityBean = new CityBean();
							JSONObject data = list.getJSONObject(i);
							mCityBean.setName(data.getString("name"));
							mCityBean.setId(data.getString("code"));
							mArrayList.add(mCityBean);
							shiABoolean = true;
						}
						mCityAdapter.update(mArrayList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				my.showToast("连接服务器失败,请稍后重试");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * Follows the same pattern one level down, using the city code as cid; xianABoolean is set
	 * only if at least one county arrives.
	 */
	private void initCityXian(final String id) {
		mCityAdapter = new CityAdapter(my, handler);
		mArrayList = new ArrayList<CityBean>();
		dizhi2_list.setAdapter(mCityAdapter);
		RequestParams params = new RequestParams(MyURL.ChaZhaoXianUrl);
		params.addBodyParameter("cid", id);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				System.out.println("县----" + result);
				JSONObject object = null;
				try {
					object = new JSONObject(result);
					if (object.getInt("state") == 1) {
						JSONArray list = object.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							CityBean mCityBean = new CityBean();
							JSONObject data = list.getJSONObject(i);
							mCityBean.setName(data.getString("name"));
							mCityBean.setId(data.getString("code"));
							mArrayList.add(mCityBean);
							xianABoolean = true;
						}
						mCityAdapter.update(mArrayList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				my.showToast("连接服务器失败,请稍后重试");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * Unlike the other levels, state 0 here means the county has no towns, so the region built so
	 * far is shown and the popup closes without a town.
	 */
	private void initCityZhen(String id, final String shiname) {
		mCityAdapter = new CityAdapter(my, handler);
		mArrayList = new ArrayList<CityBean>();
		dizhi2_list.setAdapter(mCityAdapter);
		RequestParams params = new RequestParams(MyURL.ChaZhaoZhenUrl);
		params.addBodyParameter("cid", id);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				System.out.println("镇----" + result);
				JSONObject object = null;
				try {
					object = new JSONObject(result);
					if (object.getInt("state") == 1) {
						JSONArray list = object.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							CityBean mCityBean = new CityBean();
							JSONObject data = list.getJSONObject(i);
							mCityBean.setName(data.getString("name"));
							mArrayList.add(mCityBean);
							zhenABoolean = true;
						}
						mCityAdapter.update(mArrayList);
					}
					// For example, picking 广东省, 广州市 and a county with no towns leaves site as
					// those three names joined, and the process ends here.
					if (object.getInt("state") == 0) {
						fa_qunfa_dizhi.setText(site);
						dizhi2_dismiss.performClick();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				my.showToast("连接服务器失败,请稍后重试");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
