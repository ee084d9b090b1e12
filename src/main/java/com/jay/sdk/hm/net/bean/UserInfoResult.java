/*
 * Target type for user info JSON, from the userInfo call or from RegisterResult.toString(). Fields
 * match by name, and RegisterResult has no auth_type or bind_status, so JSON from that path lacks
 * them.
 */
package com.jay.sdk.hm.net.bean;

/**
 * User info of an account login. The flags are strings: "1" means yes. bind_status is a number in
 * a string.
 */
public class UserInfoResult extends BaseResult {
    public String access_token;
    public String refresh_token;
    public String uuid;
    public String username;
    /** "0" for an account of this SDK */
    public String auth_type;
    public String ptype;
    public String is_bind_email;
    public String quick_reg;
    public String is_ID_verified;
    public String bind_status;
    /** 0 when the game has no account for this user */
    public int gameAccountExists;
}
