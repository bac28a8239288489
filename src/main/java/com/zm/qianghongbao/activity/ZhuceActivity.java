/*
 * Android screen for the first step of phone sign-up: the user enters a phone number, asks the
 * server for a verification code, then submits that code for checking. onClick sends each button
 * to finish, getYanzhengma or next. Each request method shows a loading indicator and makes an
 * xUtils GET request whose success or error callback dismisses it. A successful code request
 * starts the shared 90-second timer, which disables the request button until it ends. A successful
 * check passes the phone and code to ZhucexinxiActivity and closes this screen.
 */
package com.zm.qianghongbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyURL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZhuceActivity extends MyActivity implements OnClickListener {

	private TextView zhuce_tv_yanzheng;
	private EditText zhuce_et_phone;
	private EditText zhuce_et_yanzheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuce);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled whether or not it was ever started, so no tick or finish call
		// touches this activity's views after it is destroyed.
		timer.cancel();
	}
	
	private void initView() {
		findViewById(R.id.zhuce_tv_back).setOnClickListener(this);
		zhuce_tv_yanzheng = (TextView) findViewById(R.id.zhuce_tv_yanzheng);
		zhuce_tv_yanzheng.setOnClickListener(this);
		findViewById(R.id.zhuce_tv_tijiao).setOnClickListener(this);
		zhuce_et_phone = (EditText) findViewById(R.id.zhuce_et_phone);
		zhuce_et_yanzheng = (EditText) findViewById(R.id.zhuce_et_yanzheng);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zhuce_tv_back) {
			finish();
		}
		
		if (v.getId() == R.id.zhuce_tv_yanzheng) {
			System.out.println("--- 点击了获取验证码 ---");
			// Only the text length is checked, so any 11 characters pass; a 10-character entry
			// such as 1380013800 shows the toast instead.
			if (TextUtils.isEmpty(zhuce_et_phone.getText()) || zhuce_et_phone.getText().length() != 11) {
				System.out.println("--- 手机号不正确 ---");
				showToast("请输入正确的手机号");
			} else {
				getYanzhengma();
			}
		}

		if (v.getId() == R.id.zhuce_tv_tijiao) {
			// Only emptiness is checked here; next reads the phone field again as it stands now,
			// without checking its length a second time.
			if (TextUtils.isEmpty(zhuce_et_yanzheng.getText())) {
				showToast("请输入验证码");
			} else {
				next();
			}
		}
	}

	//获取验证码
	private void getYanzhengma() {
		showloading();
		RequestParams params = new RequestParams(MyURL.YanZhengMaUrl);
		params.addBodyParameter("phone", zhuce_et_phone.getText().toString());
		x.http().get(params, new CommonCallback<String>() {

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
				try {
					JSONObject object = new JSONObject(result);
					System.out.println("--- 获取验证码 ---" + object);
					// A missing state or message key throws JSONException, which is only printed
					// below, so the user sees no toast in that case.
					if (object.getInt("state") == 1) {
						showToast("获取验证码成功");
						// The first tick disables the request button, so no second code can be
						// requested until onFinish enables it again.
						timer.start();
						zhuce_et_yanzheng.setFocusableInTouchMode(true);
						zhuce_et_yanzheng.requestFocus();
					} else {
						showToast(object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	//验证手机和验证码
	private void next() {
		showloading();
		RequestParams params = new RequestParams(MyURL.JiaoYanYanZhengMaUrl);
		params.addBodyParameter("phone", zhuce_et_phone.getText().toString());
		params.addBodyParameter("code", zhuce_et_yanzheng.getText().toString());
		x.http().get(params, new CommonCallback<String>() {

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
				try {
					JSONObject object = new JSONObject(result);
					// Only states 1, 0 and 2 get a response; any other value leaves the user with
					// no feedback.
					if (object.getInt("state") == 1) {
						Intent intent = new Intent(ZhuceActivity.this, ZhucexinxiActivity.class);
						intent.putExtra("account", zhuce_et_phone.getText().toString());
						intent.putExtra("code", zhuce_et_yanzheng.getText().toString());
						startActivity(intent);
						// Finishing removes this screen, so pressing back on the next screen does
						// not return here.
						finish();
					}
					
					if (object.getInt("state") == 0) {
						showToast("验证码错误");
					}
					
					if (object.getInt("state") == 2) {
						showToast("验证异常，请稍后重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	// 获取验证码定时
	private CountDownTimer timer = new CountDownTimer(90000, 1000) {
		// Called about once per second with the remaining milliseconds; integer division
		// truncates, so 89,999 ms shows as 89秒.
		@Override
		public void onTick(long millisUntilFinished) {
			zhuce_tv_yanzheng.setEnabled(false);
			zhuce_tv_yanzheng.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			zhuce_tv_yanzheng.setEnabled(true);
			zhuce_tv_yanzheng.setText("获取验证码");
		}
	};
}
