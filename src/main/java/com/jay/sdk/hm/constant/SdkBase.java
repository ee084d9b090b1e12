/*
 * Static fields shared by every screen; bindAccontOther sends WXToken and WXopenID as ptoken and
 * openid.
 */
package com.jay.sdk.hm.constant;

/**
 * Login state shared between screens: the third-party bind status and the WeChat and QQ tokens.
 */
public class SdkBase {
    /** 第三方账号是否已绑定游戏用户：0 已绑定，其它未绑定，-1 未知 */
    public static int bind_status = -1;

    public static String WXToken;
    public static String WXopenID;
    public static String WEReToken;
    /** 最近一次微信 refresh_token 刷新是否成功 */
    public static boolean isWXRefSuc = false;

    public static String QQToken;
}
