/*
 * Shows a real-name and ID-number form and registers an account with them, pairing the typed
 * identity with Config.username and Config.password. onClick triggers doRegister, which validates
 * the name through checkAuthen, shows a loading dialog and calls APIUtil's register; its
 * subscriber hides the dialog and on success calls doOtherBindler, then registerSuccess.
 * doOtherBindler sends a second request that binds a WeChat or QQ login token, picked by UserStore
 * flags, to the same credentials. The success path stores tokens through UserStore, clears SD data
 * on a background thread, notifies the static LoginActivity.mCallback and finishes the activity.
 */
package com.jay.sdk.hm.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.net.bean.HmOtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

public class RegBindAutherFragment extends BaseFragment {
    protected View mView;
    protected TextView mTitle;
    protected EditText mAutherNumber;
    protected EditText mAutherName;

    protected Button mNext;
    protected ImageView mLeft;
    protected ImageView mClose;

    //身份证错误提示
    protected TextView mAuthenNumberError;

    public static RegBindAutherFragment newInstance(){

        return new RegBindAutherFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and cached in mView, so form contents and listeners are kept when the view
        // is requested again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_authentica, null);
            mNext = (Button) mView.findViewById(R.id.log_reg);
            mAutherName = (EditText) mView.findViewById(R.id.authentication_name);
            mAutherNumber = (EditText) mView.findViewById(R.id.authentication_number);
            mAuthenNumberError = (TextView) mView.findViewById(R.id.authen_number_error);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);
            mClose.setOnClickListener(this);
            mTitle.setText(R.string.traffic_permit_register);
            mLeft.setOnClickListener(this);
            mNext.setOnClickListener(this);
            mAutherName.setOnFocusChangeListener(this);
            mAutherNumber.setOnFocusChangeListener(this);
        }
        return mView;
    }

    @Override
    public void onClick(View view) {
        // Left pops back one fragment, log_reg starts registration, close finishes the whole
        // activity.
        int id = view.getId();
        if (id == R.id.left) {
            pop();
        } else if (id == R.id.log_reg) {//完成注册
            doRegister();
        } else if (id == R.id.close) {
            mActivity.finish();
        }
    }

    /**
     * @description 注册账号成功
     */
    protected void registerSuccess(RegisterResult result) {

        // LoginActivity.mCallback is static and null-checked; registerSuccess goes out before
        // anything is stored, bindAccountSuccess after the refresh token and first login record
        // are saved.
        if(LoginActivity.mCallback!=null){
            LoginActivity.mCallback.registerSuccess(result.access_token);
        }
        UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
        // This call passes result.uuid; the later call repeats the same token and credentials with
        // an empty uuid and is followed by removal of the quick-user info.
        UserStore.userALogin(result.access_token, result.uuid, Config.username, Config.password, "0", "0", mActivity);
        Toast.makeText(mActivity, "注册成功", Toast.LENGTH_SHORT).show();
        if(LoginActivity.mCallback!=null){
            LoginActivity.mCallback.bindAccountSuccess(result.access_token);
        }
        UserStore.userALogin(result.access_token, "", Config.username, Config.password, "0", "0", mActivity);
        UserStore.deleteQuickUserInfo(mActivity);
        //异步线程，清除SD卡数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; nothing waits for it before finish().
                SDUtil.deleteDataFromSD();
            }
        }).start();
        ToastUtil.getInstance(mActivity).showToast(R.string.bind_mailbox_success,Toast.LENGTH_LONG);
        // pop() is followed directly by finish(), which ends the activity in any case.
        pop();
        mActivity.finish();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        // Losing focus on the name validates it at once; gaining focus clears the label so an old
        // error does not linger while typing.
        if(id == R.id.authentication_name){
            int len = mAutherName.getText().toString().length();
            if (!hasFocus && len <= 0) {
                mAutherName.setHint(R.string.authenname_str);
                mAutherName.setHintTextColor(Color.parseColor("#8a8a8a"));
            } else {
                mAutherName.setHint(R.string.authentication_name);
                mAutherName.setHintTextColor(Color.parseColor("#c0c0c0"));
            }
            if (hasFocus) {
                mAuthenNumberError.setText("");
            } else {
                checkAuthen();
            }
        }else if(id == R.id.authentication_number){
            // The ID-number field only swaps hints; its content is sent without any check.
            int len = mAutherNumber.getText().toString().length();
            if (!hasFocus && len <= 0) {
                mAutherNumber.setHint(R.string.authennumber_str);
                mAutherNumber.setHintTextColor(Color.parseColor("#8a8a8a"));
            } else {
                mAutherNumber.setHint(R.string.authentication_number);
                mAutherNumber.setHintTextColor(Color.parseColor("#c0c0c0"));
            }
        }
    }

    protected void doRegister() {
        // Returns before the loading dialog is shown if the name fails, so no dialog is left open
        // on a validation error.
        if (!checkAuthen()) {
            return;
        }
        //注册账号
        doShowLoadingDialog();
        Map<String,String> map = new HashMap<String, String>();
        // Account credentials come from Config, not from this form; only the real name and ID
        // number are typed here, and ID_verify is always "1".
        map.put("username", Config.username);
        map.put("password", Config.password);
        map.put("realname", mAutherName.getText().toString());
        map.put("ID_card", mAutherNumber.getText().toString());
        map.put("ID_verify", "1");
        map.put("app_server_type", Config.ServerType);
        map.put("appid", Config.GAME_ID);
        APIUtil.getUtil().register(map,new HMSubscriber<RegisterResult>() {
            @Override
            public void onNext(RegisterResult registerResult) {
                // The dialog is hidden first so it closes on every reply, including failures and
                // exceptions below.
                doHideLoadingDialog();
                super.onNext(registerResult);
                try {
                    // error <= 0 counts as success, e.g. 0 or any negative value; doOtherBindler
                    // is then called before registerSuccess.
                    if (registerResult.error<=0){//注册成功
                        doOtherBindler();
                        registerSuccess(registerResult);
                    }else {//注册失败
                        // Code 21203 still triggers the bind request, then shows a notice and
                        // starts LoginFragment; the return skips the registerFailed callback.
                        if(registerResult.error == 21203){
                            doOtherBindler();
                            ToastUtil.getInstance(mActivity).showToast("注册成功,登录失败重新登录",Toast.LENGTH_LONG);
                            start(LoginFragment.newInstance());
                            return;
                        }
                        // Any other error is turned into text by analysisError, shown, and passed
                        // to registerFailed.
                        String error_msg = analysisError(registerResult.error,getContext());
                        ToastUtil.getInstance(mActivity).showToast(error_msg,Toast.LENGTH_LONG);
                        if(LoginActivity.mCallback!=null){
                            LoginActivity.mCallback.registerFailed(error_msg);
                        }
                    }
                }catch (Exception e){
                    // Exceptions thrown while handling the reply, including from registerSuccess,
                    // are only logged, so they never reach the subscriber.
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Transport errors get a generic message and no registerFailed callback.
                super.onError(t);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg,Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * @description 检查认证输入的长度
     */
    private boolean checkAuthen() {
        boolean isValid = true;

        // Only the name length is checked: "ab" (length 2) passes, while a single character fails
        // and shows the error label and a toast.
        if (mAutherName.getText().toString().length() >= 2) {
            mAuthenNumberError.setText("");
        } else {
            isValid = false;
            mAuthenNumberError.setText("请输入正确的姓名");
            Toast.makeText(mActivity, "请输入正确的姓名", Toast.LENGTH_SHORT).show();
        }

        return isValid;
    }

    /**
     * @describe 第三方登陆绑定正式账号
     */
    protected void doOtherBindler() {
        //绑定账号
        doShowLoadingDialog();
        Map<String,String> map = new HashMap<String, String>();
        // Keys are added only when the WeChat or QQ flag equals "login"; both branches write the
        // same keys and values, so with both set the second simply repeats them, and with neither
        // set an empty map is sent.
        if (UserStore.getWeiChartLogin(getContext()).equals("login")) {
            map.put("ptoken", UserStore.getOtherLToken(mActivity));
            map.put("username", Config.username);
            map.put("password", Config.password);
            map.put("os", "0");
            map.put("appid", Config.GAME_ID);
        }
        if (UserStore.getQQLogin(getContext()).equals("login")) {
                map.put("ptoken", UserStore.getOtherLToken(mActivity));
                map.put("username", Config.username);
                map.put("password", Config.password);
                map.put("os", "0");
                map.put("appid", Config.GAME_ID);
        }
        APIUtil.getUtil().bindOtherToHmAccReg(map,new HMSubscriber<HmOtherResult>() {
            @Override
            public void onNext(HmOtherResult rsp) {
                doHideLoadingDialog();
                super.onNext(rsp);
                try {
                    // Only error <= 0 has an effect, removing quick-user info; a positive error
                    // just leaves the dialog hidden.
                    if (rsp.error <= 0) {//请求成功
                        ToastUtil.getInstance(mActivity).showToast("请求成功success"+rsp,Toast.LENGTH_LONG);
                        UserStore.deleteQuickUserInfo(mActivity);
                    }
                }catch (Exception e){
                    HMLog.printStackTrace(e);
                }

            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Shows the same generic message as a failed register request.
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg,Toast.LENGTH_LONG);
            }
        });
    }
}
