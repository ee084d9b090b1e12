/*
 * Sends third-party login data to the server from static methods that use the context inherited
 * from AllNeedContext. Both methods choose their fields from whichever of the WeChat and QQ flags
 * UserStore reports as "login", then send one request through APIUtil. bindAccontOther does
 * nothing with the reply. loginOther saves the returned access token on success and reports a
 * failure to the static LoginActivity.mCallback.
 */
package com.jay.sdk.hm.control;

import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.net.bean.OtherResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

public class RegisterControl extends AllNeedContext {

    public static void bindAccontOther() {
        Map<String, String> paramMap = new HashMap<>();
        // The WeChat values are read from SdkBase.WXToken and WXopenID at call time. If both flags
        // read "login", the QQ block overwrites the shared keys but keeps the WeChat openid. If
        // neither flag does, an empty map is sent.
        if (UserStore.getWeiChartLogin(context).equals("login")) {
            paramMap.put("access_token", UserStore.getToken(context));
            paramMap.put("ptoken", SdkBase.WXToken);
            paramMap.put("openid", SdkBase.WXopenID); //	微信的openid
            paramMap.put("ptype", Config.WECHAT);
            paramMap.put("os", "0");
            paramMap.put("appid", Config.WECHAT_APP_ID);//	微信的APPID
            paramMap.put("area_id", "");//	区服
        }

        if (UserStore.getQQLogin(context).equals("login")) {
            paramMap.put("access_token", UserStore.getToken(context));
            paramMap.put("ptoken", UserStore.getQQAccessToken(context));
            paramMap.put("ptype", Config.QQ);
            paramMap.put("os", "0");
            paramMap.put("appid", Config.QQ_LOGIN_APP_ID);//	QQ的APPID
            paramMap.put("area_id", "");//	区服
        }

        APIUtil.getUtil().bindOtherQuickReg(paramMap, new HMSubscriber<OtherResult>() {
            @Override
            public void onNext(OtherResult otherResult) {
                super.onNext(otherResult);
                try {
                    // Both branches are empty, so a reply changes no state here; an error only
                    // reaches the base subscriber.
                    if (otherResult.error <= 0) {

                    } else {

                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Uses the same field choice as bindAccontOther but sends no current access_token, only the
     * provider token and ids.
     */
    public static void loginOther() {
        Map<String, String> paramMap = new HashMap<>();
        if (UserStore.getWeiChartLogin(context).equals("login")) {
            paramMap.put("ptoken", SdkBase.WXToken);
            paramMap.put("openid", SdkBase.WXopenID); //	微信的openid
            paramMap.put("ptype", Config.WECHAT);
            paramMap.put("os", "0");
            paramMap.put("appid", Config.WECHAT_APP_ID);//	微信的APPID
            paramMap.put("area_id", "");//	区服
        }

        if (UserStore.getQQLogin(context).equals("login")) {
            paramMap.put("ptoken", UserStore.getQQAccessToken(context));
            paramMap.put("ptype", Config.QQ);
            paramMap.put("os", "0");
            paramMap.put("appid", Config.QQ_LOGIN_APP_ID);//	QQ的APPID
            paramMap.put("area_id", "");//	区服
        }

        APIUtil.getUtil().loginOtherReg(paramMap, new HMSubscriber<OtherResult>() {
            @Override
            public void onNext(OtherResult otherResult) {
                super.onNext(otherResult);
                try {
                    if (otherResult.error <= 0) {
                        // On success the returned access_token is handed to
                        // UserStore.updataOtherLToken.
                        UserStore.updataOtherLToken(otherResult.access_token, context);
                    } else {
                        String msg = analysisError(otherResult.error, context);
                        // mCallback is a static field of LoginActivity; when it is null, the
                        // failure message is not passed on.
                        if (LoginActivity.mCallback != null) {
                            LoginActivity.mCallback.loginFailed(msg);
                        }
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A request error only reaches the base subscriber; loginFailed is not called.
                super.onError(e);
            }
        });
    }
}
