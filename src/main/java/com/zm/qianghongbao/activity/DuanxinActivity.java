/*
 * Checks an SMS code before opening ZhifumimaActivity. On start a confirm dialog appears: "继续"
 * requests a code for MyData.PHONENUMBER and starts a 60-second resend countdown, and "取消" closes
 * the screen. Six single-character boxes act as one input. The shared index i tracks the focused
 * box, and afterTextChanged moves focus forward on input and back on deletion. When the sixth box
 * gets text, the six values are joined and sent for checking, and state 1 opens the password
 * screen and finishes this one.
 */
package com.zm.qianghongbao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.tools.MyActivity;
import com.zm.qianghongbao.tools.MyData;
import com.zm.qianghongbao.tools.MyURL;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DuanxinActivity extends MyActivity implements TextWatcher, View.OnClickListener {
	private TextView dxyz_number;
	private EditText yz_1, yz_2, yz_3, yz_4, yz_5, yz_6;
	/**
	 * Index into mEditText of the box that currently has focus; afterTextChanged keeps it within
	 * 0..5.
	 */
	int i=0;
	private EditText[] mEditText;
	private TextView yz_text;
	private Dialog mDialog;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duanxin);
		initView();
		// The first code request is sent only from the dialog's positive button, so nothing goes
		// out until the user confirms.
		showDialog();
		yz_1.requestFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any pending ticks so they don't write into the views of a destroyed activity.
		mCountDownTimer.cancel();
	}
	
	private void showDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setMessage("您正在进行设置密码操作！此操作将设置您的安全支付密码，您确认继续此次操作吗？");
		mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		});
		mBuilder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				getYanzhengma();
			}
		});
		mDialog = mBuilder.show();
	}
	
	/**
	 * Runs for 60 s in 1 s steps. Each tick disables the resend label and shows the whole seconds
	 * left; for example, 42,300 ms left shows 42. onFinish re-enables the label.
	 */
	CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			yz_text.setEnabled(false);
			yz_text.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
		@Override
		public void onFinish() {
			yz_text.setEnabled(true);
			yz_text.setText("重新发送验证码");
		}
	};
	
	/**
	 * The six-character code that upYanzheng builds and next sends.
	 */
	String number;
	private void getYanzhengma() {
		showloading();
        RequestParams mParams = new RequestParams(MyURL.YanZhengMaUrlTO);
        mParams.addBodyParameter("phone", MyData.PHONENUMBER);
        x.http().get(mParams, new CommonCallback<String>() {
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
					System.out.println("--- 获取验证码 ---"+jsObj);
					// Each state is tested on its own. Only state 1 starts the countdown and
					// updates the label, so a failed request leaves the resend label clickable.
					if(jsObj.getInt("state")==1){
						showToast("获取验证码成功");
						dxyz_number.setText("已发送验证码到" + MyData.PHONENUMBER);
						mCountDownTimer.start();
					}
					if(jsObj.getInt("state")==0){
						showToast("验证码获取失败");
					}
					if(jsObj.getInt("state")==2){
						showToast("验证码获取异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });
	}
	
	private void initView() {
		dxyz_number = (TextView) findViewById(R.id.dxyz_number);
		yz_text = (TextView) findViewById(R.id.yz_text);
		yz_text.setOnClickListener(this);
		
		
		yz_1 = (EditText) findViewById(R.id.yz_1);
		yz_2 = (EditText) findViewById(R.id.yz_2);
		yz_3 = (EditText) findViewById(R.id.yz_3);
		yz_4 = (EditText) findViewById(R.id.yz_4);
		yz_5 = (EditText) findViewById(R.id.yz_5);
		yz_6 = (EditText) findViewById(R.id.yz_6);
		yz_1.addTextChangedListener(this);
		yz_2.addTextChangedListener(this);
		yz_3.addTextChangedListener(this);
		yz_4.addTextChangedListener(this);
		yz_5.addTextChangedListener(this);
		yz_6.addTextChangedListener(this);
		
		
		// Only the box at index i can take focus from touch, so the user can't tap ahead and break
		// the one-character-per-box order.
		yz_2.setFocusableInTouchMode(false);
		yz_3.setFocusableInTouchMode(false);
		yz_4.setFocusableInTouchMode(false);
		yz_5.setFocusableInTouchMode(false);
		yz_6.setFocusableInTouchMode(false);
		mEditText = new EditText[]{yz_1, yz_2, yz_3, yz_4, yz_5, yz_6};
		
		dxyz_number.setText("将要发送验证码到" + MyData.PHONENUMBER);
	}
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
	@Override
	public void afterTextChanged(Editable arg0) {
		// Text in box i moves focusability from i to i+1 and increments i; for example, typing in
		// box 2 (i=2) moves focus to box 3. In the last box (i=5) the text triggers upYanzheng
		// instead.
		if(!TextUtils.isEmpty(arg0)){
			if(i==5){
				upYanzheng();
			}
			if(i<5){
				mEditText[i].setFocusableInTouchMode(false);
				mEditText[i+1].setFocusableInTouchMode(true);
				i++;
				mEditText[i].requestFocus();
			}
		}
		// Clearing box i moves focus back to box i-1, so Backspace steps back through the boxes;
		// at i=0 focus stays where it is.
		if(TextUtils.isEmpty(arg0)){
			if(i>0){
				mEditText[i].setFocusableInTouchMode(false);
				mEditText[i-1].setFocusableInTouchMode(true);
				i--;
				mEditText[i].requestFocus();
			}
		}
		System.out.println("在文本之后改变------"+arg0);
		System.out.println("---- i ----"+i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Lets the user request a new code once onFinish has re-enabled the label.
		case R.id.yz_text:
			getYanzhengma();
			break;
		default:
			break;
		}
	}
	
	private void upYanzheng(){
		// Joins the text of all six boxes. The length check guards against a box left empty; for
		// example, "12345" is 5 characters long and is not sent.
		number = (yz_1.getText().toString()+yz_2.getText()+yz_3.getText()+yz_4.getText()+yz_5.getText()+yz_6.getText());
		System.out.println("输入的验证码为====="+number);
		if(number.length()==6){
			next();
		}
	}
	
	
	private void next() {
		showloading();
        RequestParams mParams = new RequestParams(MyURL.JiaoYanYanZhengMaUrl);
        mParams.addBodyParameter("phone", MyData.PHONENUMBER);
        mParams.addBodyParameter("code", number);
        x.http().get(mParams, new CommonCallback<String>() {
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
					// State 1 replaces this screen with ZhifumimaActivity. States 0 and 2 only
					// show a message and leave the entered boxes as they are.
					if(jsObj.getInt("state")==1){
						startActivity(new Intent(DuanxinActivity.this, ZhifumimaActivity.class));
						finish();
					}
					if(jsObj.getInt("state")==0){
						showToast("验证码错误");
					}
					if(jsObj.getInt("state")==2){
						showToast("验证异常，请稍后重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });
	}
}
