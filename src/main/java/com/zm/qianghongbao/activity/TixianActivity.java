/*
 * Withdrawal screen: the user picks one of three payout methods, fills in name, account (entered
 * twice) and amount, confirms with a password from MyPopupWindowPassWord, and the activity posts
 * the form to that method's endpoint. Picking a method changes the tixian_tixianfangshi label,
 * rewrites the field hints and swaps the tixian_queding listener. That label text later decides
 * which request is sent once the password is confirmed. Bank card is the starting method, set in
 * onCreate. On every resume the server is asked whether a password exists, which shows or hides
 * tixian_mima.
 */
package com.zm.qianghongbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.adapter.KTypeAdapter;
import com.zm.qianghongbao.bean.KTypeBean;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyPopupWindowPassWord;
import com.zm.qianghongbao.tools.MyURL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TixianActivity extends MyActivity implements OnClickListener {

	private TextView zhanghaobuyizhi, tixian_money, tixian_tixianfangshi, tixian_type;
	private RelativeLayout tixian_mima;
	private EditText tixian_nick_name, tixian_name, tixian_number, tixian_number2,
			tixian_jine;
	/**
	 * Password popup; it receives this activity when created, and each withdrawal request reads
	 * the entered password from it through getPassword.
	 */
	MyPopupWindowPassWord myPopupWindowPassWord;
	/**
	 * Payout-method chooser; it stays null until showZhiFuPopupWindow first opens it.
	 */
	private PopupWindow iPopupWindow;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		myPopupWindowPassWord = new MyPopupWindowPassWord(context, this);
		initView();
		// Bank card is the default method, so the hints and confirm listener are in place before
		// the user ever opens the chooser.
		tixianYinhangka();
	}

	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so coming back from another screen (such as
		// the one started from tixian_xianzai) refreshes whether tixian_mima is shown.
		panduan();
	}

	private void initView() {
		tixian_nick_name = (EditText) findViewById(R.id.tixian_nick_name);
		// Hidden because the default method, bank card, has no nickname field; the other two
		// methods make it visible again.
		tixian_nick_name.setVisibility(View.GONE);
		tixian_mima = (RelativeLayout) findViewById(R.id.tixian_mima);
		findViewById(R.id.tixian_xianzai).setOnClickListener(this);
		zhanghaobuyizhi = (TextView) findViewById(R.id.zhanghaobuyizhi);
		tixian_tixianfangshi = (TextView) findViewById(R.id.tixian_tixianfangshi);
		tixian_tixianfangshi.setOnClickListener(this);
		findViewById(R.id.tixian_back).setOnClickListener(this);
		tixian_money = (TextView) findViewById(R.id.tixian_money);
		// The balance is read once at creation, so later changes to MyData.MONEY do not show here.
		tixian_money.setText(MyData.MONEY + "元");
		tixian_name = (EditText) findViewById(R.id.tixian_name);
		tixian_type = (TextView) findViewById(R.id.tixian_type);
		tixian_type.setOnClickListener(this);
		tixian_number = (EditText) findViewById(R.id.tixian_number);
		tixian_number2 = (EditText) findViewById(R.id.tixian_number2);
		tixian_jine = (EditText) findViewById(R.id.tixian_jine);
		tixian_number2.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// The comparison reruns only after edits to the second account field; editing the
			// first field alone does not update the mismatch warning.
			public void afterTextChanged(Editable s) {
				if (!panduanzhanghu())
					zhanghaobuyizhi.setVisibility(View.VISIBLE);
				else
					zhanghaobuyizhi.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Exact string equality, so two empty fields count as a match, while "123 " and "123" do not.
	 */
	private boolean panduanzhanghu() {
		return tixian_number.getText().toString()
				.equals(tixian_number2.getText().toString());
	}

	/**
	 * One listener serves the activity's views, the buttons inflated into both popups, and
	 * pop_mm_ok. The ifs are independent, so every id is tested even after one has matched.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.tixian_back) {
			finish();
		}
		if (v.getId() == R.id.tixian_xianzai) {
			startActivity(new Intent(this, YueanquanActivity.class));
		}
		if (v.getId() == R.id.tixian_type) {
			setType();
		}
		if (v.getId() == R.id.tixian_tixianfangshi) {
			showZhiFuPopupWindow();
		}
		// These buttons live inside the chooser, so iPopupWindow already exists when one of them
		// is clicked.
		if (v.getId() == R.id.tixian_yinhangka) {
			tixianYinhangka();
			iPopupWindow.dismiss();
		}
		if (v.getId() == R.id.tixian_zhifubao) {
			tixianZhifubao();
		}
		if (v.getId() == R.id.tixian_weixin) {
			tixianWeixin();
		}
		// The method comes from the label text written by tixianYinhangka, tixianZhifubao or
		// tixianWeixin, so those strings must match these cases exactly. A label that matches no
		// case sends nothing, but the password popup still closes.
		if (v.getId() == R.id.pop_mm_ok) {
			// Account equality is checked again because the fields may have been edited after
			// tixian_queding was pressed.
			if (panduanzhanghu()) {
				switch (tixian_tixianfangshi.getText().toString()) {
				case "银行卡":
					System.out.println("提现到银行卡");
					goYinhangka();
					break;
				case "支付宝":
					System.out.println("提现到支付宝");
					goZhifubao();
					break;
				case "微信":
					System.out.println("提现到微信");
					goWeixin();
					break;
				default:
					break;
				}
				myPopupWindowPassWord.dismiss();
			} else
				showToast("两次账号输入不一致，请确认");
		}
	}

	private void tixianWeixin() {
		tixian_nick_name.setVisibility(View.VISIBLE);
		tixian_tixianfangshi.setText("微信");
		iPopupWindow.dismiss();
		tixian_type.setVisibility(View.GONE);
		tixian_name.setHint("输入微信实名认证姓名");
		tixian_nick_name.setHint("输入微信昵称");
		tixian_number.setHint("输入微信账号");
		tixian_number2.setHint("请再次输入微信账号");
		// This replaces whatever confirm listener the previous method installed, so only the
		// current method's validation runs.
		findViewById(R.id.tixian_queding).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (panduanshuru())
							myPopupWindowPassWord.showKeyBoard();
					}
				});
	}

	/**
	 * Reports only the first problem found, in field order, and uses that field's hint as the
	 * message. The nickname field is required for every method, even when it is hidden.
	 */
	private boolean panduanshuru() {
		boolean flag = false;
		if (TextUtils.isEmpty(tixian_name.getText()))
			showToast(tixian_name.getHint().toString());
		else if (TextUtils.isEmpty(tixian_nick_name.getText()))
			showToast(tixian_nick_name.getHint().toString());
		else if (TextUtils.isEmpty(tixian_number.getText()))
			showToast(tixian_number.getHint().toString());
		else if (TextUtils.isEmpty(tixian_number2.getText()))
			showToast(tixian_number2.getHint().toString());
		else if (TextUtils.isEmpty(tixian_jine.getText()))
			showToast(tixian_jine.getHint().toString());
		else if (!panduanzhanghu())
			showToast("两次账号不一致");
		else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 提现到微信
	 */
	private void goWeixin() {

		// The loading indicator is cleared in both onSuccess and onError.
		showloading();
		RequestParams params = new RequestParams(MyURL.TiXianWeiXin);
		params.addBodyParameter("name", tixian_name.getText().toString());
		params.addBodyParameter("nickname", tixian_nick_name.getText()
				.toString());
		params.addBodyParameter("pass", myPopupWindowPassWord.getPassword());
		params.addBodyParameter("weixinCard", tixian_number.getText()
				.toString());
		params.addBodyParameter("money", tixian_jine.getText().toString());
		params.addBodyParameter("uid", MyData.MYID);
		// Posted asynchronously. On state 1 the screen closes; any other state shows the server's
		// message. A reply that is not JSON or has no state key is only logged, and no toast
		// appears.
		x.http().post(params, new CommonCallback<String>() {
			public void onSuccess(String result) {
				dismissloading();
				System.out.println("提现到微信----" + result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("state") == 1) {
						showToast("提现成功");
						finish();
					} else {
						showToast(object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFinished() {

			}

			public void onError(Throwable arg0, boolean arg1) {
				dismissloading();
				showToast("连接服务器异常");
			}

			public void onCancelled(CancelledException arg0) {

			}
		});
	}

	/**
	 * Same layout changes as tixianWeixin with a different label and different hints; the confirm
	 * listener is replaced in the same way.
	 */
	private void tixianZhifubao() {
		tixian_nick_name.setVisibility(View.VISIBLE);
		tixian_tixianfangshi.setText("支付宝");
		iPopupWindow.dismiss();
		tixian_type.setVisibility(View.GONE);
		tixian_name.setHint("输入支付宝实名认证姓名");
		tixian_nick_name.setHint("输入支付宝昵称");
		tixian_number.setHint("输入支付宝账号");
		tixian_number2.setHint("请再次输入支付宝账号");
		findViewById(R.id.tixian_queding).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						if (panduanshuru())
							myPopupWindowPassWord.showKeyBoard();
					}
				});

	}

	/**
	 * Same flow as goWeixin, but the account goes in zhifubaoCard and the request targets
	 * MyURL.TiXianZhifubao.
	 */
	private void goZhifubao() {
		showloading();
		RequestParams params = new RequestParams(MyURL.TiXianZhifubao);
		params.addBodyParameter("name", tixian_name.getText().toString());
		params.addBodyParameter("nickname", tixian_nick_name.getText()
				.toString());
		params.addBodyParameter("pass", myPopupWindowPassWord.getPassword());
		params.addBodyParameter("zhifubaoCard", tixian_number.getText()
				.toString());
		params.addBodyParameter("money", tixian_jine.getText().toString());
		params.addBodyParameter("uid", MyData.MYID);
		x.http().post(params, new CommonCallback<String>() {
			public void onSuccess(String result) {
				dismissloading();
				System.out.println("提现到支付宝----" + result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("state") == 1) {
						showToast("提现成功");
						finish();
					} else {
						showToast(object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFinished() {
			}

			public void onError(Throwable arg0, boolean arg1) {
				dismissloading();
				showToast("连接服务器异常");
			}

			public void onCancelled(CancelledException arg0) {
			}
		});
	}

	/**
	 * Restores the bank-card layout: the nickname field is hidden and the card-type selector is
	 * shown. Unlike the other two methods, it does not dismiss iPopupWindow itself; onClick does
	 * that after calling it, and onCreate calls it before any chooser exists.
	 */
	private void tixianYinhangka() {
		tixian_tixianfangshi.setText("银行卡");
		tixian_nick_name.setVisibility(View.GONE);
		tixian_type.setVisibility(View.VISIBLE);
		tixian_name.setHint("输入银行卡姓名");
		tixian_number.setHint("输入银行卡卡号");
		tixian_number2.setHint("请再次银行卡卡号");
		findViewById(R.id.tixian_queding).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						// Copies the name into the hidden nickname field so that panduanshuru,
						// which requires a nickname, passes for bank cards.
						tixian_nick_name.setText(tixian_name.getText());
						if (panduanshuru())
							myPopupWindowPassWord.showKeyBoard();
					}
				});

	}

	/**
	 * The card type chosen through setType and setContent is read from tixian_type's text and sent
	 * along with the card number.
	 */
	private void goYinhangka() {
		showloading();
		RequestParams params = new RequestParams(MyURL.TiXianYinhangka);
		params.addBodyParameter("name", tixian_name.getText().toString());
		params.addBodyParameter("nickname", tixian_type.getText().toString());
		params.addBodyParameter("pass", myPopupWindowPassWord.getPassword());
		params.addBodyParameter("cardClass", tixian_type.getText().toString());
		params.addBodyParameter("bankCard", tixian_number.getText().toString());
		params.addBodyParameter("money", tixian_jine.getText().toString());
		params.addBodyParameter("uid", MyData.MYID);
		x.http().post(params, new CommonCallback<String>() {
			public void onSuccess(String result) {
				dismissloading();
				System.out.println("提现到支付宝----" + result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("state") == 1) {
						showToast("提现成功");
						finish();
					} else {
						showToast(object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFinished() {
			}

			public void onError(Throwable arg0, boolean arg1) {
				dismissloading();
				showToast("连接服务器异常");
			}

			public void onCancelled(CancelledException arg0) {
			}
		});
	}

	/**
	 * Closes either popup before opening a new chooser, so at most one is on screen; a fresh view
	 * is inflated every time it opens.
	 */
	private void showZhiFuPopupWindow() {
		if (typePop != null)
			typePop.dismiss();
		if (iPopupWindow != null)
			iPopupWindow.dismiss();
		View iView = LayoutInflater.from(this).inflate(
				R.layout.popup_tixian, null);
		iView.findViewById(R.id.tixian_yinhangka).setOnClickListener(this);
		iView.findViewById(R.id.tixian_zhifubao).setOnClickListener(this);
		iView.findViewById(R.id.tixian_weixin).setOnClickListener(this);
		iPopupWindow = new PopupWindow(iView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iPopupWindow.showAsDropDown(tixian_tixianfangshi, 0, 0);
	}

	/**
	 * Fetches the card-type list each time the selector is tapped. The popup opens only when the
	 * state is 1; a network error gives a toast and opens nothing.
	 */
	private void setType() {
		RequestParams params = new RequestParams(MyURL.Kaleixing);
		x.http().post(params, new CommonCallback<String>() {
			public void onSuccess(String result) {
				System.out.println("请求卡类型-----" + result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("state") == 1) {
						// Must run before the loop because it replaces mArrayList, mAdapter and
						// ktype_grid; items added before this call would be lost.
						typePopshow();
						JSONArray list = object.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject data = list.getJSONObject(i);
							KTypeBean mBean = new KTypeBean();
							// A missing bankimg or card key throws before the adapter is set,
							// which leaves the popup open with no items.
							mBean.setImg(data.getString("bankimg"));
							mBean.setName(data.getString("card"));
							mArrayList.add(mBean);
						}
						mAdapter.updata(mArrayList);
						ktype_grid.setAdapter(mAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFinished() {

			}

			public void onError(Throwable arg0, boolean arg1) {
				showToast("连接服务器异常");
			}

			public void onCancelled(CancelledException arg0) {

			}
		});
	}

	/**
	 * Card-type popup state, rebuilt by typePopshow after each successful fetch.
	 */
	private PopupWindow typePop;
	private GridView ktype_grid;
	private KTypeAdapter mAdapter;
	private ArrayList<KTypeBean> mArrayList;

	private void typePopshow() {
		if (typePop != null)
			typePop.dismiss();
		if (iPopupWindow != null)
			iPopupWindow.dismiss();
		mArrayList = new ArrayList<KTypeBean>();
		mAdapter = new KTypeAdapter(this);
		View view = LayoutInflater.from(this).inflate(R.layout.popup_ktype,
				null);
		typePop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ktype_grid = (GridView) view.findViewById(R.id.ktype_grid);
		typePop.setTouchable(true);
		typePop.setOutsideTouchable(false);
		typePop.showAsDropDown(tixian_type, 0, 0);
	}

	/**
	 * Applies a chosen card type. typePop must already exist, as it does once typePopshow has run.
	 */
	public void setContent(String content) {
		tixian_type.setText(content);
		typePop.dismiss();
	}

	/**
	 * State 1 hides tixian_mima and any other state shows it. On a network error the view keeps
	 * its current visibility.
	 */
	private void panduan() {
		showloading();
		RequestParams params = new RequestParams(MyURL.AnquanmaUrl);
		params.addBodyParameter("uid", MyData.MYID);
		x.http().post(params, new CommonCallback<String>() {
			public void onSuccess(String result) {
				dismissloading();
				System.out.println("检测是否设置密码----" + result);
				JSONObject object;
				try {
					object = new JSONObject(result);
					if (object.getInt("state") == 1) {
						tixian_mima.setVisibility(View.GONE);
					} else {
						tixian_mima.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFinished() {
			}

			public void onError(Throwable arg0, boolean arg1) {
				dismissloading();
			}

			public void onCancelled(CancelledException arg0) {
			}
		});
	}
}
