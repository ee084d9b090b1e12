/*
 * The two public fields, code and url, are filled by name, and the getters return them unchanged.
 */
package com.jay.sdk.hm.base;

/**
 * WeChat's SendAuth answer as fastjson re-reads it.
 */
public class WXBaseRespEntity {
    public String code;
    public String url;

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
