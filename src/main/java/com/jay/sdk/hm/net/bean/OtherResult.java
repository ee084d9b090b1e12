/*
 * Adds the access and refresh tokens of a third-party login or binding.
 */
package com.jay.sdk.hm.net.bean;

/**
 * Response of the third-party login and of binding a third-party account to a guest account.
 */
public class OtherResult extends BaseResult {
    public String access_token;
    public String refresh_token;
}
