/*
 * Registers a new account with a real name and ID number, then signs the user in with it. Pressing
 * next runs the field checks. doRegister then sends the form through APIUtil.register behind a
 * loading dialog, and the response either reaches registerSuccess or is turned into an error toast
 * and the registerFailed callback. registerSuccess stores the token and credentials, starts
 * fetchUserInfo and finishes the activity. The user-info reply is handled by userInfoSuccess,
 * which rewrites the stored login with server fields and sets the player login info.
 * Config.username and Config.password keep the last submitted credentials, and RegBindFragment's
 * bind handlers read them.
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
import com.jay.sdk.hm.HmCallback;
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

public class RegisterAllFragment extends BaseFragment {
    /**
     * Static and shared by all instances; it is set from outside, and every use is null-checked,
     * so registration proceeds without it.
     */
    public static HmCallback mCallback;

    protected View mView;
    protected Button mNext;
    protected TextView mErrorConfirm;
    protected TextView mErrorPassword;
    protected EditText mPassword;
    protected TextView mErrorName;
    protected EditText mName;
    protected TextView mTitle;
    protected ImageView mLeft;
    protected ImageView mClose;
    protected EditText mAuthenNumber;
    protected EditText mAuthenName;

    public static RegisterAllFragment newInstance() {
        return new RegisterAllFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and cached; listeners are attached only during this first inflate.
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_register_b, null);
            mNext = (Button) mView.findViewById(R.id.next);
            mErrorConfirm = (TextView) mView.findViewById(R.id.error_confirm);
            mErrorPassword = (TextView) mView.findViewById(R.id.error_password);
            mPassword = (EditText) mView.findViewById(R.id.password);
            mErrorName = (TextView) mView.findViewById(R.id.error_name);
            mName = (EditText) mView.findViewById(R.id.name);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);

            mAuthenNumber = (EditText) mView.findViewById(R.id.authentication_number);
            mAuthenName = (EditText) mView.findViewById(R.id.authentication_name);

            // The close button is hidden, so only the left arrow's pop is reachable, even though
            // the close listener is still attached.
            mClose.setVisibility(View.GONE);
            mClose.setOnClickListener(this);
            mTitle.setText(R.string.traffic_permit_register);
            mLeft.setOnClickListener(this);
            mNext.setOnClickListener(this);

            mName.setOnFocusChangeListener(this);
            mPassword.setOnFocusChangeListener(this);
            mAuthenNumber.setOnFocusChangeListener(this);
            mAuthenName.setOnFocusChangeListener(this);

            mNext.setText(R.string.regbind_login);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            pop();
        } else if (id == R.id.next) {
            // doRegister runs only when every check passes.
            if (checkALLInput()) {
               doRegister();
            }
        } else if (id == R.id.close) {
            mActivity.finish();
        }
    }

    protected void doRegister() {
        // Config is written again right before sending, so the request and the later bind handlers
        // read the same values.
        Config.password = mPassword.getText().toString();
        Config.username = mName.getText().toString();

        // The dialog is hidden in both onNext and onError, so each response path closes it.
        doShowLoadingDialog();
        /*发送注册请求*/
        Map map = new HashMap<>();
        map.put("appid", Config.GAME_ID);

        map.put("username", Config.username);
        map.put("password", Config.password);
        map.put("app_server_type", Config.ServerType);
        map.put("realname", mAuthenName.getText().toString());
        map.put("ID_card", mAuthenNumber.getText().toString());
        // ID_verify and platform are fixed at "1" and "0" for every request; realname and ID_card
        // are sent as typed and were checked here only for emptiness.
        map.put("ID_verify","1");

        map.put("platform", "0");

        APIUtil.getUtil().register(map, new HMSubscriber<RegisterResult>() {
            @Override
            public void onNext(RegisterResult data) {
                doHideLoadingDialog();
                super.onNext(data);
                try {
                    // Any error value of zero or below counts as success.
                    if (data.error <= 0) {
                        registerSuccess(data);
                    } else {
                    String error = "";
                        // 21015 and 21203 return early, skipping the generic error toast and
                        // registerFailed: 21203 means the account was made, and opens the login
                        // screen. 21014 falls through to both.
                        switch (data.error) {
                            case 21014:
                                ToastUtil.getInstance(mActivity).showToast("姓名或者身份证号码填写错误，请重新检查后再次输入",Toast.LENGTH_LONG);
                                break;
                            case 21015:
                                ToastUtil.getInstance(mActivity).showToast("姓名或者身份证号码填写错误，请重新检查后再次输入",Toast.LENGTH_LONG);
                                return;
                            case 21203:
                                ToastUtil.getInstance(mActivity).showToast("注册成功,登录失败重新登录",Toast.LENGTH_LONG);
                                start(LoginFragment.newInstance());
                                return;


                        }
                        // Reached for 21014 and for any code not in the switch; analysisError
                        // turns the code into text, which is shown as a toast and passed to
                        // registerFailed.
                        error = analysisError(data.error, mActivity);
                        ToastUtil.getInstance(mActivity).showToast(error,Toast.LENGTH_LONG);
                        if (mCallback != null) {
                            mCallback.registerFailed(error);
                        }

                    }
                }catch (Exception e){
                    // An exception while handling the response is only logged: the user gets no
                    // toast, and the dialog was already hidden above.
                    HMLog.printStackTrace(e);
                }


            }

            @Override
            public void onError(Throwable e) {
                // A transport failure shows the generic error_msg toast and notifies no callback.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });

    }

    private boolean checkALLInput() {
        // Short-circuits at the first failing check, in the order account, password, real name, ID
        // number, so each press shows at most one toast.
        boolean ret = checkAccount() && checkPassword() && checkName() && checkIdNumber();


        // Config is written whether or not the checks passed, so it can hold credentials that
        // failed validation.
        Config.password = mPassword.getText().toString();
        Config.username = mName.getText().toString();

        return ret;
    }

    @Override
    public void onFocusChange(View v, boolean focused) {
        int n;
        int id = v.getId();
        if (id == R.id.name) {
            n = mName.getText().toString().length();
            if (focused || n > 0) {
                mName.setHint(R.string.name_hint);
                mName.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mName.setHint(R.string.usersname_user);
                mName.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
            if (focused) {
                mErrorName.setText("");
            } else {
                checkAccount();
            }
        } else if (id == R.id.password) {
            n = mPassword.getText().toString().length();
            if (focused || n > 0) {
                mPassword.setHint(R.string.password_hint);
                mPassword.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mPassword.setHint(R.string.keyin_password);
                mPassword.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
            if (focused) {
                mErrorPassword.setText("");
            } else {
                checkPassword();
            }
        } else if (id == R.id.authentication_name) {

            // The real-name and ID fields only swap hints: unlike the account and password fields,
            // they are not validated on blur and no error is cleared on focus.
            n = mAuthenName.getText().toString().length();

            if (focused || n > 0) {
                mAuthenName.setHint(R.string.authentication_name);
                mAuthenName.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mAuthenName.setHint("真实姓名");
                mAuthenName.setHintTextColor(Color.parseColor("#8a8a8a"));
            }

        } else if (id == R.id.authentication_number) {
            n = mAuthenNumber.getText().toString().length();
            if (focused || n > 0) {
                mAuthenNumber.setHint(R.string.authentication_number);
                mAuthenNumber.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mAuthenNumber.setHint("身份证号");
                mAuthenNumber.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
        }
    }

    private boolean checkName() {
        // Only emptiness is checked, so any non-empty name passes; the message goes to mErrorName,
        // the label shared with the account field.
        if (mAuthenName.getText().toString().isEmpty()) {
            mErrorName.setText("请输入正确的姓名");
            ToastUtil.getInstance(mActivity).showToast("请输入正确的姓名");
            return  false;
        }

        return true;
    }

    private boolean checkIdNumber() {
        // Like checkName, this accepts any non-empty text and writes into mErrorName, with toast
        // text that differs from the label text.
        if (mAuthenNumber.getText().toString().isEmpty()) {
            mErrorName.setText("请输入正确的号码");
            ToastUtil.getInstance(mActivity).showToast("身份证不能为空");
            return false;
        }
        return true;
    }

    private boolean checkAccount() {
        boolean ret = false;
        if (Validator.isUsername(mName.getText().toString())) {
            mErrorName.setText("");
            ret = true;
        } else {
            mErrorName.setText(mActivity.getResources().getString(R.string.name_hint));
            ToastUtil.getInstance(mActivity).showToast(mActivity.getResources().getString(R.string.name_hint));
            ret = false;
        }
        return ret;
    }

    private boolean checkPassword() {
        boolean ret = false;
        if (Validator.isPassword(mPassword.getText().toString())) {
            mErrorPassword.setText("");
            ret = true;
        } else {
            mErrorPassword.setText(mActivity.getResources().getString(R.string.password_hint));
            ToastUtil.getInstance(mActivity).showToast(mActivity.getResources().getString(R.string.password_hint));
            ret = false;
        }
        return ret;
    }

    /**
     * Order matters for listeners. registerSuccess is reported first. Next come the refresh token,
     * a local login entry with an empty uuid and "0" flags, the toast and the login info.
     * fetchUserInfo then starts its request, bindAccountSuccess follows, and finish() is called.
     * The user-info reply is handled afterwards in that request's subscriber.
     */
    protected void registerSuccess(RegisterResult result) {
        // 注册成功
        if (mCallback != null) {
            mCallback.registerSuccess(result.access_token);

        }
        UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
        // 注册成功，保存用户到本地
        UserStore.userALogin(result.access_token, "", mName.getText().toString(), mPassword.getText().toString(), "0", "0", mActivity);
        Toast.makeText(mActivity, "注册成功", Toast.LENGTH_SHORT).show();
        UserStore.setPlayerLoginInfo(getContext(), 0, false, true);

        //获取用户信息,为了得到用户的时候信息
        fetchUserInfo(result.access_token);
        if (mCallback != null)
            mCallback.bindAccountSuccess(result.access_token);
        mActivity.finish();

    }

    /**
     * Asks for the raw response so the exact JSON can be stored as well as parsed; the body is
     * read once into bodyString, because an OkHttp body can be consumed only once.
     */
    private void fetchUserInfo(final String token) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        APIUtil.getUtil().GetUserInfoReg(map, new HMSubscriber<Response<ResponseBody>>() {
            @Override
            public void onNext(Response<ResponseBody> data) {
                doHideLoadingDialog();
                super.onNext(data);
                try {

                    String bodyString = data.body().string();
                    Gson gs = new Gson();

                    UserInfoResult result =  gs.fromJson(bodyString, UserInfoResult.class);

                    // Uses the same success rule as registration: an error of zero or below passes
                    // the token, the parsed result and the raw body on to userInfoSuccess.
                    if (result.error <= 0) {
                        userInfoSuccess(token, result, bodyString);



                    } else {

                        String error = analysisError(result.error, mActivity);
                        ToastUtil.getInstance(mActivity).showToast(error);
                        if (mCallback != null) {
                            mCallback.loginFailed(error);
                        }
                    }

                }catch (Exception e){
                    // Any exception, such as a null body or JSON that Gson cannot parse into a
                    // result, is reported as error_00000 through a toast and loginFailed.
                    HMLog.printStackTrace(e);
                    String error = mActivity.getString(R.string.error_00000);
                    ToastUtil.getInstance(mActivity).showToast(error);
                    if (mCallback != null) {
                        mCallback.loginFailed(error);
                    }
                }

            }
            @Override
            public void onError(Throwable e) {
                // Unlike a parse failure, a transport error only shows error_msg and does not call
                // loginFailed.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });

    }
    /**
     * Overwrites the entry stored by registerSuccess with the server's uuid, is_bind_email and
     * quick_reg, and keeps the raw JSON through setUserInfo.
     */
    private void userInfoSuccess(String token, UserInfoResult result, String bodyString) {
        UserStore.userALogin(token, result.uuid, mName.getText().toString(), mPassword.getText().toString(), result.is_bind_email, result.quick_reg, mActivity);
        UserStore.setUserInfo(mActivity, bodyString);
        String welcome = mActivity.getResources().getString(R.string.welcome_loging);
        String welcomeText = mName.getText().toString() +" "+ welcome;
        // From Android N (API 24) up, the welcome text always goes through ToastUtil; below that,
        // Config.IsToast switches to LoginToast on the application context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ToastUtil.getInstance(mActivity).showToast(welcomeText);
        } else {
            if (Config.IsToast) {
                LoginToast.MakeText(mActivity.getApplicationContext(), welcomeText).show();
            } else {
                ToastUtil.getInstance(mActivity).showToast(welcomeText);
            }
        }

        if (mCallback != null) {
            mCallback.loginSuccess(token);
        }


        // Only auth_type "0" changes the login info. quick_reg "1" gives (-1, false, false);
        // otherwise is_ID_verified "1" gives (0, false, true), and any other value gives (0,
        // false, false). For example, auth_type "0", quick_reg "0" and is_ID_verified "0" end at
        // (0, false, false). Any other auth_type keeps what registerSuccess set.
        if ("0".equals(result.auth_type)) {
            if ("1".equals(result.quick_reg)) {
                UserStore.setPlayerLoginInfo(getContext(), -1, false,false);
            } else {
                if ("1".equals(result.is_ID_verified)) {
                    UserStore.setPlayerLoginInfo(mActivity, 0, false, true);
                } else {
                    UserStore.setPlayerLoginInfo(mActivity, 0, false,false);
                }
            }

        }

        mActivity.finish();
    }


}
