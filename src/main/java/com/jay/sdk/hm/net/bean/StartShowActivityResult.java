/*
 * Holds integer fields delivered by the getInferConfig call, plus a matching set of static copies.
 * Instance fields start at 1 and statics start at 0. SetNumberToStatic copies each of the
 * argument's values into the matching static, so the statics hold whatever the last copied result
 * carried.
 */
package com.jay.sdk.hm.net.bean;

public class StartShowActivityResult extends BaseResult {
    /**
     * Statics stay 0 until SetNumberToStatic runs. Being static, they are shared by every
     * instance, and any reader sees the last copied values.
     */
    public static int static_bindaccount = 0;
    public static int static_dentityVerification = 0;
    public static int static_login = 0;
    public static int static_pBindAccount = 0;
    public static int static_pBindHmAccount = 0;
    public static int static_pLogin = 0;
    public static int static_quickreg = 0;
    public static int static_tBindHmAccount = 0;
    public static int static_user_create = 0;
    public static int static_user_update = 0;
    public static int static_userInfo = 0;
    public static int static_authenticationVerify = 0;
    public static int static_userRole = 0;
    public static int static_userExist = 0;
    public static int static_retrievePassword = 0;
    /**
     * With the public no-arg constructor, Gson runs these initializers, so any field the response
     * JSON leaves out keeps 1.
     */
    public  int bindaccount = 1;
    public  int dentityVerification = 1;
    public  int login = 1;
    public  int pBindAccount = 1;
    public  int pBindHmAccount = 1;
    public  int pLogin = 1;
    public  int quickreg = 1;
    public  int tBindHmAccount = 1;
    public  int user_create = 1;
    public  int user_update = 1;
    public  int userInfo = 1;
    public  int authenticationVerify = 1;
    public  int userRole = 1;
    public  int userExist = 1;
    public  int retrievePassword = 1;


    public StartShowActivityResult() {

    }

    /**
     * Reads only the argument, never this. A null argument throws NullPointerException on the
     * first field read.
     */
    public void SetNumberToStatic(StartShowActivityResult result) {
        static_bindaccount = result.bindaccount;
        static_dentityVerification = result.dentityVerification;
        static_login = result.login;
        static_pBindAccount = result.pBindAccount;
        static_pBindHmAccount = result.pBindHmAccount;
        static_pLogin = result.pLogin;
        static_quickreg = result.quickreg;
        static_tBindHmAccount = result.tBindHmAccount;
        static_user_create = result.user_create;
        static_user_update = result.user_update;
        static_userInfo = result.userInfo;
        static_authenticationVerify = result.authenticationVerify;
        static_userRole = result.userRole;
        static_userExist = result.userExist;
        static_retrievePassword = result.retrievePassword;
    }
}
