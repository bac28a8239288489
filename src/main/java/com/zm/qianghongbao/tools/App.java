package com.zm.qianghongbao.tools;

import android.app.Application;

import org.xutils.x;

/**
 * The application: initialises xUtils and resets WXPAY_BACK at every process start.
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
