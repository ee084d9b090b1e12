/*
 * Sends a username and password login and, separately, a user-info lookup by access token. Each
 * request goes through APIUtil, and the reply is handled in the callbacks of an HMSubscriber. On
 * an error code of zero or below, each flow passes the parsed result to an empty hook for a
 * subclass to fill in. On a positive code it shows a toast with the text from analysisError and
 * reports fastLoginFailed. The two flows share no state in this class.
 */
package com.jay.sdk.hm.control;

import android.util.Log;

import com.google.gson.Gson;
import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.net.bean.LoginResult;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Login flows for the quick-login screen. The empty hooks userInfoSuccess and loginSuccess are
 * meant to be overridden, and HmCallback is called only when the server returns an error code or
 * an answer that cannot be read.
 */
public class LoginQucikControl extends BaseFragment {
    /**
     * Failures are reported to the static LoginActivity.mCallback, not to a callback passed in, so
     * nothing is reported while that field is null. This method never shows a loading dialog, but
     * it hides one when any reply or error arrives.
     */
    public void fetchUserInfo(final String token) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> mResponseBodyResponse) {
                doHideLoadingDialog();
                super.onNext(mResponseBodyResponse);
                try {

                    // A null body, an unreadable stream, or JSON that Gson cannot map throws here,
                    // and is reported as fastLoginFailed below.
                    String json = mResponseBodyResponse.body().string();
                    UserInfoResult result = new Gson().fromJson(json, UserInfoResult.class);
                    // Only a positive error code counts as failure. Zero or a negative value goes
                    // to userInfoSuccess, with the raw JSON passed along with the parsed object.
                    if (result.error > 0) {
                        String error = analysisError(result.error, mActivity);
                        ToastUtil.getInstance(getActivity()).showToast(error);
                        if (LoginActivity.mCallback != null) {
                            LoginActivity.mCallback.fastLoginFailed(error);
                        }
                        Log.i("LogingSuccess", "UserInfor Error");
                    } else {
                        Log.i("LogingSuccess", "UserInfor LogingSuccess");
                        userInfoSuccess(token, result, json);
                    }

                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    Log.i("LogingSuccess", "UserInfor HMLog");
                    String error = mActivity.getString(R.string.error_00000);
                    ToastUtil.getInstance(getActivity()).showToast(error);
                    if (LoginActivity.mCallback != null) {
                        LoginActivity.mCallback.fastLoginFailed(error);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport error only shows a toast and writes a log line. No callback is told
                // about it.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(getActivity()).showToast(R.string.error_msg);
                Log.i("LogingSuccess", "UserInfor Error");
            }
        });
    }

    /**
     * Empty hook, given the token, the parsed result and the raw JSON after a successful lookup.
     */
    public void userInfoSuccess(String token,UserInfoResult result,String json) {
    }
    /*
    * 登陆
    * */
    public void login(String name, String pwd,final HmCallback mCallback) {

        // Both branches of onNext hide this dialog as their first step, so it is already down if a
        // later step throws into the catch block.
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("username", name);
        map.put("password", pwd);
        map.put("app_server_type", Config.ServerType);
        map.put("platform", "0");
        map.put("appid", Config.GAME_ID);
        APIUtil.getUtil().login(map, new HMSubscriber<LoginResult>() {
            @Override
            public void onNext(LoginResult mLoginResult) {
                super.onNext(mLoginResult);
                try {

                    if (mLoginResult.error > 0) {
                        doHideLoadingDialog();
                        String error = analysisError(mLoginResult.error, mActivity);
                        ToastUtil.getInstance(mActivity).showToast(error);
                        if (mCallback != null) {
                            mCallback.fastLoginFailed(error);
                        }
                    } else {
                        doHideLoadingDialog();
                        // Login type 1 marks a username and password login, and loginOther in
                        // LoginResultControl stores 2. Both values are stored before the hook
                        // runs.
                        UserStore.setLogingType(getContext(),1);
                        UserStore.SetLongRefreshToken(mActivity,mLoginResult.refresh_token);
                        loginSuccess(mLoginResult);
                    }

                } catch (Exception e) {
                    // Reached when a store call or loginSuccess throws. The error code is checked
                    // again, and a server error here is reported as fastLoginFailed.
                    HMLog.printStackTrace(e);

                    if (mLoginResult.error > 0) {
                        String error = analysisError(mLoginResult.error, mActivity);
                        ToastUtil.getInstance(mActivity).showToast(error);
                        if (mCallback != null) {
                            mCallback.fastLoginFailed(error);
                        }
                    } else {
                        ToastUtil.getInstance(mActivity).showToast(mActivity.getString(R.string.error_00000));
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                Log.i("LogingSuccess", "Error" + R.string.error_msg);
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });

    }

    /**
     * Empty hook, called after the login type and refresh token have been stored.
     */
    public void loginSuccess(LoginResult mLoginResult) {
    }
}
