/*
 * Shows the user's business card and sells an upgrade to a premium card. Each onResume calls
 * initData, which fetches the card and then either fills the card views through initView or shows
 * the empty state through goneView. The upgrade is a chain of click steps routed through onClick.
 * getchaojimoney shows the price popup, and confirming it calls panduan to check that a payment
 * password exists. showPopupWindowzf then lets the user pick a method into zf, and next posts the
 * upgrade request. next handles the reply by zf: a balance payment reloads the card, WeChat
 * receives a PayReq through the SDK, and Alipay pays on a worker thread and reports back through
 * mHandler.
 */
package com.zm.qianghongbao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zm.qianghongbao.R;
import com.zm.qianghongbao.pay.PayResult;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyPopupWindowPassWord;
import com.zm.qianghongbao.tools.MyURL;
import com.zm.qianghongbao.view.MixtureTextView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WodemingpianActivity extends MyActivity implements OnClickListener {
	LayoutInflater mLayoutInflater;
	PopupWindow mPopupWindow;
	/**
	 * The views from here down, apart from wdmp_mingpian, wdmp_meiyou and wdmp_build, are looked
	 * up only in initView, so they stay null until a card has loaded with state 1.
	 */
	private TextView wdmp_title;
	private TextView wdmp_title2;// 显示地位覆盖
	private ImageView wdmp_img;
	private TextView wdmp_name;
	private TextView wdmp_phone;
	private TextView wdmp_wx;
	private TextView wdmp_dizhi;
	private TextView wdmp_guanyu;
	private TextView wdmp_shenru;
	private ImageView wdmp_imgs;
	private MixtureTextView wdmp_content;
	private TextView wdmp_build;
	private RelativeLayout wdmp_mingpian;// 名片控件
	private TextView wdmp_meiyou;
	private LinearLayout wdmp_anniu;
	private ImageView wdmp_chaoji;

	// 是否有名片
	public static boolean have = false;
	// 是否购买高级名片
	public static boolean vip = false;

	// 名片id
	private String id = "";

	// 支付运用的
	private PopupWindow mPopupWindowzf;
	/**
	 * Selection icons of the payment-method popup, assigned in showPopupWindowzf; shezhiimg writes
	 * them and is only reached from that popup's rows, so they are set by then.
	 */
	private ImageView yue, weixin, zhifubao;

	// 余额
	private MyPopupWindowPassWord myPopupWindowPassWord;

	/**
	 * Filled from the password popup on pop_mm_ok and posted by next(); null until the first
	 * balance attempt.
	 */
	private String pass;
	// 设置支付方式 1为余额支付 0为微信支付 2支付宝支付
	private String zf = "1";

	// 支付宝用到的
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Built in a field initializer, so the Handler binds to the thread that constructs the
		// activity and handleMessage can show Toasts; the Alipay worker thread posts its result
		// here.
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// what 1 is the only code sent, by the Alipay runnable in next(), and msg.obj holds
			// the Map returned by payV2.
			case 1: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(WodemingpianActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(WodemingpianActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}

			// Any other message code is ignored.
			default:
				break;
			}
		};
	};

	// 微信支付需要用到的
	private IWXAPI api;
	// 超级名片的钱显示
	private TextView chaoji_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodemingpian);
		findViewById(R.id.wdmp_back).setOnClickListener(this);
		// The WeChat API handle is created once here and used by next() to send the PayReq.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wdmp_mingpian = (RelativeLayout) findViewById(R.id.wdmp_mingpian);
		wdmp_meiyou = (TextView) findViewById(R.id.wdmp_meiyou);
		wdmp_build = (TextView) findViewById(R.id.wdmp_build);
		wdmp_build.setOnClickListener(this);
		// Shared by both popup builders, which inflate a fresh layout on each call.
		mLayoutInflater = LayoutInflater.from(this);
		// One password popup is reused for every balance payment; its confirm button reaches
		// onClick as pop_mm_ok.
		myPopupWindowPassWord = new MyPopupWindowPassWord(WodemingpianActivity.this, this);

	}

	/**
	 * Empty state for server state 0. The build button becomes a create button, but it opens
	 * BuildMingpianActivity either way.
	 */
	private void goneView() {
		wdmp_mingpian.setVisibility(View.GONE);
		wdmp_meiyou.setVisibility(View.VISIBLE);
		wdmp_build.setText("创建");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume shows the server's current card after returning from the
		// editor or a payment.
		initData();
	}

	/**
	 * isvip true shows the qx_ming image and the wdmp_anniu buttons and hides the upgrade icon;
	 * false does the reverse, so only non-premium cards offer the upgrade.
	 */
	private void initView(boolean isvip) {
		wdmp_meiyou.setVisibility(View.GONE);
		wdmp_build.setText("编辑名片");
		wdmp_chaoji = (ImageView) findViewById(R.id.wdmp_chaoji);
		findViewById(R.id.wdmp_chaoji).setOnClickListener(this);
		wdmp_title2 = (TextView) findViewById(R.id.wdmp_title2);
		wdmp_title = (TextView) findViewById(R.id.wdmp_title);
		wdmp_img = (ImageView) findViewById(R.id.wdmp_img);
		wdmp_name = (TextView) findViewById(R.id.wdmp_name);
		// Hidden here, so the nickname text initData writes into it is never shown.
		wdmp_name.setVisibility(View.GONE);
		wdmp_phone = (TextView) findViewById(R.id.wdmp_phone);
		wdmp_wx = (TextView) findViewById(R.id.wdmp_wx);
		wdmp_dizhi = (TextView) findViewById(R.id.wdmp_dizhi);
		wdmp_guanyu = (TextView) findViewById(R.id.wdmp_guanyu);
		wdmp_shenru = (TextView) findViewById(R.id.wdmp_shenru);
		wdmp_imgs = (ImageView) findViewById(R.id.wdmp_imgs);
		wdmp_content = (MixtureTextView) findViewById(R.id.wdmp_content);
		wdmp_anniu = (LinearLayout) findViewById(R.id.wdmp_anniu);
		if (isvip) {// 是高级用户
			wdmp_img.setImageResource(R.mipmap.qx_ming);
			wdmp_anniu.setVisibility(View.VISIBLE);
			wdmp_chaoji.setVisibility(View.GONE);
		} else {
			wdmp_img.setImageResource(R.mipmap.qx_mings);
			wdmp_anniu.setVisibility(View.GONE);
			wdmp_chaoji.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// One listener serves the activity views and all three popups, dispatched by view id.
		switch (v.getId()) {
		case R.id.wdmp_back:
			finish();
			break;
		case R.id.wdmp_build:
			Intent intent = new Intent(WodemingpianActivity.this, BuildMingpianActivity.class);
			// Passes the static vip flag as the boolean extra tag; it is false until a premium
			// card has been loaded.
			intent.putExtra("tag", vip);
			startActivity(intent);
			break;
		case R.id.wdmp_chaoji:
			System.out.println(">>>>");
			getchaojimoney();
			break;
		case R.id.pop_chaoji_dismiss:
			mPopupWindow.dismiss();
			break;
		case R.id.pop_chaoji_ok:
			// panduan is asynchronous, so the price popup is dismissed before its reply arrives.
			panduan();
			mPopupWindow.dismiss();
			break;
		case R.id.pop_mm_ok:
			// Only when passlength() holds is the password stored and the request sent; otherwise
			// the toast asks for all 6 digits and nothing is posted.
			if (myPopupWindowPassWord.passlength()) {
				pass = myPopupWindowPassWord.getPassword();
				next();
			} else {
				showToast("请输入6位完整密码");
			}
			break;

		case R.id.zf_tv_ye:
			System.out.println("余额支付>>>>");
			zf = "1";
			shezhiimg(zf);
			break;
		case R.id.zf_tv_wx:
			System.out.println("微信支付>>>>");
			zf = "0";
			shezhiimg(zf);
			break;
		case R.id.zf_tv_zfb:
			System.out.println("支付宝支付>>>>");
			zf = "2";
			shezhiimg(zf);
			break;
		case R.id.zf_tv_next:
			mPopupWindowzf.dismiss();
			// Balance payments wait for the password popup and continue through pop_mm_ok, while
			// WeChat and Alipay call next() at once.
			if (zf.equals("1")) {// 余额支付需要输入密码
				myPopupWindowPassWord.showKeyBoard();
			}

			if (zf.equals("0") || zf.equals("2")) {
				next();
			}
			break;

		case R.id.zf_tv_quxiao:// 取消
			mPopupWindowzf.dismiss();
			break;
		}
	}

	/**
	 * Radio-style marking: the chosen method gets zf_dian and the other two get zf_quan, so
	 * fangshi 0 marks weixin. A value other than 0, 1 or 2 leaves the icons unchanged.
	 */
	private void shezhiimg(String fangshi) {
		switch (fangshi) {
		case "1":
			yue.setImageResource(R.mipmap.zf_dian);
			weixin.setImageResource(R.mipmap.zf_quan);
			zhifubao.setImageResource(R.mipmap.zf_quan);
			break;
		case "0":
			yue.setImageResource(R.mipmap.zf_quan);
			weixin.setImageResource(R.mipmap.zf_dian);
			zhifubao.setImageResource(R.mipmap.zf_quan);
			break;
		case "2":
			yue.setImageResource(R.mipmap.zf_quan);
			weixin.setImageResource(R.mipmap.zf_quan);
			zhifubao.setImageResource(R.mipmap.zf_dian);
			break;
		}
	}

	/**
	 * 显示pop
	 */
	private void shoPopupWindow() {
		View mView = mLayoutInflater.inflate(R.layout.popup_chaoji, null);
		chaoji_money = (TextView) mView.findViewById(R.id.chaoji_money);
		mView.findViewById(R.id.pop_chaoji_dismiss).setOnClickListener(this);
		mView.findViewById(R.id.pop_chaoji_ok).setOnClickListener(this);
		// Full screen and focusable, so the popup takes input; older Android releases need the
		// background drawable before outside touches can dismiss it.
		mPopupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(new View(this));
	}

	/**
	 * 读取数据
	 */
	private void initData() {
		RequestParams params = new RequestParams(MyURL.ChaZhaoMingPianIDUrl);
		// The card is looked up by MyData.MYID.
		params.addBodyParameter("id", MyData.MYID);
		x.http().get(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				System.out.println("我的名片-------" + result);
				try {
					JSONObject jsonobect = new JSONObject(result);
					int state = jsonobect.getInt("state");
					// 判断是否有名片
					if (state == 1) {
						// state 1 means a card exists under key bc; a state other than 0 or 1
						// leaves the screen untouched.
						have = true;
						JSONObject jsonobect2 = jsonobect.getJSONObject("bc");
						// 判断是否是高级名片
						String isvip = jsonobect2.getString("vip");
						// initView must run before any card view is written, because it is what
						// assigns those fields.
						vip = mVip(isvip);
						initView(vip);
						// Shown again here because goneView may have hidden it on an earlier load.
						wdmp_mingpian.setVisibility(View.VISIBLE);
						id = jsonobect2.getString("id");
						wdmp_title.setText(jsonobect2.getString("name"));
						wdmp_name.setText("昵称：" + jsonobect2.getString("nickname"));
						wdmp_phone.setText("联系：" + jsonobect2.getString("contact"));
						wdmp_wx.setText("微信：" + jsonobect2.getString("weixin"));
						wdmp_dizhi.setText("地址：" + jsonobect2.getString("address"));
						wdmp_content.setText("  " + jsonobect2.getString("content"));
						// Loads the card image scaled to 600 by 400, showing qx_tu while loading
						// and on failure.
						Picasso.with(WodemingpianActivity.this).load(jsonobect2.getString("img"))

								.resize(600, 400).placeholder(R.mipmap.qx_tu).error(R.mipmap.qx_tu).into(wdmp_imgs);

						wdmp_title2.setText(jsonobect2.getString("title"));
					}
					if (state == 0) {
						have = false;
						goneView();
					}
				} catch (JSONException e) {
					// A missing key aborts the update part way, so views after it keep their old
					// text.
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Only the exact string 1 counts as premium; 0, an empty string or any other text gives false.
	 */
	private boolean mVip(String isvip) {
		return isvip.equals("1");
	}

	/**
	 * 超级名片金钱数
	 */
	private void getchaojimoney() {// 显示超级名片钱数的pop
		RequestParams params = new RequestParams(MyURL.Chaojimoney);

		System.out.println("超级名片钱数---url----" + params);

		// The price popup opens only when this request returns state 1.
		x.http().get(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {

				System.out.println("超级名片钱数-------" + result);
				try {
					JSONObject jsonobect = new JSONObject(result);
					if (jsonobect.getInt("state") == 1) {
						// shoPopupWindow must run first, since it creates chaoji_money. With money
						// 98, the text shows a red 98 followed by the yearly-fee wording in black.
						shoPopupWindow();// 显示支付弹窗
						chaoji_money.setText(
								Html.fromHtml("升级超级名片后，可开通“关于我们”和“深入了解”两项功能，此功能将收取您<font color=\"#FF0000\">"
										+ jsonobect.getString("money") + "</font><font color=\"#000000\">元/年的费用。</font>"));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	};

	/**
	 * 创建超级名片时的支付方式
	 */

	private void showPopupWindowzf() {
		// Builds a new method popup on each call and reassigns the icon fields to its views; zf is
		// not reset, so it keeps the last chosen method, starting at 1.
		View mView = mLayoutInflater.inflate(R.layout.popup_zhifufangshi, null);
		mView.findViewById(R.id.zf_tv_ye).setOnClickListener(this);
		mView.findViewById(R.id.zf_tv_wx).setOnClickListener(this);
		mView.findViewById(R.id.zf_tv_next).setOnClickListener(this);
		mView.findViewById(R.id.zf_tv_quxiao).setOnClickListener(this);
		mView.findViewById(R.id.zf_tv_zfb).setOnClickListener(this);
		yue = (ImageView) mView.findViewById(R.id.zf_iv_ye);
		weixin = (ImageView) mView.findViewById(R.id.zf_iv_wx);
		zhifubao = (ImageView) mView.findViewById(R.id.zf_iv_zfb);
		mPopupWindowzf = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindowzf.setFocusable(true);
		mPopupWindowzf.setOutsideTouchable(true);
		mPopupWindowzf.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindowzf.showAtLocation(new View(this), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Posts the upgrade with the card id from the last load, the method zf, the user id and pass.
	 * The loading indicator is cleared in onSuccess and in onError.
	 */
	private void next() {
		showloading();
		RequestParams params = new RequestParams(MyURL.XiuGaiWeiChaoJiMingPianUrl);
		params.addBodyParameter("id", id);
		params.addBodyParameter("zf", zf);// 支付方式 0微信 1余额。
		params.addBodyParameter("uid", MyData.MYID);
		params.addBodyParameter("pass", pass);

		// 请求参数含支付密码，只打印地址
		System.out.println("请求支付----" + MyURL.XiuGaiWeiChaoJiMingPianUrl);

		x.http().post(params, new CommonCallback<String>() {

			@Override

			public void onCancelled(CancelledException cex) {

			}

			@Override

			public void onError(Throwable ex, boolean isOnCallback) {
				dismissloading();
				showToast("连接服务器异常");
			}

			@Override

			public void onFinished() {

			}

			@Override

			public void onSuccess(String result) {
				dismissloading();
				System.out.println("修改名片为超级名片=====" + result);
				// The reply format depends on the payment method, so the branch is chosen by zf.
				switch (zf) {
				case "1":// 余额支付
					try {
						JSONObject jsonobect = new JSONObject(result);

						// On state 1 the password popup closes and initData reloads, which now
						// shows the premium layout; the server message is toasted on success and
						// failure alike.
						if (1 == jsonobect.getInt("state")) {
							myPopupWindowPassWord.dismiss();

							// 余额支付成功
							initData();
						}
						showToast(jsonobect.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case "0":// 微信支付
					try {
						// 微信
						JSONObject json = new JSONObject(result);
						// Any missing signing field throws JSONException, which skips sendReq and
						// shows the contact-support toast instead.
						PayReq req = new PayReq();
						req.appId = json.getString("appid");
						req.partnerId = json.getString("partnerid");
						req.prepayId = json.getString("prepayid");
						req.nonceStr = json.getString("noncestr");
						req.timeStamp = json.getString("timestamp");
						req.packageValue = json.getString("package");
						req.sign = json.getString("paySign");
						req.extData = "app data"; // optional

						api.sendReq(req);
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("调用微信失败，请联系客服");
					}

					break;
				case "2":// 支付宝支付
					try {
						JSONObject jsonobect = new JSONObject(result);
						// Only state 1 carries an order string in data; any other state does
						// nothing here.
						if (jsonobect.getInt("state") == 1) {
							final String orderInfo = jsonobect.getString("data");
							Runnable payRunnable = new Runnable() {

								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(WodemingpianActivity.this);
									// 调用支付接口，获取支付结果
									Map<String, String> result = alipay.payV2(orderInfo, true);

									// The result map goes to mHandler as what 1, so the outcome
									// toast is shown on the main thread.
									Message msg = new Message();
									msg.what = 1;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};

							// 必须异步调用
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}

		});
	}

	/**
	 * 支付行为前检测是否设置密码
	 */
	private void panduan() {
		// Asks the server whether the user has a payment password; state 1 opens the method popup,
		// and any other state asks the user to set one first.
		RequestParams params = new RequestParams(MyURL.AnquanmaUrl);
		params.addBodyParameter("uid", MyData.MYID);
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				System.out.println("检测是否设置密码----" + result);
				try {
					JSONObject jsonobect = new JSONObject(result);
					if (jsonobect.getInt("state") == 1) {
						showPopupWindowzf();
					} else {
						showToast("您还未设置支付密码，请前往设置");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
