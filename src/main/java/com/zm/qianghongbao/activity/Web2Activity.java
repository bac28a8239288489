/*
 * Shows the page named by the intent's url extra in a WebView, with JavaScript and DOM storage
 * turned on and file access turned off.
 */
package com.zm.qianghongbao.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zm.qianghongbao.R;
import com.zm.qianghongbao.tools.MyActivity;

public class Web2Activity extends MyActivity {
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

		// The placeholder is hidden at once because no lookup comes before the load.
		web_meiyou.setVisibility(View.GONE);
		final WebSettings webSettings = web_web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(true);
		web_web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		web_web.getSettings().setDomStorageEnabled(true);
		// An empty WebViewClient keeps link navigation inside this WebView instead of handing it
		// to another app.
		web_web.setWebViewClient(new WebViewClient() {
		});
	}

	private void initData() {
		// The caller must supply the url extra; this activity makes no request of its own.
		web_web.loadUrl(this.getIntent().getStringExtra("url"));
	}
}
