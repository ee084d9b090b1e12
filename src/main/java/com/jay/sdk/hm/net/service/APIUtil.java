/*
 * Lazily created singleton that wraps a Retrofit-generated APIService and starts each of its calls
 * for a caller-supplied Subscriber. Every method passes the parameter map straight through.
 * Network work runs on the io scheduler, and results are delivered on the Android main thread, so
 * subscribers may touch UI. The service proxy is built once in the private constructor. Because of
 * that, the first getUtil call also builds the shared ServiceManager and its HTTP client.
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

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class APIUtil {

    /**
     * Single shared instance, null until the first getUtil call.
     */
    private static APIUtil util;
    /**
     * Proxy created once; every request method below goes through it.
     */
    private APIService api;

    private APIUtil() {
        // Going through ServiceManager fixes the base URL, timeouts and signing interceptor for
        // all calls made through this proxy.
        api = ServiceManager.getInstance().createService(APIService.class);
    }

    /**
     * Checks util twice. The outer test skips locking once it exists. The inner test stops two
     * threads that both saw null from each building an instance.
     */
    public static APIUtil getUtil() {
        if (util == null) {
            synchronized (APIUtil.class) {
                if (util == null)
                    util = new APIUtil();
            }
        }
        return util;
    }

    public void login(Map<String, String> infoMap, Subscriber<LoginResult> subscriber) {
        // subscribeOn puts the request on an io thread, and observeOn hands onNext, onError and
        // onCompleted to the main thread. subscribe starts the request at once. No Subscription is
        // returned, so cancelling goes through the subscriber's own unsubscribe.
        api.login(infoMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void register(Map<String, String> infoMap, Subscriber<RegisterResult> subscriber) {
        // Same threading as login. RegisterResult is also the result type for bindAccount,
        // quickreg and the three updata calls.
        api.register(infoMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void bindAccount(Map<String, String> infoMap, Subscriber<RegisterResult> subscriber) {
        api.bindAccount(infoMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void quickreg(Map<String, String> infoMap, Subscriber<RegisterResult> subscriber) {
        api.quickreg(infoMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Delivers the raw Response with an unconverted body, so the subscriber checks the status and
     * parses the body itself. GetUserInfoReg works the same way.
     */
    public void getUserInfo(Map<String, String> infoMap, Subscriber<Response<ResponseBody>> subscriber) {
        api.getUserInfo(infoMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Result arrives as ChangePasswordResult.
     */
    public void updateUser(Map<String, String> infoMap, Subscriber<ChangePasswordResult> subscriber) {
        api.updateUser(infoMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Only BaseResult fields are delivered for this call.
     */
    public void resetPassword(Map<String, String> infoMap, Subscriber<BaseResult> subscriber) {
        api.resetPassword(infoMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * loginOtherReg and bindOtherQuickReg both yield OtherResult, while bindOtherToHmAccReg yields
     * HmOtherResult.
     */
    public void loginOtherReg(Map<String, String> infoMap, Subscriber<OtherResult> callback) {
        api.loginOtherReg(infoMap).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);

    }

    public void bindOtherQuickReg(Map<String, String> infoMap,
                                  Subscriber<OtherResult> callback) {
        api.bindOtherQuickReg(infoMap).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);

    }

    public void bindOtherToHmAccReg(Map<String, String> infoMap,
                                    Subscriber<HmOtherResult> callback) {

        api.bindOtherToHmAccReg(infoMap).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);

    }

    public void AuthenticaVerifyReg(Map<String, String> infoMap,
                                    Subscriber<AuthenticaVerifyResult> callback) {

        // AuthenticaVerifyReg and DentityVerificaReg share the AuthenticaVerifyResult type.
        api.AuthenticaVerifyReg(infoMap).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);

    }

    public void DentityVerificaReg(Map<String, String> infoMap,
                                    Subscriber<AuthenticaVerifyResult> callback) {

        api.DentityVerificaReg(infoMap).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);

    }

    public void GetUserInfoReg(Map<String, String> infoMap,
                               Subscriber<Response<ResponseBody>> callback) {

        api.GetUserInfoReg(infoMap).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);

    }

    public void updataBindHmAccoun(Map<String, String> infoMap,
                                   Subscriber<RegisterResult> callback) {

        api.updataBindHmAccoun(infoMap).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);

    }

    public void updataBindAccountToOther(Map<String, String> infoMap,
                                         Subscriber<RegisterResult> callback) {

        api.updataBindAccountToOther(infoMap).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);

    }

    public void updataRefreshTokenLogin(Map<String, String> infoMap,
                                        Subscriber<RegisterResult> callback) {

        api.updataRefreshTokenLogin(infoMap).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);

    }

    public void getInferConfig(Map<String, String> infoMap,
                               Subscriber<StartShowActivityResult> callback) {

        // The delivered StartShowActivityResult is a plain instance. Its values reach the static
        // fields only if the subscriber calls SetNumberToStatic.
        api.getInferConfig(infoMap).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);

    }

}
