package com.zm.qianghongbao.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

public class WebActivity extends MyActivity {
	private WebView web_web;
	private TextView web_meiyou;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initView();
		initData();
	}

	private void initView() {
		web_meiyou = (TextView) findViewById(R.id.web_meiyou);
		web_web = (WebView) findViewById(R.id.web_web);

		final WebSettings webSettings = web_web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		web_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		web_web.getSettings().setDomStorageEnabled(true);
		web_web.setWebViewClient(new WebViewClient() {
		});
	}

	private void initData() {
		showloading();
		RequestParams params = new RequestParams(MyURL.HTTPURL
				+ "/app_zrq/queryBusiness.act");
		// The caller must pass the id extra; the server's reply decides what gets loaded.
		params.addBodyParameter("mid", this.getIntent().getStringExtra("id"));
		System.out.println("关于我们URL-----" + params);
		x.http().post(params, new CommonCallback<String>() {
			public void onCancelled(CancelledException arg0) {
			}

			// On a network error only the loader is cleared; no message is shown.
			public void onError(Throwable arg0, boolean arg1) {
				dismissloading();
			}

			public void onFinished() {
			}

			/**
			 * 0：无数据 1：查询成功 2：出现异常
			 */
			public void onSuccess(String result) {
				System.out.println("关于我们-----" + result);
				dismissloading();
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("state") == 1) {
						web_meiyou.setVisibility(View.GONE);
						JSONObject data = object.getJSONArray("list")
								.getJSONObject(0);
						web_web.loadUrl("http://" + data.getString("url"));
					}
					if (object.getInt("state") == 0) {
						web_meiyou.setVisibility(View.VISIBLE);
					}
					if (object.getInt("state") == 2) {
						showToast("出现异常，若给您造成不便，请与客服联系");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("出现异常，若给您造成不便，请与客服联系");
				}
			}
		});
	}
}
