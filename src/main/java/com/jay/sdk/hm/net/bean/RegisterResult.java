/*
 * Carries the tokens and account fields that several account calls share. toString serializes
 * every field, including the inherited error, through Gson. A caller can then read that same text
 * as a UserInfoResult, whose fields of the same name take the values.
 */
package com.jay.sdk.hm.net.bean;

import com.google.gson.Gson;

/**
 * Response of register, quickreg, bindAccount and the refresh-token login. Quick registration
 * returns the generated username and password. The refresh-token login also returns the user info
 * fields below, which callers read after parsing toString() as a UserInfoResult.
 */
public class RegisterResult extends BaseResult {
    public String access_token;
    public String refresh_token;
    public String uuid;
    public String username;
    public String password;

    public String is_bind_email;
    public String quick_reg;
    public String ptype;
    public String is_ID_verified;
    /**
     * An int, as in UserInfoResult, so the value keeps its type through toString and back.
     */
    public int gameAccountExists;

    /**
     * This result as JSON, in the field names UserInfoResult reads.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
