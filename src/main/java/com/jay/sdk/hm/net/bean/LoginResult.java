/*
 * Adds the login's access and refresh tokens to the inherited error code.
 */
package com.jay.sdk.hm.net.bean;

/**
 * Response of login.
 */
public class LoginResult extends BaseResult {
    public String access_token;
    public String refresh_token;
}
