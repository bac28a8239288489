/*
 * Shows one block of text fetched from the help endpoint. onCreate reads the int extra "TAG" and
 * then posts to MyURL.Bangzhu. The success callback uses that TAG to pick which string of the "bz"
 * object to show. The TextView is made scrollable so long text can be read in place.
 */
package com.zm.qianghongbao.activity;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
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

/**
 *  帮助界面
 */
public class BangzhuActivity extends MyActivity {
	private TextView textView;
	/**
	 * Set once in onCreate before the request goes out, so the callback always sees its final
	 * value; any value other than 1, 2 or 3 leaves the text unchanged.
	 */
	private int TAG;//判断二级界面跳转，1，帮助。2.余额使用。3.用户协议
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangzhu);
		findViewById(R.id.bangzhu_back).setOnClickListener(new View.OnClickListener() {//返回按钮
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		textView = (TextView)findViewById(R.id.bangzhu_text);//赋值帮助内容
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// An intent without a "TAG" extra falls back to 1, which shows the "content" field.
		TAG = getIntent().getIntExtra("TAG", 1);
		initBangzhu();
	};
	
	
	private void initBangzhu() {//请求帮助内容接口，并根据TAG赋值
		RequestParams mParams = new RequestParams(MyURL.Bangzhu);
		x.http().post(mParams, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}
			@Override
			public void onSuccess(String arg0) {
				System.out.println("获取帮助URL----"+arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					// Only state 1 fills the text. Other states, network errors and cancellation
					// leave the view as laid out, and malformed JSON is only printed.
					if (jsonObject.getInt("state") ==1) {
						switch (TAG) {
						case 1:
							textView.setText(jsonObject.getJSONObject("bz").getString("content"));
							break;
						case 2:
							textView.setText(jsonObject.getJSONObject("bz").getString("yuEShiYong"));
							break;
						case 3:
							textView.setText(jsonObject.getJSONObject("bz").getString("yongHuXieYi"));
							break;
						}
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
