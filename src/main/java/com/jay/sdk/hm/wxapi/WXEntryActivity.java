/*
 * Receives WeChat SDK callbacks for login and share requests and turns a successful login
 * authorization into stored tokens. onCreate or onNewIntent hands the launching intent to the SDK,
 * which then calls onResp. For an authorization response, the code is exchanged over HTTP for an
 * access token, which is written to SdkBase's static fields, saved through UserStore and reported
 * to the bind or login screen chosen by WeixinLinkSDK.BindReg. onWeiChartResp runs the same
 * exchange without this activity, and refToken renews the token from a stored refresh token.
 */
package com.jay.sdk.hm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.base.WXAccessTokenEntity;
import com.jay.sdk.hm.base.WXBaseRespEntity;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.linkSDK.WeixinLinkSDK;
import com.jay.sdk.hm.utils.UserStore;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 微信登录回调的Activity
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private String accessToken = "";
    private String openID = "";
    private String refreshToken = "";
    private long expires_in;
    /**
     * Set only by GetInstance, to the first activity that calls it; later activities never replace
     * it.
     */
    private static WXEntryActivity mInstance;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    /**
     * Created and registered once, on the first GetInstance call, separately from the per-activity
     * api used by onCreate.
     */
    private static IWXAPI mWXApi;

    /**
     * Returns the stored activity, not necessarily this one; on the very first call it also hands
     * this activity's intent to the SDK and finishes the activity if the SDK rejects it.
     */
    public WXEntryActivity GetInstance() {
        if (mInstance == null) {
            mInstance = this;
        }
        if (mWXApi == null) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            mWXApi = WXAPIFactory.createWXAPI(this, Config.WECHAT_APP_ID, true);
            //将应用的appId注册到微信
            mWXApi.registerApp(Config.WECHAT_APP_ID);
            try {
                if (!mWXApi.handleIntent(getIntent(), this)) {
                    Log.i("WXTest", "参数不合法，未被SDK处理，退出");
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WXTestApi", "Api : " + Config.WECHAT_APP_ID);
        // Each launch builds its own API object and dispatches the launching intent, and the SDK
        // calls onReq or onResp from handleIntent; an intent it cannot read makes handleIntent
        // return false, which closes the activity.
        api = WXAPIFactory.createWXAPI(this, Config.WECHAT_APP_ID, true);
        api.registerApp(Config.WECHAT_APP_ID);
        try {
            if (!api.handleIntent(getIntent(), this)) {
                Log.i("WXTest", "参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        //    处理微信发过来的请求，此处只记录日志
        Log.i("WXTest", "" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //第三方程序处理微信发过来的请求响应
        Log.i("MessageLogs", "MessageLogsweixindenglu onResp" + baseResp);
        // The response is passed through JSON and back so its code and url can be read from the
        // entity's fields, whichever BaseResp subtype arrived.
        WXBaseRespEntity baseRespBean = JSON.parseObject(JSON.toJSONString(baseResp), WXBaseRespEntity.class);
        Log.i("WXTest", "" + baseRespBean.getUrl());
        String result = "";
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only an authorization response carries a code to exchange; any other successful
                // response is treated as a finished share.
                if (!(baseResp instanceof SendAuth.Resp)) {
                    // 分享的返回，没有授权码
                    finish();
                    result = "分享成功";
                    break;
                }
                Log.i("WXTest", "Code received");
                result = "登录成功";
                // The exchange is asynchronous, so this method goes on to the toast below at once,
                // and the activity stays open until one of the callbacks finishes it.
                OkHttpUtils.get().url("https://api.weixin.qq.com/sns/oauth2/access_token")
                        .addParams("appid", Config.WECHAT_APP_ID)
                        .addParams("secret", Config.APP_SECRET_WX)
                        .addParams("code", baseRespBean.getCode())
                        .addParams("grant_type", "authorization_code")
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("", "onErroronErroronErroronErroronError;");
                        Toast.makeText(WXEntryActivity.this, R.string.error_msg, Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        WXAccessTokenEntity tokenBean = JSON.parseObject(response, WXAccessTokenEntity.class);
                        // An error reply from WeChat still parses but has no access_token, so a
                        // null parse and a missing token both lead to the error toast.
                        if (tokenBean != null && tokenBean.getAccess_token() != null) {
                            SdkBase.WXToken = tokenBean.getAccess_token();
                            SdkBase.WXopenID = tokenBean.getOpenid();
                            SdkBase.WEReToken = tokenBean.getRefresh_token();
                            BaseFragment.nowIsDilog = 0;
                            // Exactly "BindAccountReg" stores the tokens as a binding and then
                            // calls the bind screen's bindToOther; any other value stores them as
                            // a login and calls the login screen's onlyLoginOther.
                            if (WeixinLinkSDK.BindReg.equals("BindAccountReg")) {
                                UserStore.updataWeiChartBind(SdkBase.WXToken, SdkBase.WEReToken, SdkBase.WXopenID, WXEntryActivity.this.getBaseContext());
                                UIInstance.bindFrag.bindToOther();
                            } else {
                                UserStore.updataWeiChartLogin(SdkBase.WXToken, SdkBase.WEReToken, SdkBase.WXopenID, WXEntryActivity.this.getBaseContext());
                                UIInstance.loginFrag.onlyLoginOther();
                                Log.i("", "LoginFragment.newInstance().onlyLoginOther();");
                            }
                            Log.i("", "finish();finish();finish();");
                            finish();
                        } else {
                            Toast.makeText(WXEntryActivity.this, R.string.worring_error_token, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
                break;
            // Every non-success code closes the activity at once and only sets the text for the
            // toast shown after the switch.
            case BaseResp.ErrCode.ERR_BAN:
                // 应用签名与开放平台登记的不一致
                finish();
                result = "应用签名填写错误，请到微信开放平台重新填写SHA-1值";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                result = "账号请求被拒绝";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                result = "取消登录请求";
                break;
            default:
                finish();
                result = "发送返回";
                break;
        }
        // Runs on every path, so a login shows its success text before the token request has
        // returned.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

    /**
     * Static variant for responses handled outside this activity. Only ERR_OK is acted on, other
     * codes are dropped without any message, and the response is assumed to carry an authorization
     * code.
     */
    public static void onWeiChartResp(BaseResp baseResp) {

        //第三方程序处理微信发过来的请求响应
        Log.i("MessageLogs", "MessageLogsweixindenglu onResp" + baseResp);
        WXBaseRespEntity baseRespBean = JSON.parseObject(JSON.toJSONString(baseResp), WXBaseRespEntity.class);
        Log.i("WXTest", "" + baseRespBean.getUrl());

        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            Log.i("WXTest", "Code received");
            OkHttpUtils.get().url("https://api.weixin.qq.com/sns/oauth2/access_token")
                    .addParams("appid", Config.WECHAT_APP_ID)
                    .addParams("secret", Config.APP_SECRET_WX)
                    .addParams("code", baseRespBean.getCode())
                    .addParams("grant_type", "authorization_code")
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {

                    WXAccessTokenEntity tokenBean = JSON.parseObject(response, WXAccessTokenEntity.class);
                    if (tokenBean != null && tokenBean.getAccess_token() != null) {
                        SdkBase.WXToken = tokenBean.getAccess_token();
                        SdkBase.WXopenID = tokenBean.getOpenid();
                        SdkBase.WEReToken = tokenBean.getRefresh_token();
                        Log.i("LoginOther", "refresh token received");
                        if (WeixinLinkSDK.BindReg.equals("BindAccountReg")) {
                            UserStore.updataWeiChartBind(SdkBase.WXToken, SdkBase.WEReToken, SdkBase.WXopenID, UIInstance.bindFrag.getActivity());
                            UIInstance.bindFrag.bindToOther();
                        } else {
                            UserStore.updataWeiChartLogin(SdkBase.WXToken, SdkBase.WEReToken, SdkBase.WXopenID, UIInstance.loginFrag.getActivity());
                            UIInstance.loginFrag.onlyLoginOther();
                        }
                    } else {
                        tell(R.string.worring_error_token);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    tell(R.string.error_msg);
                }
            });
        }
    }

    /** Tells the login or bind screen that WeChat's answer could not be used. */
    private static void tell(int message) {
        // Uses the same BindReg test as the success path, so the message reaches the screen whose
        // flow started the request.
        BaseFragment screen = WeixinLinkSDK.BindReg.equals("BindAccountReg") ? UIInstance.bindFrag : UIInstance.loginFrag;
        Toast.makeText(screen.getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The refresh request is asynchronous, so the returned value is what isWXRefSuc held when this
     * method returns; the callbacks set the flag afterwards for later reads.
     */
    public static boolean refToken(String Tokenstr) {

        OkHttpUtils.get().url("https://api.weixin.qq.com/sns/oauth2/refresh_token")
                .addParams("appid", Config.WECHAT_APP_ID)
                .addParams("refresh_token", Tokenstr)
                .addParams("grant_type", "refresh_token")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                SdkBase.isWXRefSuc = false;
            }

            @Override
            public void onResponse(String response, int id) {

                WXAccessTokenEntity tokenBean = JSON.parseObject(response, WXAccessTokenEntity.class);
                // Token, openid and refresh token are overwritten even when the reply lacks them,
                // and success is judged on the access token alone.
                if (tokenBean != null) {
                    SdkBase.WXToken = tokenBean.getAccess_token();
                    SdkBase.WXopenID = tokenBean.getOpenid();
                    SdkBase.WEReToken = tokenBean.getRefresh_token();
                    Log.i("LoginOther", "refresh token received");

                    if (SdkBase.WXToken != null) {
                        SdkBase.isWXRefSuc = true;
                    } else {
                        SdkBase.isWXRefSuc = false;
                    }
                } else {
                    SdkBase.isWXRefSuc = false;
                }
            }
        });


        return SdkBase.isWXRefSuc;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A reused activity dispatches the new intent the same way as onCreate and then always
        // closes.
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("onDestroy", "onDestroy Loging_doing");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
