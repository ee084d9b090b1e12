package com.jay.sdk.hm.linkSDK;

/**
 * 微信登录
 */
public class WeixinLinkSDK {

    /**
     * Set before sending the WeChat auth request: "BindAccountReg" makes WXEntryActivity bind the
     * returned token, anything else logs in with it.
     */
    public static String BindReg = "";
}
