package com.zm.qianghongbao.tools;

import java.net.URL;

public class Http2Utils {

	//判断网址格式是否正确，不正确加http://（只看格式，不连网）
	public static String addHttp(String http){
		try {
			new URL(http);
		} catch (Exception e) {
			http="http://"+http;
		}
		return http;
	}
}
