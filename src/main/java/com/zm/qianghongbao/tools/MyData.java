package com.zm.qianghongbao.tools;

/**
 * Process-wide login state held in static fields. init() restores these same defaults after logout
 * or an account freeze. Other fields could keep stale data if init() is not updated together with
 * them.
 */
public class MyData {
	//微信
	public static String WX_APP_ID="YOUR_WX_APP_ID"; 
	//手机选择地址方式
	public static int dizhi=1;
	//手机号码
	public static String PHONENUMBER=null;
	//微信昵称
	public static String NICKNAME=null;
	//密码
	public static String PASSWORD=null;
	//我的头像
	public static String HEADPHOTO=null;
	//我的性别
	public static String SEX=null;
	//我的真正名字
	public static String MYNAME=null;
	//地址描述
	public static String REGION=null;
	//用户id
	public static String MYID=null;
	public static String YEAR=null;
	public static String CIPHER=null;
	//我的余额计数
	public static String MONEY=null;
	public static String YEARS=null;
	
	//省
	public static String SHENG=null;
	//市
	public static String SHI=null;
	//县
	public static String XIAN=null;
	//镇
	public static String ZHEN=null;
	
	//注销以后重置这些数据
	public static void init(){
		//微信
		WX_APP_ID="YOUR_WX_APP_ID"; 
		//手机选择地址方式
		dizhi=1;
		//手机号码
		PHONENUMBER=null;
		//微信昵称
		NICKNAME=null;
		//密码
		PASSWORD=null;
		//我的头像
		HEADPHOTO=null;
		//我的性别
		SEX=null;
		//我的真正名字
		MYNAME=null;
		//地址描述
		REGION=null;
		//用户id
		MYID=null;
		YEAR=null;
		CIPHER=null;
		//我的余额计数
		MONEY=null;
		YEARS=null;
		
		//省
		SHENG=null;
		//市
		SHI=null;
		//县
		XIAN=null;
		//镇
		ZHEN=null;
	}
}
