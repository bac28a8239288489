package com.zm.qianghongbao.tools;

import android.app.Application;

import org.xutils.x;

/**
 * Base activity for the app's screens: loading dialog, shared toast, red-packet popups, WeChat
 * share and the account-freeze check.
 */
public class App extends Application {

	/**
	 * Reset at every process start. wechatShare sets it to 2.
	 */
	public static int WXPAY_BACK = 0;// 判断是不是分享后才支付回调状态

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this); // 初始化xutils
		WXPAY_BACK = 0;
	}
}
