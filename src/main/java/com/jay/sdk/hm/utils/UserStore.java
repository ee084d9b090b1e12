/*
 * Persists login state for the SDK through PreferenceManager: account and guest credentials,
 * server token and UUID, which third-party platform is active, cached user info and a few
 * counters. Every method is static and re-fetches the PreferenceManager instance for the given
 * Context, so all callers share one key space named by PrefKeys. Login entry points (userALogin,
 * userQuickLogin) write several keys in a fixed order and then clear the third-party login
 * markers. The per-platform methods keep at most one of the WeChat, QQ, Facebook and Google
 * markers set by deleting the other three whenever one is written. Readers return "" (or a numeric
 * default) when a key was never written or was deleted.
 */
package com.jay.sdk.hm.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class UserStore {
	
	/**
	 *  账号和邮箱登录成功保存数据的接口
	 * @param token
	 * @param uuid
	 * @param account
	 * @param pwd
	 * @param mail
	 * @param reg
	 * @param context
	 */
	public static void userALogin(String token,String uuid,String account ,
			String pwd,String mail,String reg,Context context){
		
		// Reads the previously stored account before anything is written; this must happen before
		// ACCOUNT is overwritten below, or the comparison would always match and userLogout would
		// never run.
		String userAccount = getAUserAccount(context);
		// TextUtils.equals treats two nulls as equal, and with no stored account the read yields
		// "", so a first login with a non-empty account differs and triggers userLogout. Example:
		// stored "alice", incoming "bob" clears the prefixed data before "bob" is saved; incoming
		// "alice" again keeps whatever was cached, such as USERINFO.
		if(!TextUtils.equals(userAccount, account)){
			userLogout(context);
		}
		//保存当前用户
		PreferenceManager.getInstance(context).setKey(PrefKeys.ACCOUNT, account);
		// ACCOUNT remembers the last account-type login, while CURRENT_ACCOUNT tracks whoever is
		// active now and is also set by userQuickLogin.
		UserStore.setCurrentUserAccount(account, context);
		
		//更新密码
		UserStore.updateAPwd(pwd, context);
		
		//更新邮箱
		UserStore.updateEmail(mail, context);
		
		//更新token
		UserStore.updateToken(token,uuid, context);
		
		//更新注册类型
		UserStore.updateReg(reg, context);
		
		// Runs last so that any WeChat, QQ, Facebook or Google marker from an earlier session
		// reads back as "" once an account login has completed; the platform tokens themselves are
		// left in place.
		deleteAllLogin(context);
		
	}
	
	/**
	 *  游客登录成功保存数据的接口
	 * @param token
	 * @param uuid
	 * @param account
	 * @param pwd
	 * @param context
	 */
	public static void userQuickLogin(String token,String uuid,String account ,
			String pwd,Context context){
		
		//更新快速账号
		PreferenceManager.getInstance(context).setKey(PrefKeys.QUICK_ACCOUNT, account);
		//更新默认绑定为未绑定
		PreferenceManager.getInstance(context).setKey(PrefKeys.QUICKBIND, false);
		//更新当前用户为现在要登录用户
		UserStore.setCurrentUserAccount(account, context);
		//更新快速密码
		UserStore.updateQuickPwd(pwd, context);
		//更新token
		UserStore.updateToken(token,uuid, context);
		
		// Unlike userALogin, the guest path never compares accounts or calls userLogout, and it
		// leaves ACCOUNT untouched, so getAUserAccount still returns the last account login while
		// getCurrentUserAccount returns the guest.
		deleteAllLogin(context);
		
	}

	/**
	 * 更新用户登录为绑定账号
	 * @param context
	 */
	public static void updataUserQuickBind(Context context){
		// Only this method sets QUICKBIND to true; userQuickLogin resets it to false on every
		// guest login, so the flag describes the latest guest session only.
		PreferenceManager.getInstance(context).setKey(PrefKeys.QUICKBIND, true);
	}
	
	public static boolean getUserQuickBind(Context context){
		return PreferenceManager.getInstance(context).getKeyBoolean(PrefKeys.QUICKBIND, false);
	}
	
	/**
	 * 清空所有登录类型
	 * @param context
	 */
	public static void deleteAllLogin(Context context){
		// Removes only the four login markers; WEICHARTLOGINTOKEN and each platform's access token
		// survive, whereas deletOtherLogin also removes WEICHARTLOGINTOKEN.
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.WEICHARTLOGIN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.QQLOGIN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.FACEBLOGIN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.GOOGLELOGIN);
	}
	
	/**
	 * 记录注册类型
	 * @param context
	 */
	public static void updateReg(String reg,Context context){
		PreferenceManager.getInstance(context).setKey(PrefKeys.QUICKREG, reg);
	}
	
	public static String getQuickReg(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.QUICKREG, "");
	}
	
	/**
	 * 更新token值
	 * @param token
	 */
	public static void updateToken(String token,String uuid,Context context){
		// The same token is written to TOKEN and, through updataAllLogToken, to ALLTOKEN, so after
		// an account or guest login both getToken and getAllToken return it.
		PreferenceManager.getInstance(context).setKey(PrefKeys.TOKEN, token);
		PreferenceManager.getInstance(context).setKey(PrefKeys.UUID, uuid);
		//更新用户登录类型token
		updataAllLogToken(token, context);
	}
	
	/**
	 * 保存用户登录类型token
	 * @param allToken
	 * @param context
	 */
	public static void updataAllLogToken(String allToken,Context context){
		// ALLTOKEN is shared with updataOtherLToken, so it holds whichever token was written last,
		// from updateToken or from updataOtherLToken.
		PreferenceManager.getInstance(context).setKey(PrefKeys.ALLTOKEN, allToken);
	}
	
	/**
	 * 更新邮箱账号
	 * @param email 邮箱账号
	 */
	public static void updateEmail(String  email,Context context){
		PreferenceManager.getInstance(context).setKey(PrefKeys.EMAIL, email);
	}
	
	/**
	 * 更新普通账号密码
	 * @param pwd		账号密码
	 */
	public static void updateAPwd(String pwd,Context context){
		PreferenceManager.getInstance(context).setKey(PrefKeys.PASSWORD, pwd);
	}
	
	public static void deleteAPwd(Context context){
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.PASSWORD);
	}
	
	/**
	 * 更新游客账号密码
	 * @param qPwd		游客账号密码
	 */
	public static void updateQuickPwd(String qPwd,Context context){
		PreferenceManager.getInstance(context).setKey(PrefKeys.QUICK_PASSWORD, qPwd);
	}
	
	/**
	 * 第三方登录成功后保存的登录token
	 * @param context
	 */
	public static void updataOtherLToken(String token,Context context){
		//更新微信登录token
		PreferenceManager.getInstance(context).setKey(PrefKeys.WEICHARTLOGINTOKEN, token);//微信登录
		//更新用户总token
		updataAllLogToken(token, context);
	}
	
	public static String getAllToken(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.ALLTOKEN, "");
	}
	
	public static String getOtherLToken(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.WEICHARTLOGINTOKEN, "");
	}
	
	/**
	 * QQ登录类型保存
	 * @param context
	 */
	public static void setQQLogin(Context context){
		// Sets only the QQ marker without clearing the others, so a WeChat, Facebook or Google
		// marker written earlier can still be present alongside it.
		PreferenceManager.getInstance(context).setKey(PrefKeys.QQLOGIN, "login");
	}
	
	/**
	 * 删除各种登录类型保存数据
	 * @param context
	 */
	public static void deletOtherLogin(Context context){
		// Clears the four markers plus WEICHARTLOGINTOKEN; the access, refresh and openid keys for
		// WeChat and the other platforms' access tokens are not removed.
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.WEICHARTLOGIN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.WEICHARTLOGINTOKEN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.QQLOGIN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.FACEBLOGIN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.GOOGLELOGIN);
	}
	
	/**
	 * 删除微信其他登录类型保存的数据
	 */
	public static void deleteWeiXinOtherLoging(Context context){
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.QQLOGIN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.FACEBLOGIN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.GOOGLELOGIN);
	}
	
	public static String getWeiChartToken(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.WEICHARTATOKEN, "");
	}
	
	public static String getWeiChartId(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.WEICHARTOPID, "");
	}
	
	public static String getWeiChartReToken(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.WEICHARTRETOEN, "");
	}
	
	public static String getWeiChartLogin(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.WEICHARTLOGIN, "");
	}
	
	/**
	 * Stores the three WeChat values and sets the marker to "login"; updataWeiChartBind is
	 * identical except for the "bind" marker, so getWeiChartLogin distinguishes the two cases.
	 */
	public static void updataWeiChartLogin(String accesstoken,String refreshToken,String id,Context context){
		PreferenceManager.getInstance(context).setKey(PrefKeys.WEICHARTATOKEN, accesstoken);
		PreferenceManager.getInstance(context).setKey(PrefKeys.WEICHARTRETOEN, refreshToken);
		PreferenceManager.getInstance(context).setKey(PrefKeys.WEICHARTOPID, id);
		// The marker is written before the other platforms are cleared; because
		// deleteWeiXinOtherLoging never touches WEICHARTLOGIN, the order does not remove the value
		// just set.
		PreferenceManager.getInstance(context).setKey(PrefKeys.WEICHARTLOGIN, "login");
		
		//删除其他登录类型
		UserStore.deleteWeiXinOtherLoging(context);
	}
	
	public static void updataWeiChartBind(String accesstoken,String refreshToken,String id,Context context){
		PreferenceManager.getInstance(context).setKey(PrefKeys.WEICHARTATOKEN, accesstoken);
		PreferenceManager.getInstance(context).setKey(PrefKeys.WEICHARTRETOEN, refreshToken);
		PreferenceManager.getInstance(context).setKey(PrefKeys.WEICHARTOPID, id);
		PreferenceManager.getInstance(context).setKey(PrefKeys.WEICHARTLOGIN, "bind");
		
		//删除其他登录类型
		UserStore.deleteWeiXinOtherLoging(context);
	}
	
	/**
	 * After this call getQQLogin returns "login" and getWeiChartLogin, getFaceBookLogin and
	 * getGoogleLogin return "", while their stored access tokens remain readable.
	 */
	public static void updataQQLogin(String accesstoken,Context context){
		PreferenceManager.getInstance(context).setKey(PrefKeys.QQATOKEN, accesstoken);
		PreferenceManager.getInstance(context).setKey(PrefKeys.QQLOGIN, "login");
		
		//删除其他登录类型
		deleteQQOtherLoging(context);
	}
	
	public static String getQQLogin(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.QQLOGIN, "");
	}
	
	public static String getQQAccessToken(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.QQATOKEN, "");
	}
	
	/**
	 * Omits QQLOGIN deliberately: both QQ writers set that key immediately before calling here.
	 */
	public static void deleteQQOtherLoging(Context context){
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.WEICHARTLOGIN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.FACEBLOGIN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.GOOGLELOGIN);
	}
	
	public static void updataQQBind(String accesstoken,Context context){
		PreferenceManager.getInstance(context).setKey(PrefKeys.QQATOKEN, accesstoken);
		PreferenceManager.getInstance(context).setKey(PrefKeys.QQLOGIN, "bind");
		
		//删除其他登录类型
		deleteQQOtherLoging(context);
	}
	
	/**
	 * Follows the same write-marker-then-clear-others pattern as QQ, with
	 * deleteFaceBookOtherLoging leaving FACEBLOGIN in place.
	 */
	public static void updataFaceBookLogin(String accesstoken,Context context){
		PreferenceManager.getInstance(context).setKey(PrefKeys.FACEBATOKEN, accesstoken);
		PreferenceManager.getInstance(context).setKey(PrefKeys.FACEBLOGIN, "login");
		
		//删除其他登录类型
		deleteFaceBookOtherLoging(context);
	}
	
	public static String getFaceBookLogin(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.FACEBLOGIN, "");
	}
	
	public static String getFaceBookToken(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.FACEBATOKEN, "");
	}
	
	public static void deleteFaceBookOtherLoging(Context context){
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.QQLOGIN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.WEICHARTLOGIN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.GOOGLELOGIN);
	}
	
	public static void updataFaceBookBind(String accesstoken,Context context){
		PreferenceManager.getInstance(context).setKey(PrefKeys.FACEBATOKEN, accesstoken);
		PreferenceManager.getInstance(context).setKey(PrefKeys.FACEBLOGIN, "bind");
		
		//删除其他登录类型
		deleteFaceBookOtherLoging(context);
	}

	/**
	 * Google variant of the same pattern; the "bind" form is updataGoogleBind.
	 */
	public static void updataGoogleLogin(String accesstoken,Context context){
		PreferenceManager.getInstance(context).setKey(PrefKeys.GOOGLEATOKEN, accesstoken);
		PreferenceManager.getInstance(context).setKey(PrefKeys.GOOGLELOGIN, "login");
		
		//删除其他登录类型
		deleteGoogleOtherLoging(context);
	}
	
	public static String getGoogleLogin(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.GOOGLELOGIN, "");
	}
	
	public static String getGoogleToken(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.GOOGLEATOKEN, "");
	}
	
	public static void deleteGoogleOtherLoging(Context context){
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.QQLOGIN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.WEICHARTLOGIN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.FACEBLOGIN);
	}
	
	public static void updataGoogleBind(String accesstoken,Context context){
		PreferenceManager.getInstance(context).setKey(PrefKeys.GOOGLEATOKEN, accesstoken);
		PreferenceManager.getInstance(context).setKey(PrefKeys.GOOGLELOGIN, "bind");
		
		//删除其他登录类型
		deleteGoogleOtherLoging(context);
	}
	
	/*******************************************常用方法*********************************************************************/
	
	/**
	 * 用户退出，清空以 hm_ 开头的数据
	 * @param context
	 */
	private static void userLogout(Context context){
		// Only keys matching PrefKeys.PREFIX are cleared; whether a given key survives depends on
		// its name in PrefKeys, not on this class.
		PreferenceManager.getInstance(context).clearGivenKey(PrefKeys.PREFIX);
	}
	
	/**
	 * 获取上一次账号
	 * @param context
	 * @return
	 */
	public static String getAUserAccount(Context context){
		// Returns the account from the last userALogin, not the current user; it is what
		// userALogin compares the new account against.
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.ACCOUNT, "");
	}
	
	public static void setRestartSDKNumber(Context context , int type){
		PreferenceManager.getInstance(context).setKey(PrefKeys.SDKRESTART_OPTION, type);
	}
	
	public static int getRestartSDKNumber(Context context){
		// Defaults to 0 when setRestartSDKNumber was never called.
		return PreferenceManager.getInstance(context).getKeyInt(PrefKeys.SDKRESTART_OPTION, 0);
	}
	
	/**
	 * 获取当前用户账号
	 * @param context
	 * @return
	 */
	public static String getCurrentUserAccount(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.CURRENT_ACCOUNT, "");
	}
	
	public static void setCurrentUserAccount(String account,Context context){
		PreferenceManager.getInstance(context).setKey(PrefKeys.CURRENT_ACCOUNT, account);
	}
	
	/**
	 * 获取游客账号
	 * @param context
	 * @return
	 */
	public static String getQuickUserAccount(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.QUICK_ACCOUNT, "");
	}
	
	/**
	 * 获取游客密码
	 * @param context
	 * @return
	 */
	public static String getQuickUserPwd(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.QUICK_PASSWORD, "");
	}
	
	/**
	 * 删除游客信息
	 * @param context
	 */
	public static void deleteQuickUserInfo(Context context){
		// OpenNum is reset to 0 together with the guest credentials, so getOpenAppNum returns 0
		// after the guest is removed.
		PreferenceManager.getInstance(context).setKey(PrefKeys.OpenNum, 0);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.QUICK_ACCOUNT);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.QUICK_PASSWORD);
	}
	
	/**
	 * 获取账号账号密码
	 * @param context
	 * @return
	 */
	public static String getAUserPwd(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.PASSWORD, "");
	}
	
	public static String getUserEmail(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.EMAIL, "");
	}
	
	public static String getUUID(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.UUID, "");
	}
	
	/**
	 * 获取token值
	 * @param context
	 * @return
	 */
	public static String getToken(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.TOKEN, "");
	}
	
	
	/**
	 * 删除与登录相关信息
	 */
	public static void deleteToken(Context context){
		// Removes TOKEN, UUID and ALLTOKEN and then the cached USERINFO; ACCOUNT, CURRENT_ACCOUNT,
		// the passwords and the platform markers stay stored.
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.TOKEN);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.UUID);
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.ALLTOKEN);
		deleteUserInfo(context);
	}
	
	
	public static String getUserInfo(Context context){
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.USERINFO, "");
	}
	
	public static void setUserInfo(Context context, String info){
		PreferenceManager.getInstance(context).setKey(PrefKeys.USERINFO, info);
	}
	
	/**
	 * 删除本地用户数据
	 * @param context
	 */
	public static void deleteUserInfo(Context context){
		PreferenceManager.getInstance(context).deleteKey(PrefKeys.USERINFO);
	}

	/**
	 * All four setOtherUserInfo_ methods write the single USERINFO key that setUserInfo also uses,
	 * so the last call wins regardless of platform and getUserInfo returns that value.
	 */
	public static void setOtherUserInfo_QQ(Context context, String info){
		PreferenceManager.getInstance(context).setKey(PrefKeys.USERINFO, info);
	}
	
	public static void setOtherUserInfo_WeiChar(Context context, String info){
		PreferenceManager.getInstance(context).setKey(PrefKeys.USERINFO, info);
	}
	
	public static void setOtherUserInfo_FaceBook(Context context, String info){
		PreferenceManager.getInstance(context).setKey(PrefKeys.USERINFO, info);
	}
	
	public static void setOtherUserInfo_Google(Context context, String info){
		PreferenceManager.getInstance(context).setKey(PrefKeys.USERINFO, info);
	}
	
	/**
	 * 保存玩家登录信息
	 * @param context
	 * @param logintype
	 * @param isbind
	 * @param isverifica
	 */
	public static void setPlayerLoginInfo(Context context, int logintype, Boolean isbind, Boolean isverifica){
		// LOGINGTYPE is a separate key from LOGINTYPE used by setLogingType, so the two type
		// values are stored independently.
		PreferenceManager.getInstance(context).setKey(PrefKeys.LOGINGTYPE, logintype);
		// isbind and isverifica are unboxed here, so passing a null Boolean throws
		// NullPointerException before LOGINBIND or LOGINAUTH is written; LOGINGTYPE is already
		// stored by then.
		PreferenceManager.getInstance(context).setKey(PrefKeys.LOGINBIND, isbind.booleanValue());
		PreferenceManager.getInstance(context).setKey(PrefKeys.LOGINAUTH, isverifica.booleanValue());
	}
	
	public static int getLoginType(Context context){
		// Defaults to 0, while getLogingType on the other key defaults to -4, so an unset value
		// reads differently depending on which getter is used.
		return PreferenceManager.getInstance(context).getKeyInt(PrefKeys.LOGINGTYPE, 0);
	}
	
	public static Boolean getBindState(Context context){
		// Returns false when setPlayerLoginInfo has never run; the primitive result is autoboxed
		// into Boolean.
		return PreferenceManager.getInstance(context).getKeyBoolean(PrefKeys.LOGINBIND, false);
	}
	
	public static Boolean getAutherState(Context context){
		return PreferenceManager.getInstance(context).getKeyBoolean(PrefKeys.LOGINAUTH, false);
	}
	
	/**
	 * 设置玩家登录类型
	 */
	public static void setLogingType(Context context, int type){
		PreferenceManager.getInstance(context).setKey(PrefKeys.LOGINTYPE, type);
	}
	
	public static int getLogingType(Context context){
		// Returns -4 when setLogingType has never been called.
		return PreferenceManager.getInstance(context).getKeyInt(PrefKeys.LOGINTYPE, -4);
	}
	public static void setOpenAppNum(Context context, int num){
		PreferenceManager.getInstance(context).setKey(PrefKeys.OpenNum, num);
	}
	
	public static int getOpenAppNum(Context context){
		return PreferenceManager.getInstance(context).getKeyInt(PrefKeys.OpenNum, 0);
	}
	
	public static String GetDeviceID(Context context){
		// Reads UUID_MD5, which is separate from the UUID key written by updateToken, so the
		// device ID is unaffected by deleteToken.
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.UUID_MD5, "");
	}
	
	public static void SetDeviceID(Context context, String deviceid){
		PreferenceManager.getInstance(context).setKey(PrefKeys.UUID_MD5, deviceid);
	}
	
	public static void SetQuickLoginShow(Context context, int num){
		PreferenceManager.getInstance(context).setKey(PrefKeys.SHOW_LOGINQUICK, num);
	}
	
	public static int GetQuickLoginShow(Context context){
		// Defaults to 0 when SetQuickLoginShow was never called.
		return PreferenceManager.getInstance(context).getKeyInt(PrefKeys.SHOW_LOGINQUICK, 0);
	}
	
	public static void SetLongRefreshToken(Context context, String reftoken){
		// Logs only the method name as both tag and message, so the token value does not appear in
		// the log.
		Log.i("SetLongRefreshToken", "SetLongRefreshToken");
		PreferenceManager.getInstance(context).setKey(PrefKeys.LONGREFRESH_TOKEN, reftoken);
	}
	
	public static String GetLongRefreshToken(Context context){
		// LONGREFRESH_TOKEN is not removed by deleteToken or the login paths here, so it persists
		// until overwritten or cleared by key prefix.
		return PreferenceManager.getInstance(context).getKeyString(PrefKeys.LONGREFRESH_TOKEN, "");
	}
}
