/*
 * Sends account-binding requests without real-name data and reports the server's answer through
 * toasts, screen changes and the HmCallback. doOtherBindler binds a third-party login to the typed
 * username and password. doBindler replaces the stored quick-account credentials with them. Each
 * method shows the loading dialog, sends one request through APIUtil and hides the dialog in its
 * HMSubscriber. A non-positive error code goes to an empty bindSuccess overload for a subclass to
 * override, and a positive one goes to analysisError and bindAccountFailed; every toast here uses
 * Toast.LENGTH_LONG.
 */
package com.jay.sdk.hm.control;

import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.net.bean.HmOtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

public class RegBindContorl extends BaseFragment {
    /**
     * The four login checks each write identical keys and values. Several active flags therefore
     * change nothing, while no active flag leaves out the token, credentials, os and appid.
     */
    protected void doOtherBindler(final HmCallback mCallback, EditText editAccount, EditText editNewPassword) {
        doShowLoadingDialog();
        Map<String, String> paramMap = new HashMap<>();
        if (UserStore.getWeiChartLogin(mActivity).equals("login")) {
            paramMap.put("access_token", UserStore.getToken(mActivity));
            paramMap.put("username", editAccount.getText().toString());
            paramMap.put("password", editNewPassword.getText().toString());
            paramMap.put("os", "0");
            paramMap.put("appid", Config.GAME_ID);
        }

        if (UserStore.getQQLogin(mActivity).equals("login")) {
            paramMap.put("access_token", UserStore.getToken(mActivity));
            paramMap.put("username", editAccount.getText().toString());
            paramMap.put("password", editNewPassword.getText().toString());
            paramMap.put("os", "0");
            paramMap.put("appid", Config.GAME_ID);
        }

        if (UserStore.getFaceBookLogin(mActivity).equals("login")) {
            paramMap.put("access_token", UserStore.getToken(mActivity));
            paramMap.put("username", editAccount.getText().toString());
            paramMap.put("password", editNewPassword.getText().toString());
            paramMap.put("os", "0");
            paramMap.put("appid", Config.GAME_ID);
        }

        if (UserStore.getGoogleLogin(mActivity).equals("login")) {
            paramMap.put("access_token", UserStore.getToken(mActivity));
            paramMap.put("username", editAccount.getText().toString());
            paramMap.put("password", editNewPassword.getText().toString());
            paramMap.put("os", "0");
            paramMap.put("appid", Config.GAME_ID);
        }


        paramMap.put("is_reg", "1");
        paramMap.put("app_server_type", Config.ServerType);
        // ID_verify is "0" and no realname or ID_card keys are sent. This third-party request also
        // sends platform "0", which RegBindAllContorl's third-party request leaves out.
        paramMap.put("ID_verify", "0");
        paramMap.put("platform", "0");

        APIUtil.getUtil().bindOtherToHmAccReg(paramMap, new HMSubscriber<HmOtherResult>() {
            @Override
            public void onNext(HmOtherResult hmOtherResult) {
                doHideLoadingDialog();
                super.onNext(hmOtherResult);
                try {
                    if (hmOtherResult.error <= 0) {
                        bindSuccess(hmOtherResult);
                    } else {
                        // For every positive code, the generic toast and bindAccountFailed come
                        // first. For 50203 the error_50203 toast follows and LoginFragment is
                        // started, so that code gives two toasts and one failed callback.
                        // RegBindAllContorl instead returns before its generic step.
                        String failedMsg = analysisError(hmOtherResult.error, mActivity);
                        ToastUtil.getInstance(mActivity).showToast(failedMsg, Toast.LENGTH_LONG);
                        if (mCallback != null) {
                            mCallback.bindAccountFailed(failedMsg);
                        }
                        if (hmOtherResult.error == 50203) {
                            String failed = mActivity.getString(R.string.error_50203);
                            ToastUtil.getInstance(mActivity).showToast(failed, Toast.LENGTH_LONG);
                            start(LoginFragment.newInstance());
                        }
                        Log.i("BinderOther", "BinderOther " + hmOtherResult.error);
                    }
                } catch (Exception e) {
                    // Exceptions are only logged; no toast or callback follows.
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A request failure shows error_msg; mCallback is not called.
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * old_username and old_password come from the stored quick account, and new_username and
     * new_password come from the two fields.
     */
    public void doBindler(final HmCallback mCallback, EditText editAccount, EditText editNewPassword) {
        doShowLoadingDialog();
        Map<String, String> paramMap = new HashMap<>();

        paramMap.put("appid", Config.GAME_ID);
        paramMap.put("old_username", UserStore.getQuickUserAccount(mActivity));
        paramMap.put("old_password", UserStore.getQuickUserPwd(mActivity));
        paramMap.put("new_username", editAccount.getText().toString());
        paramMap.put("new_password", editNewPassword.getText().toString());
        paramMap.put("app_server_type", Config.ServerType);
        paramMap.put("ID_verify", "0");
        paramMap.put("platform", "0");
        paramMap.put("access_token", UserStore.getToken(mActivity));

        APIUtil.getUtil().bindAccount(paramMap, new HMSubscriber<RegisterResult>() {
            @Override
            public void onNext(RegisterResult registerResult) {
                doHideLoadingDialog();
                super.onNext(registerResult);
                try {
                    if (registerResult.error <= 0) {
                        bindSuccess(registerResult);
                        // The bind_success toast appears only after bindSuccess returns without
                        // throwing.
                        ToastUtil.getInstance(mActivity).showToast(mActivity.getString(R.string.bind_success), Toast.LENGTH_LONG);
                    } else {
                        String msg = analysisError(registerResult.error, mActivity);
                        ToastUtil.getInstance(mActivity).showToast(msg, Toast.LENGTH_LONG);
                        if (mCallback != null) {
                            mCallback.bindAccountFailed(msg);
                        }
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Empty hooks chosen by reply type: doBindler reaches this RegisterResult overload, and
     * doOtherBindler reaches the HmOtherResult one.
     */
    public void bindSuccess(RegisterResult registerResult) {

    }

    public void bindSuccess(HmOtherResult otherResult) {

    }
}
