/*
 * Registration screen that checks a username, password and confirmation, registers the account,
 * then fetches the user profile and records a logged-in session. checkALLInput copies the entered
 * username and password into static Config fields, and doRegister sends those fields. A successful
 * register response goes to registerSuccess, which saves tokens and chains fetchUserInfo. A
 * successful profile response goes to userInfoSuccess, which stores the profile, shows a welcome
 * toast and closes the activity. Outcomes are reported through the static LoginActivity.mCallback
 * whenever it is non-null.
 */
package com.jay.sdk.hm.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.LoginToast;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.utils.Validator;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 注册界面
 */
public class RegisterFragment extends BaseFragment {

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }


    protected EditText mName;
    protected EditText mPassword;
    protected EditText mConfirmPassword;
    protected TextView mErrorName;
    protected TextView mErrorPassword;
    protected TextView mErrorConfirm;
    protected View mView;
    protected Button mNext;
    protected TextView mTitle;
    protected ImageView mLeft;
    protected ImageView mClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated only once; later calls return the cached view with its listeners and entered
        // text.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_register, null);
            mNext = (Button) mView.findViewById(R.id.next);
            mErrorConfirm = (TextView) mView.findViewById(R.id.error_confirm);
            mConfirmPassword = (EditText) mView.findViewById(R.id.confirm_password);
            mErrorPassword = (TextView) mView.findViewById(R.id.error_password);
            mPassword = (EditText) mView.findViewById(R.id.password);
            mErrorName = (TextView) mView.findViewById(R.id.error_name);
            mName = (EditText) mView.findViewById(R.id.name);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);

            mClose.setVisibility(View.GONE);
            mClose.setOnClickListener(this);

            mTitle.setText(R.string.traffic_permit_register);
            mLeft.setOnClickListener(this);
            mNext.setOnClickListener(this);
            mName.setOnFocusChangeListener(this);
            mPassword.setOnFocusChangeListener(this);
            mConfirmPassword.setOnFocusChangeListener(this);
            // The button label is set in code, replacing whatever text the layout gives it.
            mNext.setText(R.string.regbind_login);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            // Back pops this fragment off the stack instead of finishing the activity, unlike
            // close.
            pop();
        } else if (id == R.id.next) {
            // The request is sent only when every field check and the match check pass.
            if (checkALLInput()) {
                doRegister();
            }
        } else if (id == R.id.close){
            mActivity.finish();
        }
    }



    /**
     * Sends Config.username and Config.password, which checkALLInput fills, so this must run after
     * that check or it sends whatever Config held before.
     */
    protected void doRegister() {

        doShowLoadingDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", Config.GAME_ID);
        map.put("username", Config.username);
        map.put("password", Config.password);
        map.put("app_server_type", Config.ServerType);
        // Both flags are fixed strings on every registration request.
        map.put("ID_verify", "0");
        map.put("platform", "0");
        APIUtil.getUtil().register(map, new HMSubscriber<RegisterResult>() {

            @Override
            public void onNext(RegisterResult result) {
                // The dialog is hidden as soon as the register response arrives; fetchUserInfo
                // runs afterward without showing it again.
                doHideLoadingDialog();
                super.onNext(result);
                try {
                    // An error of zero or below counts as success and starts the token save and
                    // profile fetch.
                    if (result.error <= 0) {
                        registerSuccess(result);
                    } else {
                        // This code is handled apart from the rest: a fixed long toast shows and
                        // LoginFragment opens, and neither registerFailed nor any other callback
                        // runs.
                        if (21203 == result.error) {
                            ToastUtil.getInstance(mActivity).showToast("注册成功,登录失败需要重新登录", Toast.LENGTH_LONG);
                            start(LoginFragment.newInstance());
                        } else {
                            // Any other positive code toasts the analysisError text and passes the
                            // same text to registerFailed.
                            String errorPrompt= analysisError(result.error,mActivity);
                            ToastUtil.getInstance(mActivity).showToast(errorPrompt, Toast.LENGTH_LONG);
                            if (LoginActivity.mCallback != null) {
                                LoginActivity.mCallback.registerFailed(errorPrompt);
                            }
                        }
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network failure only shows a generic toast; no callback is invoked.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * The three checks use short-circuit &&, so a failing name skips the password checks and their
     * labels are not refreshed. For example, a bad name and a bad password show only the name
     * error. The match check runs only when all three formats pass: "abc123" against "abc124" sets
     * password_different on the confirm label.
     */
    private boolean checkALLInput() {
        boolean ok = true;
        if (!(checkAccount() && checkPassword() && confirmPassword())) {
            ok = false;
        }
        if (ok) {
            if (mPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
                ok = true;
            } else {
                mErrorConfirm.setText(R.string.password_different);
                ok = false;
            }
        }
        // The Config fields are overwritten on every call, whether or not the checks passed.
        Config.password = mPassword.getText().toString();
        Config.username = mName.getText().toString();
        return ok;
    }

    /**
     * Each field follows one pattern: its hint and colour change with focus and emptiness, gaining
     * focus clears its error label, and losing focus reruns its own validator.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        int len;
        if (id == R.id.name) {
            len = mName.getText().toString().length();

            if (!hasFocus && len <= 0) {
                mName.setHint(R.string.usersname_user);
                mName.setHintTextColor(Color.parseColor("#8a8a8a"));
            } else {
                mName.setHint(R.string.name_hint);
                mName.setHintTextColor(Color.parseColor("#c0c0c0"));
            }

            if (hasFocus) {
                mErrorName.setText("");
            } else {
                checkAccount();
            }
        } else if (id == R.id.password) {
            len = mPassword.getText().toString().length();

            if (!hasFocus && len <= 0) {
                mPassword.setHint(R.string.keyin_password);
                mPassword.setHintTextColor(Color.parseColor("#8a8a8a"));
            } else {
                mPassword.setHint(R.string.password_hint);
                mPassword.setHintTextColor(Color.parseColor("#c0c0c0"));
            }

            if (hasFocus) {
                mErrorPassword.setText("");
            } else {
                checkPassword();
            }
        } else if (id == R.id.confirm_password) {
            len = mConfirmPassword.getText().toString().length();

            if (!hasFocus && len <= 0) {
                mConfirmPassword.setHint(R.string.sure_password);
                mConfirmPassword.setHintTextColor(Color.parseColor("#8a8a8a"));
            } else {
                mConfirmPassword.setHint(R.string.confirm_pwd_hint);
                mConfirmPassword.setHintTextColor(Color.parseColor("#c0c0c0"));
            }

            if (hasFocus) {
                mErrorConfirm.setText("");
            } else {
                // This checks the confirmation's format only; whether it equals the password is
                // checked in checkALLInput.
                confirmPassword();
            }
        }
    }

    /**
     * On failure the error label shows the name_hint string, the same text used as the field hint.
     */
    private boolean checkAccount() {
        boolean ok = false;
        if (Validator.isUsername(mName.getText().toString())) {
            ok = true;
            mErrorName.setText("");
        } else {
            ok = false;
            mErrorName.setText(mActivity.getResources().getString(R.string.name_hint));
        }
        return ok;
    }

    private boolean checkPassword() {
        boolean ok = false;
        if (Validator.isPassword(mPassword.getText().toString())) {
            ok = true;
            mErrorPassword.setText("");
        } else {
            ok = false;
            mErrorPassword.setText(mActivity.getResources().getString(R.string.password_hint));
        }
        return ok;
    }

    /**
     * The confirmation is checked with the same Validator.isPassword rule as the password, so its
     * error label shows the password hint text.
     */
    private boolean confirmPassword() {
        boolean ok = false;
        if (Validator.isPassword(mConfirmPassword.getText().toString())) {
            ok = true;
            mErrorConfirm.setText("");
        } else {
            ok = false;
            mErrorConfirm.setText(mActivity.getResources().getString(R.string.password_hint));
        }
        return ok;
    }

    /**
     * The callback hears registerSuccess before any session data is stored. userALogin is given
     * "0" for the last two flags, which userInfoSuccess later rewrites with profile values.
     */
    protected void registerSuccess(RegisterResult result) {
        if (LoginActivity.mCallback != null) {
            LoginActivity.mCallback.registerSuccess(result.access_token);
        }
        UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
        UserStore.userALogin(result.access_token, result.uuid, Config.username, Config.password, "0", "0", mActivity);
        fetchUserInfo(result.access_token);
    }


    /**
     * The profile comes back as a raw body so the JSON string can be stored whole with setUserInfo
     * and also parsed with Gson.
     */
    private void fetchUserInfo(String access_token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", access_token);
        APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {

            @Override
            public void onNext(Response<ResponseBody> response) {
                doHideLoadingDialog();
                super.onNext(response);
                try {
                    // The body can be read only once. If body() is null, as Retrofit returns for
                    // unsuccessful HTTP responses, the exception lands in the catch below and is
                    // reported as error_00000 through loginFailed.
                    String json=response.body().string();
                    Gson gson=new Gson();
                    UserInfoResult result =gson.fromJson(json,UserInfoResult.class);

                    // A profile error after a successful registration is reported as loginFailed,
                    // not registerFailed.
                    if (result.error <= 0) {
                        userInfoSuccess(access_token,result,json);
                    } else {

                        String errorPrompt= analysisError(result.error,mActivity);
                        ToastUtil.getInstance(mActivity).showToast(errorPrompt, Toast.LENGTH_LONG);
                        if (LoginActivity.mCallback != null) {
                            LoginActivity.mCallback.loginFailed(errorPrompt);
                        }
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    String errorPrompt = mActivity.getString(R.string.error_00000);
                    ToastUtil.getInstance(mActivity).showToast(errorPrompt, Toast.LENGTH_LONG);
                    if (LoginActivity.mCallback != null) {
                        LoginActivity.mCallback.loginFailed(errorPrompt);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                doHideLoadingDialog();
                // Like the register request, a network failure here only toasts and leaves the
                // activity open.
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg, Toast.LENGTH_LONG);
            }
        });
    }

    private void userInfoSuccess(String access_token, UserInfoResult result, String body) {
        // Rewrites the session saved in registerSuccess, now with the profile's uuid, bind and
        // quick-registration flags, and the name and password read from the fields rather than
        // from Config.
        UserStore.userALogin(access_token, result.uuid, mName.getText().toString(), mPassword.getText().toString(), result.is_bind_email, result.quick_reg, mActivity);
        UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
        UserStore.setUserInfo(mActivity, body);
        String welcome = mActivity.getResources().getString(R.string.welcome_loging);
        String welcomeText = mName.getText().toString() + " "+welcome;
        Log.i("123123",""+mActivity);
        // On API 24 and above ToastUtil is always used; below it, Config.IsToast chooses
        // LoginToast on the application context.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            ToastUtil.getInstance(mActivity).showToast(welcomeText, Toast.LENGTH_LONG);
        }else {

        if(Config.IsToast){
            LoginToast.MakeText(mActivity.getApplicationContext(), welcomeText).show();
        }else {
            ToastUtil.getInstance(mActivity).showToast(welcomeText, Toast.LENGTH_LONG);
        }
        }
        if (LoginActivity.mCallback != null) {
            LoginActivity.mCallback.loginSuccess(access_token);
        }
        // Player info changes only when auth_type is "0". A quick_reg of "1" stores type -1
        // unverified; otherwise is_ID_verified "1" stores type 0 verified, and any other value
        // stores type 0 unverified. The bind state is always false.
        if ("0".equals(result.auth_type)) {
            if ("1".equals(result.quick_reg)) {
                UserStore.setPlayerLoginInfo(mActivity, -1, false, false);
            } else if ("1".equals(result.is_ID_verified)) {
                UserStore.setPlayerLoginInfo(mActivity, 0, false, true);
            } else {
                UserStore.setPlayerLoginInfo(mActivity, 0, false, false);
            }
        }
        // The activity closes on every successful profile response, including when auth_type is
        // not "0" and no player info was written.
        mActivity.finish();


    }


}
