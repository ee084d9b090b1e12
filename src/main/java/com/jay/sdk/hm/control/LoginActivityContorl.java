/*
 * Base activity that runs automatic sign-in and startup configuration, leaving the outcome to
 * hooks that are empty here: userInfoSuccess, userInfoOtherSuccess, showUI and onCreateED.
 * Password login picks stored credentials, posts them, and then loads user info through
 * fetchUserInfo. The refresh-token entry points try the stored long refresh token first and fall
 * back to password login or third-party login. refToken renews a WeChat token into SdkBase statics
 * before loginOther posts the platform token, and fetchOtherUserInfo then loads the profile. The
 * static mCallback and the addIndex retry counter are shared by every path, and
 * GetInferConfigInfor always ends in onCreateED.
 */
package com.jay.sdk.hm.control;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseActivity;
import com.jay.sdk.hm.base.WXAccessTokenEntity;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.net.bean.LoginResult;
import com.jay.sdk.hm.net.bean.OtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.bean.StartShowActivityResult;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.bean.UserInforOtherResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.AESUtil;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.LoginToast;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class LoginActivityContorl extends BaseActivity {

    /**
     * Host callback for login results; every use is guarded by a null check, so leaving it null
     * only silences reports.
     */
    public static HmCallback mCallback;

    /**
     * Retry counter for re-login after a failed user-info fetch. Both fetch methods reset it to 0
     * and call showUI once it passes 3, and it is shared between them.
     */
    public int addIndex = 0;


    /**
     * Tries the stored refresh token first. On a server error code, an unparsable reply or a
     * network failure it falls back to a full third-party login through loginOther.
     */
    public void loginOtherRefresh(final Context context) {
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("refresh_token", UserStore.GetLongRefreshToken(context));
        APIUtil.getUtil().updataRefreshTokenLogin(map, new HMSubscriber<RegisterResult>() {
            @Override
            public void onNext(RegisterResult result) {
                super.onNext(result);
                doShowLoadingDialog();
                try {
                    Log.i("", "Log.ionErroronErroronErroronErroronError;");
                    // The reply is re-read by parsing its toString() output as JSON into
                    // UserInfoResult, so this works only if that output is JSON with matching
                    // field names; otherwise Gson throws and the catch starts loginOther.
                    String json = result.toString();
                    Gson gson = new Gson();
                    UserInfoResult userInforResult = gson.fromJson(json, UserInfoResult.class);
                    // On success the rotated refresh token is stored before the hook is given the
                    // access token, the parsed info and the raw JSON.
                    if (userInforResult.error <= 0) {
                        UserStore.SetLongRefreshToken(context, userInforResult.refresh_token);
                        userInfoSuccess(userInforResult.access_token, userInforResult, json);
                    } else {
                        loginOther(context);
                    }

                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    loginOther(context);
                }


            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(context).showToast(R.string.error_msg, Toast.LENGTH_LONG);
                // The fallback login still runs after the toast, so a network failure on refresh
                // leads straight into a third-party login attempt.
                loginOther(context);
            }
        });

    }

    /**
     * Same refresh-first flow as loginOtherRefresh, but the fallback is account-and-password
     * login.
     */
    public void loginRefresh(final Context context) {
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("refresh_token", UserStore.GetLongRefreshToken(context));
        APIUtil.getUtil().updataRefreshTokenLogin(map, new HMSubscriber<RegisterResult>() {
            @Override
            public void onNext(RegisterResult result) {
                super.onNext(result);
                doShowLoadingDialog();
                try {
                    String json = result.toString();
                    Gson gson = new Gson();
                    UserInfoResult userInforResult = gson.fromJson(json, UserInfoResult.class);
                    if (userInforResult.error <= 0) {
                        UserStore.SetLongRefreshToken(context, userInforResult.refresh_token);
                        userInfoSuccess(userInforResult.access_token, userInforResult, json);
                    } else {
                        login(context);
                    }

                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    login(context);
                }


            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                doHideLoadingDialog();
                ToastUtil.getInstance(context).showToast(R.string.error_msg, Toast.LENGTH_LONG);
                // The fallback runs even after a network error, and login() itself shows the UI
                // when no credentials are stored.
                login(context);
            }
        });

    }

    /**
     * Hook for a successful login; empty here, so nothing happens after login unless a subclass
     * overrides it.
     */
    public void userInfoSuccess(String access_token, UserInfoResult userInfo, String json) {

    }


    /**
     * Exchanges a WeChat refresh token at the WeChat OAuth refresh endpoint using the configured
     * app id. When the reply holds an access token, that token, the openid and the new refresh
     * token go into SdkBase statics and loginOther continues with them. Otherwise a warning is
     * shown and showUI returns control to the user.
     */
    public void refToken(String refToken) {


        OkHttpUtils.get()
                .url("https://api.weixin.qq.com/sns/oauth2/refresh_token")
                .addParams("appid", Config.WECHAT_APP_ID)
                .addParams("refresh_token", refToken)
                .addParams("grant_type", "refresh_token")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The flag is cleared only on a network failure; the success path does not
                        // set it.
                        SdkBase.isWXRefSuc = false;
                        String str_worring = getApplicationContext().getResources().getString(R.string.worring_error_token);
                        // From Android 7.0 (API 24) on, ToastUtil is always used; older versions
                        // use LoginToast when Config.IsToast is set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            ToastUtil.getInstance(getBaseContext()).showToast(str_worring, Toast.LENGTH_LONG);
                        } else {
                            if (Config.IsToast) {
                                LoginToast.MakeText(getBaseContext(), str_worring).show();
                            } else {
                                ToastUtil.getInstance(getBaseContext()).showToast(str_worring, Toast.LENGTH_LONG);
                            }
                        }

                        showUI();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        doShowLoadingDialog();
                        WXAccessTokenEntity entity = JSON.parseObject(response, WXAccessTokenEntity.class);
                        // A null parse result, or a reply without access_token such as an error
                        // object, counts as failure and takes the warning path.
                        if (entity != null && entity.getAccess_token() != null) {
                            SdkBase.WXToken = entity.getAccess_token();
                            SdkBase.WXopenID = entity.getOpenid();
                            SdkBase.WEReToken = entity.getRefresh_token();
                            // The WeChat values must be in SdkBase before this call, because
                            // loginOther reads them from there.
                            loginOther(getApplicationContext());

                        } else {
                            String str_worring = getApplicationContext().getResources().getString(R.string.worring_error_token);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                ToastUtil.getInstance(getBaseContext()).showToast(str_worring, Toast.LENGTH_LONG);
                            } else {
                                if (Config.IsToast) {
                                    LoginToast.MakeText(getBaseContext(), str_worring).show();
                                } else {
                                    ToastUtil.getInstance(getBaseContext()).showToast(str_worring, Toast.LENGTH_LONG);
                                }
                            }

                            showUI();
                        }


                    }
                });
    }


    /**
     * Builds the third-party login request from whichever platform flags in UserStore read
     * "login". The blocks run in the order WeChat, QQ, Facebook, Google and write the same keys,
     * so if several flags are set the last one wins; for example, with both WeChat and Google set,
     * the Google token and type are sent. If none is set, only app_server_type is posted.
     */
    public void loginOther(final Context context) {
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        if (UserStore.getWeiChartLogin(this).equals("login")) {
            // The WeChat token and openid come from SdkBase statics that refToken fills, unlike
            // the other platforms, whose tokens are read from UserStore.
            map.put("ptoken", SdkBase.WXToken);
            map.put("openid", SdkBase.WXopenID);
            map.put("ptype", Config.WECHAT);
            map.put("os", "0");
            map.put("platform", "0");
            map.put("appid", Config.GAME_ID);
            map.put("area_id", "");
        }
        if (UserStore.getQQLogin(this).equals("login")) {
            map.put("ptoken", UserStore.getQQAccessToken(this));
            map.put("ptype", Config.QQ);
            map.put("os", "0");
            map.put("platform", "0");
            map.put("appid", Config.GAME_ID);
            map.put("area_id", "");
        }
        if (UserStore.getFaceBookLogin(this).equals("login")) {
            map.put("ptoken", UserStore.getFaceBookToken(this));
            map.put("ptype", Config.FACEBOOK);
            map.put("os", "0");
            map.put("platform", "0");
            map.put("appid", Config.GAME_ID);
            map.put("area_id", "");
        }
        if (UserStore.getGoogleLogin(this).equals("login")) {
            map.put("ptoken", UserStore.getGoogleToken(this));
            map.put("ptype", Config.GOOGLE);
            map.put("os", "0");
            map.put("platform", "0");
            map.put("appid", Config.GAME_ID);
            map.put("area_id", "");
        }
        // Added in every case, outside the platform blocks.
        map.put("app_server_type", Config.ServerType);
        APIUtil.getUtil().loginOtherReg(map, new HMSubscriber<OtherResult>() {

            @Override
            public void onNext(OtherResult result) {
                super.onNext(result);
                doHideLoadingDialog();
                try {

                    // On success the access token and login type 2 are stored and the refresh
                    // token saved, and then the profile is loaded with isRelogin false, so no
                    // retry happens there.
                    if (result.error <= 0) {
                        UserStore.updataOtherLToken(result.access_token, context);
                        UserStore.setLogingType(context, 2);
                        UserStore.SetLongRefreshToken(context, result.refresh_token);
                        fetchOtherUserInfo(result.access_token, false, context);


                    } else {
                        doHideLoadingDialog();
                        showUI();
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    showUI();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                showUI();
            }

        });

    }

    /**
     * Loads the profile for a third-party login. The raw body string is kept and given to
     * userInfoOtherSuccess along with the parsed result.
     */
    private void fetchOtherUserInfo(final String token, final boolean isRelogin, final Context context) {
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> response) {
                super.onNext(response);
                doShowLoadingDialog();
                try {
                    // A response body can be read only once, so the string is kept and reused both
                    // for parsing and for the hook.
                    String userInforStr = response.body().string();
                    Gson gson = new Gson();
                    UserInforOtherResult userInforResult = gson.fromJson(userInforStr, UserInforOtherResult.class);
                    Log.i("", "");
                    if (userInforResult.error <= 0) {
                        userInfoOtherSuccess(token, userInforResult, userInforStr);
                    } else if (isRelogin) {
                        addIndex++;
                        if (addIndex > 3) {
                            addIndex = 0;
                            showUI();
                            return;
                        }
                        login(context);

                    } else {
                        // Without isRelogin the failure goes straight to the callback and the UI.
                        if (mCallback != null) {
                            mCallback.loginFailed(analysisError(userInforResult.error, context));
                        }
                        showUI();
                    }

                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    showUI();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(context).showToast(R.string.error_msg, Toast.LENGTH_LONG);
                showUI();
            }
        });

    }

    /**
     * Hook for a successful third-party login; empty here.
     */
    public void userInfoOtherSuccess(String access_token, UserInforOtherResult userInfo, String json) {

    }


    /**
     * Password login using stored credentials. If none are found, it shows the UI without sending
     * a request.
     */
    public void login(final Context context) {
        String name = "";
        String pwd = "";
        // Priority order: the saved account pair, then the quick-account pair, then the encrypted
        // file. A pair is used only when both its name and its password are non-empty.
        if (TextUtils.isEmpty(UserStore.getAUserAccount(this)) || TextUtils.isEmpty(UserStore.getAUserPwd(this))) {
            if (TextUtils.isEmpty(UserStore.getQuickUserAccount(this)) || TextUtils.isEmpty(UserStore.getQuickUserPwd(this))) {
                // Fall back to the encrypted "account,password" pair stored on external storage
                String encrypted = SDUtil.readDataFromSD();
                String decrypted = AESUtil.decrypt(encrypted);
                if (!TextUtils.isEmpty(decrypted)) {
                    // The decrypted text must be exactly "name,password". Any other shape, such as
                    // a password that itself holds a comma and so gives three parts, leaves both
                    // values empty and ends at showUI.
                    String[] split = decrypted.split(",");
                    if (split.length == 2) {
                        name = split[0];
                        pwd = split[1];
                    }
                }
            } else {
                name = UserStore.getQuickUserAccount(this);
                pwd = UserStore.getQuickUserPwd(this);
            }
        } else {
            name = UserStore.getAUserAccount(this);
            pwd = UserStore.getAUserPwd(this);
        }

        // Covers every branch above that found nothing usable.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            showUI();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("username", name);
        map.put("password", pwd);
        map.put("platform", "0");
        map.put("app_server_type", Config.ServerType);
        map.put("appid", Config.GAME_ID);
        APIUtil.getUtil().login(map, new HMSubscriber<LoginResult>() {

            @Override
            public void onNext(LoginResult result) {
                super.onNext(result);
                try {
                    if (result.error <= 0) {
                        // Success moves on to loading user info with isRelogin false, and stores
                        // the new refresh token for later refresh-first logins.
                        fetchUserInfo(result.access_token, false, context);
                        UserStore.SetLongRefreshToken(context, result.refresh_token);
                    } else {
                        // A login rejected by the server reports the analysed error to the
                        // callback and shows the UI.
                        if (mCallback != null) {
                            mCallback.loginFailed(analysisError(result.error, context));
                        }
                        showUI();
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    showUI();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                showUI();
            }

        });

    }


    /**
     * Loads the profile after a password or refresh login and hands the raw JSON and parsed result
     * to userInfoSuccess.
     */
    public void fetchUserInfo(final String token, final boolean isRelogin, final Context context) {
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {

            @Override
            public void onNext(Response<ResponseBody> response) {

                super.onNext(response);
                try {
                    String userInforStr = response.body().string();
                    Gson gson = new Gson();
                    UserInfoResult userInforResult = gson.fromJson(userInforStr, UserInfoResult.class);
                    if (userInforResult.error <= 0) {
                        userInfoSuccess(token, userInforResult, userInforStr);
                    } else {
                        // The limit is checked before any increment and applies even when
                        // isRelogin is false, so a counter left above 3 shows the UI with no
                        // failure callback. With isRelogin, values 0 to 3 each allow one more try,
                        // which gives up to four retries before the reset.
                        if (addIndex > 3) {
                            addIndex = 0;
                            showUI();
                            return;
                        }
                        if (isRelogin) {
                            addIndex++;
                            // A stored refresh token means the retry goes through loginRefresh; an
                            // empty one means a plain password login.
                            if (!UserStore.GetLongRefreshToken(context).equals("")) {
                                loginRefresh(context);
                            } else {
                                login(context);
                            }
                        } else {
                            if (mCallback != null) {
                                mCallback.loginFailed(analysisError(userInforResult.error, context));
                            }
                            showUI();
                        }

                    }

                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    // Any failure to read or parse the body shows a long-form login error toast
                    // before the UI.
                    ToastUtil.getInstance(context).showToast(context.getString(R.string.loginlong_time_error), Toast.LENGTH_LONG);
                    showUI();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                showUI();
            }
        });

    }


    /**
     * Fetches startup configuration with no parameters, and the result is written to statics
     * through SetNumberToStatic. onCreateED is then called with the saved state in every outcome:
     * success, error code, exception, network error, or a throw while sending the request. Startup
     * therefore always continues.
     */
    public void GetInferConfigInfor(final Bundle savedInstanceState) {
        Log.i("result_result_result_", "result_result_result_1001.101");
        doShowLoadingDialog();
        HashMap<String, String> map = new HashMap();

        try {
            APIUtil.getUtil().getInferConfig(map, new HMSubscriber<StartShowActivityResult>(){
                @Override
                public void onNext(StartShowActivityResult result) {
                    super.onNext(result);
                    doShowLoadingDialog();
                    try {
                        Log.i("result_result_result_", "result");
                        Gson gson = new Gson();
                        String resultStr = gson.toJson(result);
                        // Runs before the error check, so the values are copied whatever the error
                        // code is.
                        result.SetNumberToStatic(result);
                        Log.i("result_result_result_", "result" + resultStr);

                        if (result.error <= 0) {
                            doHideLoadingDialog();
                            onCreateED(savedInstanceState);
                        } else {
                            doHideLoadingDialog();
                            onCreateED(savedInstanceState);
                        }

                    } catch (Exception e) {

                        Log.i("result_result_result_", "result_result_result_1001.14455");
                        doHideLoadingDialog();
                        onCreateED(savedInstanceState);
                    }

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);

                    Log.i("result_result_result_", "result_result_result_1001.17766533");
                    doHideLoadingDialog();
                    onCreateED(savedInstanceState);
                }
            });
        } catch (Throwable e) {
            onCreateED(savedInstanceState);
        }

    }

    /**
     * Hook called whenever automatic login gives up or fails; empty here.
     */
    public void showUI() {

    }

    /**
     * Hook that carries on activity creation once configuration loading has finished; empty here.
     */
    public void onCreateED(Bundle savedInstanceState) {

    }
}
