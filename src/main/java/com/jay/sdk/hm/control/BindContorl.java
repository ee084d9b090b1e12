/*
 * Each bind builds a parameter map, shows the loading dialog and sends one request through
 * APIUtil; the answer hides the dialog again. doRegister and doBindler add the common fields in
 * bindParams and share the answer handling of bindSubscriber, which treats an error code of zero
 * or below as success. A refusal is shown as a toast and reported to LoginActivity.mCallback when
 * it is set, while a network failure only shows the generic error toast.
 */
package com.jay.sdk.hm.control;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.net.bean.OtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the current login to an existing account (a quick-registered guest through doRegister, a
 * third-party login through doBindler), or the current account to a third-party identity.
 * Subclasses act on an account bind by overriding registerSuccess.
 */
public class BindContorl extends BaseFragment {

    /**
     * Binds the stored quick account to the typed existing account.
     */
    public void doRegister(EditText editAccount, EditText editPassword, Context context) {
        // The old credentials come from the stored quick account and the new ones from the fields
        // exactly as typed; nothing here checks for empty input.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("old_username", UserStore.getQuickUserAccount(context));
        paramMap.put("old_password", UserStore.getQuickUserPwd(context));
        paramMap.put("username", editAccount.getText().toString());
        paramMap.put("password", editPassword.getText().toString());
        // Shown before the request is sent; both onNext and onError hide it again.
        doShowLoadingDialog();
        APIUtil.getUtil().updataBindHmAccoun(bindParams(paramMap, context), bindSubscriber(context));
    }

    /**
     * Binds the current third-party login to the typed existing account.
     */
    public void doBindler(EditText editAccount, EditText editPassword, Context context) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("username", editAccount.getText().toString());
        paramMap.put("password", editPassword.getText().toString());
        doShowLoadingDialog();
        APIUtil.getUtil().updataBindAccountToOther(bindParams(paramMap, context), bindSubscriber(context));
    }

    /**
     * Adds to and returns the same map, so the caller's entries go into the request unchanged.
     */
    private Map<String, String> bindParams(Map<String, String> paramMap, Context context) {
        paramMap.put("access_token", UserStore.getToken(context));
        paramMap.put("appid", Config.GAME_ID);
        paramMap.put("app_server_type", Config.ServerType);
        paramMap.put("platform", "0");
        return paramMap;
    }

    private HMSubscriber<RegisterResult> bindSubscriber(final Context context) {
        return new HMSubscriber<RegisterResult>() {
            @Override
            public void onNext(RegisterResult registerResult) {
                // Hidden first, so the dialog goes away even when handling the answer throws
                // below.
                doHideLoadingDialog();
                super.onNext(registerResult);
                try {
                    // Zero or any negative code counts as success and goes to the registerSuccess
                    // hook; a positive code is turned into a message by analysisError.
                    if (registerResult.error <= 0) {
                        registerSuccess(registerResult);
                    } else {
                        bindFailed(analysisError(registerResult.error, context), context);
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request never reaches bindAccountFailed; only the toast is shown.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(context).showToast(R.string.error_msg, Toast.LENGTH_LONG);
            }
        };
    }

    /**
     * Shows the server's refusal and reports it through bindAccountFailed.
     */
    private void bindFailed(String msg, Context context) {
        ToastUtil.getInstance(context).showToast(msg, Toast.LENGTH_LONG);
        if (LoginActivity.mCallback != null) {
            LoginActivity.mCallback.bindAccountFailed(msg);
        }
    }

    /**
     * An empty hook: the base class does nothing on success, not even closing the screen.
     */
    public void registerSuccess(RegisterResult result) {

    }

    /**
     * Links the third-party identity of ptype type, kept by its SDK helper, to the account logged
     * in now. The bind is reported through BindUserAccount.
     */
    public void bindAccontOther(final Activity activity, final Context context, int type) {
        // The type is compared as a string with the configured ptypes. For example, 14 gives "14",
        // which matches the default Config.WECHAT and sends the WeChat token and openid; a type
        // that matches none sends no ptoken at all.
        String ptype = String.valueOf(type);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("access_token", UserStore.getToken(context));
        if (ptype.equals(Config.WECHAT)) {
            paramMap.put("ptoken", SdkBase.WXToken);
            paramMap.put("openid", SdkBase.WXopenID);
        } else if (ptype.equals(Config.QQ)) {
            paramMap.put("ptoken", UserStore.getQQAccessToken(context));
        } else if (ptype.equals(Config.FACEBOOK)) {
            paramMap.put("ptoken", UserStore.getFaceBookToken(context));
        } else if (ptype.equals(Config.GOOGLE)) {
            paramMap.put("ptoken", UserStore.getGoogleToken(context));
        }
        paramMap.put("ptype", ptype);
        paramMap.put("os", "0");
        paramMap.put("appid", Config.GAME_ID);
        paramMap.put("area_id", "");
        doShowLoadingDialog();
        APIUtil.getUtil().bindOtherQuickReg(paramMap, new HMSubscriber<OtherResult>() {
            @Override
            public void onNext(OtherResult otherResult) {
                doHideLoadingDialog();
                super.onNext(otherResult);
                try {
                    // On success the toast comes first, then BindUserAccount with the access_token
                    // from the answer, then the activity closes; on a refusal the screen stays
                    // open.
                    if (otherResult.error <= 0) {
                        ToastUtil.getInstance(context).showToast(context.getString(R.string.bind_success), Toast.LENGTH_LONG);
                        if (LoginActivity.mCallback != null) {
                            LoginActivity.mCallback.BindUserAccount(otherResult.access_token);
                        }
                        activity.finish();
                    } else {
                        bindFailed(analysisError(otherResult.error, context), context);
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(context).showToast(R.string.error_msg, Toast.LENGTH_LONG);
            }
        });
    }
}
