/*
 * Keeps one Tencent client for QQ login and, once QQ returns its login values, stores the token
 * and sends it either to binding or to plain login. regToQQ records the context and creates the
 * Tencent instance with the configured app id on its first call. LoginQQ starts an "all"-scope
 * login from a login fragment or a bind fragment. initOpenidAndToken takes the response JSON, sets
 * the token and openid on the client, copies the token into SdkBase.QQToken and uses the static
 * BindReg to pick UserStore's bind or login update. regToQQ must run first, since the other
 * methods use mTencent.
 */
package com.jay.sdk.hm.linkSDK;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.ui.BindFragment;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * QQ登录 关键信息 传输
 */
public class QQLinkSDK {
    private int QQLoginCode;
    private static QQLinkSDK _qqLinkSDK;
    private Tencent mTencent;

    public static String BindReg;
    private String token;
    private String expires;
    private String openId;
    /**
     * Replaced on every regToQQ call and used both for the UserStore updates and for the error
     * toast.
     */
    private Context context;
    private UserInfo userInfo;

    /**
     * 注册到腾讯
     *
     * @param context 上下文
     */
    public Tencent regToQQ(Context context) {
        this.context = context;
        // Only the first call creates the client; later calls return that same client even when
        // given another context, though this.context is still updated.
        if (null == mTencent) {
            mTencent = Tencent.createInstance(Config.QQ_LOGIN_APP_ID, context.getApplicationContext());
        }
        return mTencent;
    }

    /**
     * Returns null if regToQQ has not run yet.
     */
    public Tencent regToQQout() {
        return mTencent;
    }

    /**
     * 登录到QQ
     *
     * @param fragment 发起登录的页面
     * @param listener 登录回调
     */
    public void LoginQQ(BaseFragment fragment, LoginFragment.BaseUiListener listener) {
        mTencent.login(fragment, "all", listener);
    }

    /**
     * Same as the login overload; only the listener type differs.
     */
    public void LoginQQ(BaseFragment fragment, BindFragment.BaseUiListener listener) {
        mTencent.login(fragment, "all", listener);
    }

    public static QQLinkSDK qqLinkSDK() {
        if (null == _qqLinkSDK) {
            _qqLinkSDK = new QQLinkSDK();

        }
        return _qqLinkSDK;
    }

    /**
     * 保存qq的openid和token，并用token进行登录或绑定
     *
     * @param values qq登录返回的数据
     */

    public void initOpenidAndToken(JSONObject values) {
        Log.i("loginOther", "initOpenidAndToken");
        // A missing key throws and lands in the catch, as does any failure in the bind or login
        // calls; the user is told the authorization failed. Nothing is retried.
        try {
            token = values.getString("access_token");
            expires = values.getString("expires_in");
            openId = values.getString("openid");
            // If any of the three values is empty, nothing is stored and neither bind nor login
            // happens, and the user gets no message.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {

                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                SdkBase.QQToken = mTencent.getAccessToken();
                // "BindAccountReg" selects the bind update and the bind screen; any other value
                // selects login.
                if (BindReg.equals("BindAccountReg")) {
                    Log.i("loginOther", "BindAccount");
                    UserStore.updataQQBind(token, context);
                    UIInstance.bindFrag.oBindOrBindO();
                } else {
                    Log.i("loginOther", "LoginAccount");
                    UserStore.updataQQLogin(token, context);
                    Log.i("loginOther", "UIInstance.loginFrag + 1.2" + UIInstance.loginFrag);
                    UIInstance.loginFrag.onlyLoginOther();
                }
            }
        } catch (Exception e) {
            ToastUtil.getInstance(context).showToast(R.string.error_31001);
        }
    }


}
