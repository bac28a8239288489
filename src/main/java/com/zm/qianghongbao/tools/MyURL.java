/*
 * Holds the server endpoint addresses the app calls, as public static strings. A base address is
 * read from the qianghongbao.server system property, falling back to a fixed default. Every other
 * field is that base plus a path under /app_zrq/. All values are computed once when the class is
 * first loaded, so callers only read the fields; nothing here sends requests.
 */
package com.zm.qianghongbao.tools;

/**
 * URL
 */
public class MyURL {

	/**
	 * Declared before every other field because each of their initializers reads it, and the
	 * property lookup happens only once, at class load. Setting the system property after the
	 * class has loaded, or reassigning this non-final field later, leaves every derived URL on the
	 * old base.
	 */
	public static String HTTPURL = System.getProperty("qianghongbao.server", "http://203.0.113.10"); //服务器地址，可用系统属性设置

	/**
	 * Each derived URL is concatenated once from the base in force at load time: a base of B gives
	 * B/app_zrq/service.act for this field.
	 */
	public static String TiaoJian=HTTPURL+"/app_zrq/service.act"; //条款
	public static String FH=HTTPURL+"/app_zrq/fh.act.act"; //反馈
	public static String GuanyuUrl=HTTPURL+"/app_zrq/about.act"; //关于
	public static String ShouCangMingPianUrl=HTTPURL+"/app_zrq/addCollection.act"; //收藏明片
	public static String TianJiaMingPianUrl=HTTPURL+"/app_zrq/businessCard.act"; //添加明片
	public static String DaiLingHongBaoUrl=HTTPURL+"/app_zrq/canRedPacket.act"; //是否有代领红包
	public static String XiuGaiMiMaUrl=HTTPURL+"/app_zrq/updatePassword.act"; //修改密码
	public static String ChaZhaoShiUrl=HTTPURL+"/app_zrq/city.act"; //查找市
	public static String ChaZhaoXianUrl=HTTPURL+"/app_zrq/county.act"; //查找县
	public static String ShanChuShouCangUrl=HTTPURL+"/app_zrq/deleteCollection.act"; //删除收藏
	public static String WangJiMiMaUrl=HTTPURL+"/app_zrq/forgotPassword.act"; //忘记密码
	public static String LingHongBaoUrl=HTTPURL+"/app_zrq/ledRedPack.act"; //领红包
	public static String YeMianChuShiHuaUrl=HTTPURL+"/app_zrq/init.act"; //首页初始化
	public static String DengLuUrl=HTTPURL+"/app_zrq/login.act"; //登录
	public static String GeRenZiLiaoUrl=HTTPURL+"/app_zrq/personalData.act"; //个人资料
	public static String ChaZhaoShengUrl=HTTPURL+"/app_zrq/province.act"; //查找省
	public static String ChaZhaoMingPianIDUrl=HTTPURL+"/app_zrq/queryBusinessCard.act"; //用ID查找明片
	public static String ChaXunShouCangMingPianUrl=HTTPURL+"/app_zrq/queryCollection.act"; //个人中心查询收藏的明片
	public static String PaiHangBangUrl=HTTPURL+"/app_zrq/RankingList.act"; //排行榜
	public static String HongBaoXiangQingMaUrl=HTTPURL+"/app_zrq/redpackageDetails.act"; //红包详情码
	/**
	 * Two distinct record endpoints whose paths differ only by the trailing one, so check which
	 * one a caller needs before swapping them.
	 */
	public static String HongBaoJiLuUrl1=HTTPURL+"/app_zrq/redPackageRecord.act"; //红包记录1
	public static String HongBaoJiLuUrl2=HTTPURL+"/app_zrq/redPackageRecordone.act"; //红包记录2
	public static String ZhuCeUrl=HTTPURL+"/app_zrq/register.act"; //注册

	public static String AddChaoJiMingPianUrl=HTTPURL+"/app_zrq/savehyperlink.act"; //添加超级名片
	public static String SouSuoUrl=HTTPURL+"/app_zrq/search.act"; //搜索
	public static String HongBaoRenShuUrl=HTTPURL+"/app_zrq/searchNumber.act"; //查询红包人数
	public static String QunFaHongBaoUrl=HTTPURL+"/app_zrq/sendARedEnvelope.act"; //群发红包
	/**
	 * Both private-send fields carry the same label but target different paths, sendPrivate and
	 * people.
	 */
	public static String SiFaHongBaoUrl=HTTPURL+"/app_zrq/sendPrivate.act"; //私发红包
	public static String SiFaHongBaoUrl2=HTTPURL+"/app_zrq/people.act"; //私发红包
	public static String ChaKanQunHongBaoUrl=HTTPURL+"/app_zrq/showRedPackage.act"; //查看群发红包设置
	public static String ChaKanSiFaHongBaoUrl=HTTPURL+"/app_zrq/showselfishRedPackage.act"; //查看私发红包设置
	public static String XiuGaiWeiChaoJiMingPianUrl=HTTPURL+"/app_zrq/superduty.act"; //修改为超级明片
	public static String ChaoJiMingPianUrl=HTTPURL+"/app_zrq/queryBusiness.act"; //超级明片
	public static String ChaZhaoZhenUrl=HTTPURL+"/app_zrq/town.act"; //查找镇
	public static String XiuGaiMingPianUrl=HTTPURL+"/app_zrq/UpdateBusinessCard.act"; //修改明片
	public static String YanZhengMaUrl=HTTPURL+"/app_zrq/verificationCode.act"; //获取验证码
	/**
	 * A second verification-code endpoint, labelled for the Alipay and WeChat flow and separate
	 * from the plain one above.
	 */
	public static String YanZhengMaUrlTO=HTTPURL+"/app_zrq/verificationCode11.act"; //获取验证码 支付宝微信
	public static String GeRenQianBaoJiLuUrl=HTTPURL+"/app_zrq/walletRecord.act";  //个人钱包记录
	public static String TiXianUrl=HTTPURL+"/app_zrq/withdrawal.act";  //提现
	/**
	 * Each of the three withdrawal channels has its own path, alongside the generic withdrawal URL
	 * above.
	 */
	public static String TiXianZhifubao=HTTPURL+"/app_zrq/withdrawalzhifubao.act";  //支付宝提现
	public static String TiXianWeiXin=HTTPURL+"/app_zrq/withdrawalweixin.act";  //微信提现
	public static String TiXianYinhangka=HTTPURL+"/app_zrq/withdrawalyinhangka.act";  //银行卡提现
	public static String Kaleixing=HTTPURL+"/app_zrq/BanlClassQuery.act";  //卡类型
	public static String JiaoYanYanZhengMaUrl=HTTPURL+"/app_zrq/nextStep.act";  //校验验证码
	public static String MingPianFenLeiUrl=HTTPURL+"/app_zrq/businessCardClass.act";  //明片分类
    public static String SheZhiTouXiangUrl=HTTPURL+"/app_zrq/setHeadPortrait.act";  //设置头像
    public static String HongBaoXiangQingShouYeUrl=HTTPURL+"/app_zrq/redpackageDetails1.act";  //红包码首页
	public static String ShouYeTuPianUrl=HTTPURL+"/app_zrq/homepage.act";  //首页图片
	public static String XiTongXiaoXiUrl=HTTPURL+"/app_zrq/message.act";  //系统消息
	public static String ShiMingRenZhengUrl=HTTPURL+"/app_zrq/RealNameAuthentication.act";  //实名认证
	public static String ChaXunShiMingRenZhengUrl=HTTPURL+"/app_zrq/QueryRealNameAuthentication.act";  //查询实名认证
	public static String ShuaXinYuEUrl=HTTPURL+"/app_zrq/BalanceRefresh.act";  //刷新余额
	public static String YaoqinghaoyoushuUrl=HTTPURL+"/app_zrq/InviteNoQuery.act";  //查询邀请好友数
	public static String YueanquanUrl=HTTPURL+"/app_zrq/security.act";  //余额安全
	public static String AnquanmaUrl=HTTPURL+"/app_zrq/password.act";  //安全码
	public static String Chaojimoney=HTTPURL+"/app_zrq/QueryRedPackageSet.act";  //超级红包
	/**
	 * Built from exactly the same path as AddChaoJiMingPianUrl, so at load time both fields hold
	 * equal strings.
	 */
	public static String Guanyuwomen=HTTPURL+"/app_zrq/savehyperlink.act";  //关于我们
	public static String Guanggao=HTTPURL+"/app_zrq/homepages.act";  //广告
    public static String Bangzhu=HTTPURL+"/app_zrq/help.act";  //帮助
    /**
     * Uses savehyperlink1, a different path from the savehyperlink endpoint shared by the two
     * fields above.
     */
    public static String chaolianjie=HTTPURL+"/app_zrq/savehyperlink1.act";  //超级名片分享链接
    public static String yaoqing=HTTPURL+"/app_zrq/Invitesdkj.act";  //邀请
}
