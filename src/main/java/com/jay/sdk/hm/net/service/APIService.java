/*
 * Declares the account server's endpoints for Retrofit with RxJava 1. Each method returns a cold
 * Observable, so nothing is sent until a caller subscribes, and every subscription sends the
 * request again. Most calls decode the body straight into a BaseResult subclass whose error field
 * the caller checks. The two userInfo calls instead return the raw Response, so the caller sees
 * the HTTP status and reads the body itself.
 */
package com.jay.sdk.hm.net.service;

import com.jay.sdk.hm.net.bean.AuthenticaVerifyResult;
import com.jay.sdk.hm.net.bean.BaseResult;
import com.jay.sdk.hm.net.bean.ChangePasswordResult;
import com.jay.sdk.hm.net.bean.HmOtherResult;
import com.jay.sdk.hm.net.bean.LoginResult;
import com.jay.sdk.hm.net.bean.OtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.bean.StartShowActivityResult;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The SDK's server calls. Each one POSTs its parameter map as a JSON body to a path under
 * Config.baseUrl + Config.apiVersion + "/".
 */
public interface APIService {

    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's path instead of
     * the host root.
     */
    @POST("login")
    Observable<LoginResult> login(@Body Map<String, String> infoMap);

    @POST("register")
    Observable<RegisterResult> register(@Body Map<String, String> infoMap);

    /** Turns the guest account into a named account. */
    @POST("bindAccount")
    Observable<RegisterResult> bindAccount(@Body Map<String, String> infoMap);

    @POST("quickreg")
    Observable<RegisterResult> quickreg(@Body Map<String, String> infoMap);

    /**
     * Returns the raw response: an HTTP error status arrives in onNext, not onError, with its body
     * in errorBody. Callers must check isSuccessful before they read the body.
     */
    @POST("userInfo")
    Observable<Response<ResponseBody>> getUserInfo(@Body Map<String, String> infoMap);

    /** Changes the password or binds an email. */
    @POST("updateUser")
    Observable<ChangePasswordResult> updateUser(@Body Map<String, String> infoMap);

    /**
     * Only the error code comes back, with no tokens.
     */
    @POST("resetPassword")
    Observable<BaseResult> resetPassword(@Body Map<String, String> infoMap);

    /** Logs in with a third-party token. */
    @POST("loginOther")
    Observable<OtherResult> loginOtherReg(@Body Map<String, String> infoMap);

    /** Binds a third-party account to the logged-in account. */
    @POST("bindOther")
    Observable<OtherResult> bindOtherQuickReg(@Body Map<String, String> infoMap);

    /** Binds the current third-party login to a new named account. */
    @POST("bindOtherToAccount")
    Observable<HmOtherResult> bindOtherToHmAccReg(@Body Map<String, String> infoMap);

    /**
     * This call and identityVerify share one result type.
     */
    @POST("authenticationVerify")
    Observable<AuthenticaVerifyResult> AuthenticaVerifyReg(@Body Map<String, String> infoMap);

    @POST("identityVerify")
    Observable<AuthenticaVerifyResult> DentityVerificaReg(@Body Map<String, String> infoMap);

    /**
     * Same endpoint and raw return type as getUserInfo.
     */
    @POST("userInfo")
    Observable<Response<ResponseBody>> GetUserInfoReg(@Body Map<String, String> infoMap);

    @POST("updateBindAccount")
    Observable<RegisterResult> updataBindHmAccoun(@Body Map<String, String> infoMap);

    @POST("updateBindOther")
    Observable<RegisterResult> updataBindAccountToOther(@Body Map<String, String> infoMap);

    /** Logs in again with the stored refresh_token. */
    @POST("refreshToken")
    Observable<RegisterResult> updataRefreshTokenLogin(@Body Map<String, String> infoMap);

    /** Which SDK features the server enables, see StartShowActivityResult. */
    @POST("config")
    Observable<StartShowActivityResult> getInferConfig(@Body Map<String, String> infoMap);
}
