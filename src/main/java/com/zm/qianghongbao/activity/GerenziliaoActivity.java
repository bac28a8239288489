/*
 * Shows the user's profile from static MyData fields (region, name, sex, year) in edit fields. It
 * then asks the server whether user MyData.MYID has passed real-name verification. The answer sets
 * the status label and enables the verification entry only when the user is not verified. Tapping
 * that entry opens ShimingrenzhengActivity, and the back view finishes the screen.
 */
package com.zm.qianghongbao.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class GerenziliaoActivity extends MyActivity {
	private EditText grzl_szdq, grzl_zsxb, grzl_zsxm, grzl_csnf;
	private TextView grzl_state;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gerenziliao);
		initView();
		initData();
	};

	private void initView() {
		grzl_szdq = (EditText) findViewById(R.id.grzl_szdq);
		grzl_zsxm = (EditText) findViewById(R.id.grzl_zsxm);
		grzl_zsxb = (EditText) findViewById(R.id.grzl_zsxb);
		grzl_csnf = (EditText) findViewById(R.id.grzl_csnf);
		findViewById(R.id.grzl_smrz).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						goAuthentication();
					}
				});
		grzl_state = (TextView) findViewById(R.id.grzl_state);
		
		findViewById(R.id.grzl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/* 跳转到实名认证界面 */
	private void goAuthentication() {
		// Status is queried only from onCreate, so a result reached on that screen shows here only
		// when this activity is created again.
		startActivity(new Intent(this, ShimingrenzhengActivity.class));
	}

	/* 初始化数据 */
	private void initData() {
		grzl_szdq.setText(MyData.REGION);
		grzl_zsxm.setText(MyData.MYNAME);
		grzl_zsxb.setText(MyData.SEX);
		grzl_csnf.setText(MyData.YEAR);
		// Profile fields are filled from memory at once, while the verification status arrives
		// later through the network callback.
		inquireAuthenticationCondition();//查询是否实名认证
	}

	
	/** 查询是否实名认证 */
	private void inquireAuthenticationCondition() {
		RequestParams mParams=new RequestParams(MyURL.ChaXunShiMingRenZhengUrl);
		mParams.addBodyParameter("uid", MyData.MYID);
		x.http().post(mParams, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}
			@Override
			public void onSuccess(String arg0) {
				System.out.println("查询认证状态----"+arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					// Any state other than 1 counts as unverified and re-enables the entry.
					// Network errors and cancellation change nothing, so the label keeps its
					// layout text.
					if (jsonObject.getInt("state")==1) {
						grzl_state.setText("已认证");
						findViewById(R.id.grzl_smrz).setEnabled(false);
					}else {
						grzl_state.setText("未认证");
						findViewById(R.id.grzl_smrz).setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		@Override
		public void onFinished() {
		}
	});
	}
}
