/*
 * Runs the account flows behind the login screens: username and password login, third-party login,
 * quick registration, and user-info lookups by access token. Each method builds a string map of
 * form fields and sends it through APIUtil, then handles the reply in an HMSubscriber. A positive
 * error code is turned into text by analysisError and shown, or passed to HmCallback. Any other
 * code goes to an empty hook such as loginSuccess or quickregSuccess. loginOther is the only flow
 * that chains requests itself, calling fetchOtherUserInfo after it stores the returned tokens.
 */
package com.jay.sdk.hm.control;

import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.net.bean.LoginResult;
import com.jay.sdk.hm.net.bean.OtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.bean.UserInforOtherResult;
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

public class LoginResultControl extends BaseFragment {


    /**
     * Unlike the one-argument overload, failures go to the passed callback as loginFailed, and the
     * message is also written into the mError view. No loading dialog is shown here, but one is
     * hidden on every reply or error.
     */
    public void fetchUserInfo(final String token,final HmCallback mCallback,final TextView mError) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> mResponseBodyResponse) {
                doHideLoadingDialog();
                super.onNext(mResponseBodyResponse);
                try {
                    // A null body or JSON that Gson cannot map throws here, and is shown and
                    // reported as loginFailed below.
                    String json = mResponseBodyResponse.body().string();
                    UserInfoResult result = new Gson().fromJson(json, UserInfoResult.class);
                    // An error code of zero or below counts as success.
                    if (result.error > 0) {
                        String error = analysisError(result.error, getContext());
                        mError.setText(error);
                        ToastUtil.getInstance(mActivity).showToast(error);
                        if (mCallback != null) {
                            mCallback.loginFailed(error);
                        }
                    } else {
                        userInfoSuccess(token,result,json);
                    }

                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    String error = mActivity.getString(R.string.error_00000);
                    mError.setText(error);
                    ToastUtil.getInstance(mActivity).showToast(error);
                    if (mCallback != null) {
                        mCallback.loginFailed(error);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                // A network error only shows a toast. mError and mCallback are left untouched.
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });
    }

    /**
     * Empty hook, given the token, the parsed result and the raw JSON.
     */
    public void userInfoSuccess(String token,UserInfoResult result, String json) {
    }

    /**
     * Parses into UserInforOtherResult rather than UserInfoResult and, unlike fetchUserInfo, shows
     * its own loading dialog. In onNext, failures reach only the callback, with no toast and no
     * text written to mError.
     */
    public void fetchOtherUserInfo(final String token, final HmCallback mCallback, final TextView mError) {

        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> mResponseBodyResponse) {
                super.onNext(mResponseBodyResponse);
                try {

                    // Hiding the dialog first inside the try means it is already hidden if reading
                    // the body throws.
                    doHideLoadingDialog();
                    String json = mResponseBodyResponse.body().string();
                    UserInforOtherResult result = new Gson().fromJson(json, UserInforOtherResult.class);
                    if (result.error > 0) {
                        if (mCallback != null) {
                            mCallback.loginFailed(analysisError(result.error, getContext()));
                        }
                    } else {
                        userInfoOtherSuccess(token,result,json);
                    }

                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    if (mCallback != null) {
                        mCallback.loginFailed(mActivity.getString(R.string.error_00000));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });

    }

    /**
     * Empty hook for a successful third-party profile lookup.
     */
    public void userInfoOtherSuccess(String token,UserInforOtherResult result, String json) {
    }

    /*
      * 登陆
      * */
    public void login(String name, String pwd, final HmCallback mCallback, final TextView mError) {

        // This overload sets no login type and only stores the refresh token, while the
        // three-argument overload also stores type 1.
        doShowLoadingDialog(false);
        Map<String, String> map = new HashMap<>();
        map.put("username", name);
        map.put("password", pwd);
        map.put("appid", Config.GAME_ID);
        map.put("app_server_type", Config.ServerType);
        // Logged before platform is added, so the line lists only the four key names put so far
        // and none of the values.
        Log.i("LogingSuccess", "Do "+map.keySet());
        map.put("platform", "0");
        APIUtil.getUtil().login(map, new HMSubscriber<LoginResult>() {
            @Override
            public void onNext(LoginResult mLoginResult) {
                super.onNext(mLoginResult);
                try {

                    if (mLoginResult.error > 0) {
                        doHideLoadingDialog();
                        String error = analysisError(mLoginResult.error, getContext());
                        mError.setText(error);
                        ToastUtil.getInstance(mActivity).showToast(error);
                        if (mCallback != null) {
                            mCallback.loginFailed(error);
                            Log.i("LogingSuccess", "Error");
                        }
                    } else {
                        doHideLoadingDialog();
                        Log.i("LogingSuccess",  "Success");
                        UserStore.SetLongRefreshToken(mActivity,mLoginResult.refresh_token);
                        // The refresh token is already stored when loginSuccess runs.
                        loginSuccess(mLoginResult);
                    }

                } catch (Exception e) {
                    // A throw from storing or from loginSuccess is only logged, with no callback
                    // and no toast. The dialog was already hidden in both branches.
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });

    }

    public void loginSuccess(LoginResult mLoginResult) {
    }

    /**
     * Picks a provider from flags kept in UserStore, each compared with the string "login". The
     * blocks do not exclude each other, so when several flags are set, later blocks replace the
     * same keys in the order WeChat, QQ, Facebook, Google. For example, with QQ and Google both
     * set, Google's token and ptype are sent. With no flag set, the request carries only
     * app_server_type.
     */
    public void loginOther(final HmCallback mCallback, final TextView mError) {
        Map<String, String> map = new HashMap<>();

        doShowLoadingDialog();
        if (UserStore.getWeiChartLogin(getContext()).equals("login")) {

            // WeChat takes its token and openid from SdkBase fields, while the other providers
            // read their tokens from UserStore. Only this block sends openid.
            map.put("ptoken", SdkBase.WXToken);
            map.put("openid", SdkBase.WXopenID);
            map.put("ptype", Config.WECHAT);
            map.put("platform", "0");
            map.put("os", "0");
            map.put("appid", Config.GAME_ID);
            map.put("area_id", "");

        }
        if (UserStore.getQQLogin(getContext()).equals("login")) {

            map.put("ptoken", UserStore.getQQAccessToken(getContext()));
            map.put("ptype", Config.QQ);
            map.put("platform", "0");
            map.put("appid", Config.GAME_ID);
            map.put("area_id", "");
            map.put("os", "0");

        }

        // This block puts no os key, so os is present only if the WeChat, QQ or Google block also
        // ran.
        if (UserStore.getFaceBookLogin(getContext()).equals("login")) {
            map.put("ptoken", UserStore.getFaceBookToken(getContext()));
            map.put("ptype", Config.FACEBOOK);
            map.put("platform", "0");
            map.put("appid", Config.GAME_ID);
            map.put("area_id", "");

        }
        if (UserStore.getGoogleLogin(getContext()).equals("login")) {
            map.put("ptoken", UserStore.getGoogleToken(getContext()));
            map.put("ptype", Config.GOOGLE);
            map.put("platform", "0");
            map.put("appid", Config.GAME_ID);
            map.put("area_id", "");
            map.put("os", "0");
        }
        map.put("app_server_type", Config.ServerType);
        // Only the key names of the request are logged.
        Log.i("AlexFB", "获取facebook用户信息成功:" + map.keySet());
        APIUtil.getUtil().loginOtherReg(map, new HMSubscriber<OtherResult>() {
            @Override
            public void onNext(OtherResult mOtherResult) {
                super.onNext(mOtherResult);
                try {

                    if (mOtherResult.error > 0) {
                        doHideLoadingDialog();
                        String error = analysisError(mOtherResult.error, mActivity);
                        Log.i("ErrorError","UUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU");
                        ToastUtil.getInstance(mActivity).showToast(error);
                        if (mCallback != null) {
                            mCallback.loginFailed(error);
                        }
                    } else {
                        doHideLoadingDialog();
                        Log.i("ErrorError","xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
                        // Login type 2 and the tokens are saved before the profile fetch, so they
                        // stay stored even if that lookup fails. The same access token goes to
                        // both updateToken and updataOtherLToken.
                        UserStore.setLogingType(getContext(),2);
                        UserStore.updateToken(mOtherResult.access_token,null,mActivity);
                        UserStore.updataOtherLToken(mOtherResult.access_token,getContext());
                        UserStore.SetLongRefreshToken(mActivity,mOtherResult.refresh_token);
                        // Chains to the profile lookup with the new access token. That call shows
                        // the loading dialog again and ends in userInfoOtherSuccess or
                        // loginFailed.
                        fetchOtherUserInfo(mOtherResult.access_token, mCallback,mError);
                    }

                } catch (Exception e) {
                    // An exception from storing the tokens or from starting the lookup is only
                    // logged.
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });
    }

    /**
     * Requests a generated account by sending only the app id, server type and platform, with no
     * user input.
     */
    public void quickreg(final HmCallback mCallback) {
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("appid", Config.GAME_ID);
        map.put("app_server_type", Config.ServerType);
        map.put("platform", "0");

        APIUtil.getUtil().quickreg(map, new HMSubscriber<RegisterResult>() {
            @Override
            public void onNext(RegisterResult mQuickReg) {
                super.onNext(mQuickReg);
                // The dialog is hidden before the try, so every reply clears it, even one that
                // makes the code below throw.
                doHideLoadingDialog();
                try {
                    if (mQuickReg.error > 0) {
                        String error = analysisError(mQuickReg.error, getContext());
                        ToastUtil.getInstance(mActivity).showToast(error);
                        if (mCallback != null) {
                            mCallback.quickRegisterFailed(error);
                        }
                    } else {
                        quickregSuccess(mQuickReg);
                    }

                } catch (Exception e) {
                    // A throw from analysisError or quickregSuccess is only logged, and the
                    // callback is not told.
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });
    }
    /**
     * Empty hook, given the registration result when its error code is zero or below.
     */
    public void quickregSuccess(RegisterResult mQuickRegResult) {
    }


    /**
     * Sends the same request and stores the same values as LoginQucikControl.login, but success
     * goes to QucikloginSuccess.
     */
    public void login(String name, String pwd, final HmCallback mCallback) {

        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("username", name);
        map.put("password", pwd);
        map.put("app_server_type", Config.ServerType);
        map.put("appid", Config.GAME_ID);
        map.put("platform", "0");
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
                        UserStore.setLogingType(getContext(),1);
                        UserStore.SetLongRefreshToken(mActivity,mLoginResult.refresh_token);
                        QucikloginSuccess(mLoginResult);
                    }

                } catch (Exception e) {
                    // Reached when a store call or QucikloginSuccess throws. A server error code
                    // here is reported as fastLoginFailed. Otherwise a fixed toast is shown.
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
     * Empty hook, called after login type 1 and the refresh token have been stored.
     */
    public void QucikloginSuccess(LoginResult mLoginResult) {
    }

    /**
     * Works like LoginQucikControl.fetchUserInfo: failures go to the static
     * LoginActivity.mCallback as fastLoginFailed, and success goes to QuickuserInfoSuccess.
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

                    // A null body or unmappable JSON throws here, and is shown and reported as
                    // fastLoginFailed below.
                    String json = mResponseBodyResponse.body().string();
                    UserInfoResult result = new Gson().fromJson(json, UserInfoResult.class);
                    if (result.error > 0) {
                        String error = analysisError(result.error, mActivity);
                        ToastUtil.getInstance(getActivity()).showToast(error);
                        if (LoginActivity.mCallback != null) {
                            LoginActivity.mCallback.fastLoginFailed(error);
                        }
                        Log.i("LogingSuccess", "UserInfor Error");
                    } else {
                        Log.i("LogingSuccess", "UserInfor LogingSuccess");
                        QuickuserInfoSuccess(token,result,json);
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
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(getActivity()).showToast(R.string.error_msg);
                Log.i("LogingSuccess", "UserInfor Error");
            }
        });
    }

    /**
     * Empty hook, given the token, the parsed result and the raw JSON.
     */
    public void QuickuserInfoSuccess(String token,UserInfoResult result,String json) {
    }

}
