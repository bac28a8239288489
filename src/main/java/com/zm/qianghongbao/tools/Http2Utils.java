package com.zm.qianghongbao.tools;

import java.net.URL;

public class Http2Utils {

	//判断网址是否正确，不正确加http://
	public static String addHttp(String http){
		try {
			URL url = new URL(http);
			url.openStream();
		} catch (Exception e) {
			http="http://"+http;
		}
		return http;
	}
}
