/*
 * The public fields are named exactly as the JSON keys access_token, refresh_token and openid, so
 * the parser fills them by name; the getters only read them.
 */
package com.jay.sdk.hm.base;

/**
 * WeChat OAuth's access_token and refresh_token answer, parsed by fastjson.
 */
public class WXAccessTokenEntity {
    public String access_token;
    public String refresh_token;
    public String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }
}
