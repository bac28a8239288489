/*
 * Resets a password using a phone number, an SMS code and a new password typed twice. The
 * verification label posts the phone number to request a code, and on state 1 a 90-second
 * countdown starts and disables that label. The submit button checks the fields in order and posts
 * phone, code and password to the reset endpoint. Two text watchers compare the password fields on
 * every edit and show a mismatch hint while they differ. A successful reset closes the screen.
 */
package com.zm.qianghongbao.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

public class GaimiActivity extends MyActivity implements View.OnClickListener {
	/**
	 * gaimi_et_newpass and gaimi_et_newpass2 must match before submit sends anything;
	 * gaimi_tv_yizhi is the mismatch hint.
	 */
	private EditText gaimi_et_newpass, gaimi_et_phone, gaimi_et_yanzheng,gaimi_et_newpass2;
	private TextView gaimi_tv_yizhi, gaimi_tv_yanzheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gaimi);
		initView();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so no tick touches views after the activity is gone.
		timer.cancel();
	}

	/*获取验证码的倒计时*/
	private CountDownTimer timer = new CountDownTimer(90000, 1000) {
		// Each tick shows the whole seconds left, e.g. 89,400 ms shows "89秒". It also keeps the
		// label disabled, so no second code request can start mid-countdown.
		@Override
		public void onTick(long millisUntilFinished) {
			gaimi_tv_yanzheng.setEnabled(false);
			gaimi_tv_yanzheng.setText(millisUntilFinished / 1000 + "秒");
		}
		@Override
		public void onFinish() {
			gaimi_tv_yanzheng.setEnabled(true);
			gaimi_tv_yanzheng.setText("获取验证码");
		}
	};

	private void initView() {
		gaimi_et_newpass2 = (EditText) findViewById(R.id.gaimi_et_newpass2);
		gaimi_tv_yizhi = (TextView) findViewById(R.id.gaimi_tv_yizhi);
		findViewById(R.id.gaimi_tv_back).setOnClickListener(this);
		gaimi_tv_yanzheng = (TextView) findViewById(R.id.gaimi_tv_yanzheng);
		gaimi_tv_yanzheng.setOnClickListener(this);
		findViewById(R.id.gaimi_tv_tijiao).setOnClickListener(this);
		gaimi_et_phone = (EditText) findViewById(R.id.gaimi_et_phone);
		gaimi_et_yanzheng = (EditText) findViewById(R.id.gaimi_et_yanzheng);
		gaimi_et_newpass = (EditText) findViewById(R.id.gaimi_et_newpass);
		gaimi_et_newpass.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
					}
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
					}
					@Override
					public void afterTextChanged(Editable arg0) {
						// Both watchers are needed because either field may be edited last. For
						// example, "abc" against "ab" shows the hint until both fields read "abc".
						if (gaimi_et_newpass2.getText().toString().equals(arg0.toString())) {
							gaimi_tv_yizhi.setVisibility(View.INVISIBLE);
						} else {
							gaimi_tv_yizhi.setVisibility(View.VISIBLE);
						}
					}
				});
		gaimi_et_newpass2.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
					}
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {
					}
					@Override
					public void afterTextChanged(Editable arg0) {
						if (gaimi_et_newpass.getText().toString().equals(arg0.toString())) {
							gaimi_tv_yizhi.setVisibility(View.INVISIBLE);
						} else {
							gaimi_tv_yizhi.setVisibility(View.VISIBLE);
						}
					}
				});
		// Hidden at start because both fields begin empty and therefore equal.
		gaimi_tv_yizhi.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Separate ifs rather than else-if; each view id matches at most one branch.
		if (v.getId() == R.id.gaimi_tv_back) {
			finish();
		}
		if (v.getId() == R.id.gaimi_tv_yanzheng) {
			getYanzhengma();
		}
		if (v.getId() == R.id.gaimi_tv_tijiao) {
			upData();
		}
	}
	
	private void upData() {
		// Checks stop at the first failure with a single toast, in this order: empty phone, empty
		// code, empty password, mismatch. Only emptiness of the phone is checked here; the
		// 11-character test lives in getYanzhengma.
		if (TextUtils.isEmpty(gaimi_et_phone.getText())) {
			showToast("请输入手机号");
		}else if (TextUtils.isEmpty(gaimi_et_yanzheng.getText())) {
			showToast("请输入验证码");
		}else if (TextUtils.isEmpty(gaimi_et_newpass.getText())) {
			showToast("请输入新的密码");
		}else if (!gaimi_et_newpass.getText().toString().equals(gaimi_et_newpass2.getText().toString())) {
			showToast("两次密码输入不一致");
		}else {
			showloading();
			RequestParams mParams = new RequestParams(MyURL.WangJiMiMaUrl);
			mParams.addBodyParameter("phone", gaimi_et_phone.getText().toString());
			mParams.addBodyParameter("code", gaimi_et_yanzheng.getText().toString());
			mParams.addBodyParameter("password", gaimi_et_newpass.getText().toString());
			x.http().post(mParams, new CommonCallback<String>() {
			    @Override
			    public void onCancelled(CancelledException arg0) {}
			    @Override
			    public void onError(Throwable arg0, boolean arg1) {
			    	showToast("连接服务器异常");
			    	dismissloading();
			    }
			    @Override
			    public void onFinished() {}
			    @Override
			    public void onSuccess(String arg0) {
			    	// The loading indicator is hidden before parsing, so it disappears even when
			    	// the JSON is malformed.
			    	dismissloading();
			    	try {
						JSONObject jsObj = new JSONObject(arg0);
						// Any other state shows the server text from key "message".
						if(jsObj.getInt("state")==1){
							showToast("修改密码成功！");
							finish();
						}else {
							showToast(jsObj.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }
			});
		}
	}

	/* 获取验证码 */
	private void getYanzhengma() {
		// An empty phone and a wrong length show the same toast. Only an entry of exactly 11
		// characters is sent, so 10 or 12 characters are rejected.
		if (TextUtils.isEmpty(gaimi_et_phone.getText())) {
			showToast("请输入正确的手机号");
		}else if(gaimi_et_phone.getText().length()!=11){
			showToast("请输入正确的手机号");
		}else {
			showloading();
            RequestParams mParams = new RequestParams(MyURL.YanZhengMaUrlTO);
            mParams.addBodyParameter("phone", gaimi_et_phone.getText().toString());
            x.http().post(mParams, new CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException arg0) {}
                @Override
                public void onError(Throwable arg0, boolean arg1) {
                	dismissloading();
                	showToast("连接服务器异常");
                }
                @Override
                public void onFinished() {}
                @Override
                public void onSuccess(String arg0) {
                	dismissloading();
					try {
						JSONObject jsObj = new JSONObject(arg0);
						// On state 1 the countdown starts and focus jumps to the code field. Both
						// branches show the server's "message" text.
						if(jsObj.getInt("state")==1){
							timer.start();
							gaimi_et_yanzheng.requestFocus();
							showToast(jsObj.getString("message"));
						}else {
							showToast(jsObj.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
            });
		}
	}
}
