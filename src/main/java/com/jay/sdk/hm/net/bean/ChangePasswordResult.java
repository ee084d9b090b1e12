/*
 * Adds the replacement access and refresh tokens to the inherited error code.
 */
package com.jay.sdk.hm.net.bean;

/**
 * Response of updateUser (password change, email binding). A password change issues new tokens.
 */
public class ChangePasswordResult extends BaseResult {
    public String access_token;
    public String refresh_token;
}
