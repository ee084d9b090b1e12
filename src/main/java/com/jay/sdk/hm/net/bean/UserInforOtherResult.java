/*
 * The codes here are ints, unlike the string flags of UserInfoResult, and userName starts as an
 * empty string rather than null.
 */
package com.jay.sdk.hm.net.bean;

/**
 * User info of a third-party login. auth_type is 11 Google, 12 Facebook, 13 QQ or 14 WeChat.
 * bind_status is 0 when the third-party account is bound to a game user.
 */
public class UserInforOtherResult extends BaseResult {
    public String uuid;
    public String userName = "";
    public int auth_type;
    public int bind_status;
    public int is_ID_verified;
}
