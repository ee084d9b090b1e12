/*
 * Sends account-binding requests that also carry a real name and ID-card number, then turns the
 * server's answer into toasts, screen changes and callback calls. doOtherBindler binds a
 * third-party login to the typed username and password. doBindler replaces the stored
 * quick-account credentials with the typed ones. Each method reads the EditText fields, shows the
 * loading dialog, sends one request through APIUtil and hides the dialog when its HMSubscriber
 * gets a reply or an error. A zero or negative error code goes to an empty bindSuccess overload
 * that a subclass can override; a positive code ends in HmCallback.bindAccountFailed.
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

public class RegBindAllContorl extends BaseFragment {
    /**
     * Each of the four login blocks puts the same five keys with the same values. If several flags
     * read "login", the later puts only overwrite equal values. If no flag does, the token,
     * credentials, os and appid keys are left out, and only the keys added after the blocks are
     * sent.
     */
    protected void doOtherBindler(final HmCallback mCallback, EditText editAccount, EditText editNewPassword, EditText editname, EditText editCard) {
        doShowLoadingDialog();
        Map<String, String> paramMap = new HashMap<>();
        if (UserStore.getWeiChartLogin(getContext()).equals("login")) {
            paramMap.put("access_token", UserStore.getToken(getContext()));
            paramMap.put("username", editAccount.getText().toString());
            paramMap.put("password", editNewPassword.getText().toString());
            paramMap.put("os", "0");
            paramMap.put("appid", Config.GAME_ID);
        }

        if (UserStore.getQQLogin(getContext()).equals("login")) {
            paramMap.put("access_token", UserStore.getToken(getContext()));
            paramMap.put("username", editAccount.getText().toString());
            paramMap.put("password", editNewPassword.getText().toString());
            paramMap.put("os", "0");
            paramMap.put("appid", Config.GAME_ID);
        }

        if (UserStore.getFaceBookLogin(getContext()).equals("login")) {
            paramMap.put("access_token", UserStore.getToken(getContext()));
            paramMap.put("username", editAccount.getText().toString());
            paramMap.put("password", editNewPassword.getText().toString());
            paramMap.put("os", "0");
            paramMap.put("appid", Config.GAME_ID);
        }

        if (UserStore.getGoogleLogin(getContext()).equals("login")) {
            paramMap.put("access_token", UserStore.getToken(getContext()));
            paramMap.put("username", editAccount.getText().toString());
            paramMap.put("password", editNewPassword.getText().toString());
            paramMap.put("os", "0");
            paramMap.put("appid", Config.GAME_ID);
        }


        // These keys are added whatever the login flags say. ID_verify is "1" here, while
        // RegBindContorl sends "0" and no name or ID-card keys.
        paramMap.put("is_reg", "1");
        paramMap.put("realname", editname.getText().toString());//用户真实姓名
        paramMap.put("ID_card", editCard.getText().toString());//用户身份证号
        paramMap.put("app_server_type", Config.ServerType);
        paramMap.put("ID_verify", "1");
        APIUtil.getUtil().bindOtherToHmAccReg(paramMap, new HMSubscriber<HmOtherResult>() {
            @Override
            public void onNext(HmOtherResult hmOtherResult) {
                // The dialog is hidden first, so every reply clears it before any branch runs.
                doHideLoadingDialog();
                super.onNext(hmOtherResult);
                try {
                    // Zero or a negative code counts as success (for example 0 or -1). It goes to
                    // bindSuccess, and mCallback is not told.
                    if (hmOtherResult.error <= 0) {
                        bindSuccess(hmOtherResult);
                    } else {
                        // Cases that end in break drop out of the switch into the generic step
                        // below. For 21014 the user sees the name/ID toast and then the
                        // analysisError text, and bindAccountFailed is still called.
                        switch (hmOtherResult.error) {
                            case 21014:
                                ToastUtil.getInstance(mActivity).showToast("姓名或者身份证号码填写错误，请重新检查后再次输入", Toast.LENGTH_LONG);
                                break;
                            case 21015:
                                ToastUtil.getInstance(mActivity).showToast("姓名或者身份证号码填写错误，请重新检查后再次输入", Toast.LENGTH_LONG);
                                break;
                            case 21203:
                                ToastUtil.getInstance(mActivity).showToast("注册成功,登录失败重新登录", Toast.LENGTH_LONG);
                                start(LoginFragment.newInstance());
                                break;
                            // 50203 is the only code that returns early: after the error_50203
                            // toast and the move to LoginFragment, there is no generic toast, no
                            // bindAccountFailed call and no log line.
                            case 50203:
                                String failed = mActivity.getString(R.string.error_50203);
                                ToastUtil.getInstance(mActivity).showToast(failed);
                                start(LoginFragment.newInstance());
                                return;

                        }
                        String failedMsg = analysisError(hmOtherResult.error, mActivity);
                        ToastUtil.getInstance(mActivity).showToast(failedMsg);
                        if (mCallback != null) {
                            mCallback.bindAccountFailed(failedMsg);
                        }
                        Log.i("BinderOther", "BinderOther " + hmOtherResult.error);
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply is only logged; the callback is not
                    // notified.
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A request failure shows only the generic error_msg text, and mCallback is not
                // called on this path.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });
    }

    /**
     * Upgrades the quick account: old_username and old_password come from UserStore, and the new
     * pair comes from the two fields, sent with the name, ID card, token and platform "0".
     */
    public void doBindler(final HmCallback mCallback, EditText editAccount, EditText editNewPassword, EditText editname, EditText editCard) {
        doShowLoadingDialog();
        Map<String, String> paramMap = new HashMap<>();

        paramMap.put("appid", Config.GAME_ID);
        paramMap.put("old_username", UserStore.getQuickUserAccount(mActivity));
        paramMap.put("old_password", UserStore.getQuickUserPwd(mActivity));
        paramMap.put("new_username", editAccount.getText().toString());
        paramMap.put("new_password", editNewPassword.getText().toString());
        paramMap.put("app_server_type", Config.ServerType);
        paramMap.put("realname", editname.getText().toString());//用户真实姓名
        paramMap.put("ID_card", editCard.getText().toString());//用户身份证号
        paramMap.put("ID_verify", "1");
        paramMap.put("platform", "0");
        paramMap.put("access_token", UserStore.getToken(mActivity));

        APIUtil.getUtil().bindAccount(paramMap, new HMSubscriber<RegisterResult>() {
            @Override
            public void onNext(RegisterResult registerResult) {
                doHideLoadingDialog();
                super.onNext(registerResult);
                try {
                    Log.i("asdasdasd", registerResult + "");
                    Log.i("asdasdasd", registerResult.error + "");
                    if (registerResult.error <= 0) {
                        // bindSuccess runs before the success toast. An override that throws
                        // therefore skips that toast and lands in the catch below.
                        bindSuccess(registerResult);
                        ToastUtil.getInstance(mActivity).showToast("绑定成功");
                    } else {
                        // Same flow as in doOtherBindler: 21014, 21015 and 21203 fall through to
                        // the generic message and callback. With no 50203 case, that code gets
                        // only the generic message.
                        switch (registerResult.error) {
                            case 21014:
                                ToastUtil.getInstance(mActivity).showToast("姓名或者身份证号码填写错误，请重新检查后再次输入", Toast.LENGTH_LONG);
                                break;
                            case 21015:
                                ToastUtil.getInstance(mActivity).showToast("姓名或者身份证号码填写错误，请重新检查后再次输入", Toast.LENGTH_LONG);
                                break;
                            case 21203:
                                ToastUtil.getInstance(mActivity).showToast("注册成功,登录失败重新登录", Toast.LENGTH_LONG);
                                start(LoginFragment.newInstance());
                                break;
                        }
                        String msg = analysisError(registerResult.error, mActivity);
                        Log.i("asdasdasd", "registerResult.error ::" + registerResult.error);// 21014  身份错误  21015 身份错误
                        ToastUtil.getInstance(mActivity).showToast(msg);
                        if (mCallback != null) {
                            mCallback.bindAccountFailed(msg);
                        }
                    }
                } catch (Exception e) {
                    // Unlike doOtherBindler, a failure while handling the reply also shows the
                    // error_msg toast.
                    Log.i("asdasdasd", "printStackTrace");
                    HMLog.printStackTrace(e);
                    ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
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
     * Empty hooks. The reply type picks the overload, so doBindler reaches this RegisterResult
     * overload and doOtherBindler reaches the HmOtherResult one.
     */
    public void bindSuccess(RegisterResult registerResult) {

    }

    public void bindSuccess(HmOtherResult otherResult) {

    }
}
