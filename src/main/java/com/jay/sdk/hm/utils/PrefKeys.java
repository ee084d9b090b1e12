/*
 * Holds the string keys under which account, login and third-party token data are saved. The texts
 * themselves are what gets persisted, so editing one leaves earlier saved values under the old
 * name, where the new constant no longer reaches them.
 */
package com.jay.sdk.hm.utils;

public class PrefKeys {
	public static final String UUID = "hm_uuid";     					//UUID
	public static final String ACCOUNT = "hm_account"; 					//账号
	public static final String PASSWORD = "hm_password"; 				//密码
	public static final String TOKEN = "hm_token"; 						//token刷新秘钥
	public static final String ALLTOKEN = "hm_alltoken";				//token
	public static final String CURRENT_ACCOUNT = "hm_current_account";	//当前登录账号
	public static final String USERINFO = "hm_userinfo";				//账号信息
	public static final String LOGINTYPE = "hm_type";					//登录类型
	public static final String QUICKBIND = "hm_qbind";					//快速注册已绑定手机
	public static final String EMAIL = "hm_email";						//邮箱地址
	public static final String SHOW_LOGINQUICK = "LOGINQUICK";			//快速登入账号显示与否
	public static final String LOGINBIND = "hm_isbind";					//是否绑定过账号
	public static final String LOGINAUTH = "hm_isverifica";				//是否认证游戏
	public static final String LOGINGTYPE = "hm_logintype";
	/**
	 * Most keys above begin with this text, so clearGivenKey(PREFIX) removes them. It does not
	 * remove LOGINQUICK, quick_account, quick_password, openNum, UUID_MD5_CODE or
	 * SDKRESTART_OPTION, which lack the prefix.
	 */
	public static final String PREFIX = "hm_"; 						    //共享文件前缀
	public static final String QUICK_ACCOUNT = "quick_account";	        //快速注册帐号
	public static final String QUICK_PASSWORD = "quick_password";	    //快速注册密码
	public static final String QUICKREG = "hm_quickreg";                //快速注册帐号
	public static final String OpenNum = "openNum";                      //限制自动弹首页广告
	public static final String UUID_MD5 = "UUID_MD5_CODE";              //UUID加密保存防篡改
	public static final String SDKRESTART_OPTION = "SDKRESTART_OPTION"; //SDK重启时保存参数
	
	/**
	 * Each group below is its prefix plus a suffix; for example, QQ + "login" gives "qq_login".
	 * Passing one prefix to clearGivenKey therefore drops that whole group's entries.
	 */
	public static final String QQ = "qq_";
	public static final String WEICHART = "weichart_";
	public static final String FACEB = "facebook_";
	public static final String GOOGLE = "google_";
	//qq
	public static final String QQLOGIN = QQ+ "login";
	public static final String QQATOKEN = QQ+ "accesstoken";
	public static final String QQLOGINTOKEN = QQ+ "logintoken";
	public static final String QQUSERINFOR= QQ+ "userInfo";
	//微信
	public static final String WEICHARTLOGINTOKEN = WEICHART+"logintoken";
	public static final String WEICHARTOPID = WEICHART+ "openid";
	public static final String WEICHARTATOKEN = WEICHART+ "accesstoken";
	public static final String WEICHARTRETOEN = WEICHART+ "refireshtoken";
	public static final String WEICHARTLOGIN = WEICHART+ "login";
	public static final String WEIUSERINFOR= WEICHART+ "userInfo";
	/**
	 * Has no weichart_ prefix, so clearing by WEICHART leaves it in place.
	 */
	public static final String LONGREFRESH_TOKEN = "LONGREFRESH_TOKEN";
	//facebook
	public static final String FACEBLOGIN = FACEB+ "login";
	public static final String FACEBATOKEN = FACEB+ "accesstoken";
	public static final String FACEBLOGINTOKEN = FACEB+ "logintoken";
	public static final String FACEBUSERINFOR= FACEB+ "userInfo";
	
	//google
	public static final String GOOGLELOGIN = GOOGLE+ "loging";
	public static final String GOOGLEATOKEN = GOOGLE+ "accesstoken";
	public static final String GOOGLELOGINTOKEN = GOOGLE+ "logintoken";
	public static final String GOOGLEUSERINFOR= GOOGLE+ "userInfo";
}
