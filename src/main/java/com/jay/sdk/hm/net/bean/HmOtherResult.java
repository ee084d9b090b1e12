/*
 * Adds the token pair of the newly bound account to the error code.
 */
package com.jay.sdk.hm.net.bean;

/**
 * Response of binding the current third-party login to a new account.
 */
public class HmOtherResult extends BaseResult {
    public String access_token;
    public String refresh_token;
}
