/*
 * Collects a username, password, real name and ID number, validates them, and sends a bind request
 * chosen by the stored login type to doOtherBindler or doBindler, both inherited from
 * RegBindAllContorl. onCreateView builds the form once and makes this fragment the click and focus
 * listener for it. onFocusChange swaps hints and validates fields as they lose focus, while
 * onClick runs checkALLInput before any request. The two bindSuccess overloads override the
 * parent's success hooks: each writes the new tokens and credentials through UserStore, wipes SD
 * data on a background thread, notifies the static mCallback and finishes the host activity.
 */
package com.jay.sdk.hm.ui;

import android.graphics.Color;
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

import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.RegBindAllContorl;
import com.jay.sdk.hm.net.bean.HmOtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.utils.Validator;

/**
 * @description 所有账号类型的绑定
 */
public class RegBindAllFragment extends RegBindAllContorl {
    protected View mView;
    protected TextView mTitle;
    protected ImageView mLeft;
    protected ImageView mClose;
    protected Button mNext;
    protected TextView mErrorConfirm;
    protected TextView mErrorPassword;
    protected EditText mPassword;
    protected TextView mErrorName;
    protected EditText mName;
    protected EditText mAuthenNumber;
    protected EditText mAuthenName;
    /**
     * Static, so one callback is shared by every instance, including each one newInstance()
     * creates; nothing in this class assigns it, and every use is null-guarded so a missing
     * callback only skips notifications.
     */
    public static HmCallback mCallback;

    public static RegBindAllFragment newInstance(){

        return new RegBindAllFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call and then reused, so typed text and listeners
        // are kept when the fragment's view is requested again.
        if(mView == null){
            // Inflating with a null parent means the root's layout_ attributes are not resolved
            // against container.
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
            // Every listener points at this fragment; onClick and onFocusChange dispatch by view
            // id.
            mClose.setOnClickListener(this);
            mTitle.setText(R.string.traffic_permit_register);
            mLeft.setOnClickListener(this);
            mNext.setOnClickListener(this);
            mName.setOnFocusChangeListener(this);
            mPassword.setOnFocusChangeListener(this);
            mAuthenNumber.setOnFocusChangeListener(this);
            mAuthenName.setOnFocusChangeListener(this);
            mNext.setText(R.string.regiestlogin_page_title);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            pop();
        } else if (id == R.id.next) {
            // Nothing is sent unless every check passes; then type 2 goes to doOtherBindler, 1 to
            // doBindler, 0 shows one notice and any other value a different notice, so types 0 and
            // unknown never send a request.
            if (checkALLInput()) {
                //判断登录类型
                if (UserStore.getLogingType(getContext()) == 2) {
                    //第三方
                    doOtherBindler(mCallback, mName, mPassword, mAuthenName, mAuthenNumber);
                } else if (UserStore.getLogingType(getContext()) == 1) {
                    //自然登录
                    doBindler(mCallback, mName, mPassword, mAuthenName, mAuthenNumber);
                } else if (UserStore.getLogingType(getContext()) == 0) {
                    ToastUtil.getInstance(mActivity).showToast(getString(R.string.nowlogin_hmaccount),Toast.LENGTH_LONG);
                }else{
                    ToastUtil.getInstance(mActivity).showToast(getString(R.string.now_no_login_account),Toast.LENGTH_LONG);
                }
            }
        } else if (id == R.id.close) {
            // Close finishes the whole activity, whereas left only pops this fragment.
            mActivity.finish();
        }
    }

    /**
     * && short-circuits, so checks run in the order account, password, real name, ID number and
     * stop at the first failure; e.g. an invalid username shows only the name error and toast, and
     * the password is never checked.
     */
    private boolean checkALLInput(){
        return checkAccount() && checkPassword() && checkName() && checkIdNumber();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field swaps hints: empty and unfocused shows the first hint in #8a8a8a, any other
        // state shows the second hint in #c0c0c0.
        int id = v.getId();
        if (id == R.id.name) {
            int len = mName.getText().toString().length();
            if (!hasFocus && len <= 0) {
                mName.setHint(R.string.usersname_user);
                mName.setHintTextColor(Color.parseColor("#8a8a8a"));
            } else {
                mName.setHint(R.string.name_hint);
                mName.setHintTextColor(Color.parseColor("#c0c0c0"));
            }
            // Gaining focus clears the old error; losing focus validates at once, so the error and
            // a toast appear as the user leaves the field.
            if (hasFocus) {
                mErrorName.setText("");
            } else {
                checkAccount();
            }

        } else if (id == R.id.password) {
            int len = mPassword.getText().toString().length();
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
        }else if (id == R.id.authentication_name) {
            // The two identity fields only change hints here; their emptiness is checked only when
            // next is pressed.
            int len = mAuthenName.getText().toString().length();
            if (!hasFocus && len <= 0) {
                mAuthenName.setHint("真实姓名");
                mAuthenName.setHintTextColor(Color.parseColor("#8a8a8a"));
            } else {
                mAuthenName.setHint(R.string.authentication_name);
                mAuthenName.setHintTextColor(Color.parseColor("#c0c0c0"));
            }
        } else if(id == R.id.authentication_number){
            int len = mAuthenNumber.getText().toString().length();
            if (!hasFocus && len <= 0) {
                mAuthenNumber.setHint("身份证号");
                mAuthenNumber.setHintTextColor(Color.parseColor("#8a8a8a"));
            } else {
                mAuthenNumber.setHint(R.string.authentication_number);
                mAuthenNumber.setHintTextColor(Color.parseColor("#c0c0c0"));
            }
        }
    }

    /**
     * @description 检查真实姓名是否为空
     */
    private boolean checkName() {
        // Only an empty string is rejected; any non-empty text, even spaces, passes.
        boolean isValid = true;

        if (mAuthenName.getText().toString().isEmpty()) {
            isValid = false;
            mErrorName.setText("请输入正确的姓名");
            ToastUtil.getInstance(mActivity).showToast("请输入正确的姓名");
        }

        return isValid;
    }

    /**
     * @description 检查身份证是否为空
     */
    private boolean checkIdNumber() {
        boolean isValid = true;

        // Same empty-only rule; no format check on the ID number happens here.
        if (mAuthenNumber.getText().toString().isEmpty()) {
            isValid = false;
            mErrorName.setText("请输入正确的号码");
            ToastUtil.getInstance(mActivity).showToast("身份证不能为空");
        }

        return isValid;
    }

    /**
     * @description 检查账户是否合格
     */
    private boolean checkAccount() {
        boolean isValid = true;

        // The format rule belongs to Validator.isUsername; on success the label is cleared so a
        // corrected field stops showing the old message.
        if (!Validator.isUsername(mName.getText().toString())) {
            isValid = false;
            mErrorName.setText(mActivity.getResources().getString(R.string.name_hint));
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.name_hint), Toast.LENGTH_SHORT).show();
        } else {
            mErrorName.setText("");
        }

        return isValid;
    }

    /**
     * @description 检查密码是否合格
     */
    private boolean checkPassword() {
        boolean isValid = true;

        // The raw text goes to Validator.isPassword without trimming, so leading or trailing
        // spaces count.
        if (!Validator.isPassword(mPassword.getText().toString())) {
            isValid = false;
            mErrorPassword.setText(mActivity.getResources().getString(R.string.password_hint));
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.password_hint), Toast.LENGTH_SHORT).show();
        } else {
            mErrorPassword.setText("");
        }

        return isValid;
    }

    /**
     * @description 注册账号成功
     */
    protected void registerSuccess(RegisterResult result) {
        // The callback gets registerSuccess before credentials are stored and bindAccountSuccess
        // after, both with the same access token.
        if (mCallback != null) {
            mCallback.registerSuccess(result.access_token);
        }
        UserStore.userALogin(result.access_token, "", mName.getText().toString(), mPassword.getText().toString(), "0", "0", mActivity);
        Toast.makeText(mActivity, "注册成功", Toast.LENGTH_SHORT).show();
        if (mCallback != null) {
            mCallback.bindAccountSuccess(result.access_token);
        }
    }

    /**
     * @describe 用户自己绑定自然账号
     */
    @Override
    public void bindSuccess(final RegisterResult result) {
        // userALogin is called twice in this order: first with Config.username and
        // Config.password, then, after the quick-user info is removed, with the typed name and
        // password, so the typed credentials are the last written.
        UserStore.userALogin(result.access_token, "", Config.username, Config.password, "0", "0", mActivity);
        UserStore.deleteQuickUserInfo(mActivity);
        UserStore.userALogin(result.access_token, "", mName.getText().toString(), mPassword.getText().toString(), "0", "0", mActivity);//自然登录--0
        UserStore.updateToken(result.access_token,null,mActivity);//正式账号绑定切换token
        UserStore.setPlayerLoginInfo(mActivity,0,false,true);
        UserStore.SetQuickLoginShow(mActivity,2);
        UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
        // SD data is deleted on a plain background thread so file work stays off the UI thread;
        // finish() below does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SDUtil.deleteDataFromSD();
            }
        }).start();
        // bindAccountSuccess is sent before loginSuccess, both with the new access token.
        if (mCallback != null) {
            mCallback.bindAccountSuccess(result.access_token);
            mCallback.loginSuccess(result.access_token);
        }
        ToastUtil.getInstance(mActivity).showToast("正式账号绑定成功",Toast.LENGTH_LONG);
        UserStore.setPlayerLoginInfo(getContext(), 0, false,true);
        // Finishing closes the whole flow after the toast has been queued.
        mActivity.finish();
    }

    /**
     * @describe 绑定正式账号
     */
    @Override
    public void bindSuccess(HmOtherResult result) {
        // Writes login state with the Config credentials, stores the refresh token, writes again
        // with the typed name and password, then deleteAllLogin runs before updateToken, so the
        // token written last is the new access token.
        UserStore.userALogin(result.access_token, "", Config.username, Config.password, "0", "0", mActivity);
        Log.i("result.token",Config.username+"||");
        UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
        UserStore.userALogin(result.access_token, "", mName.getText().toString(), mPassword.getText().toString(), "0", "0", mActivity);//自然登录--0
        //替换失效token
        UserStore.deleteAllLogin(mActivity);//删除token
        UserStore.updateToken(result.access_token,null,mActivity);
        UserStore.setPlayerLoginInfo(mActivity,0,false,true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SDUtil.deleteDataFromSD();
            }
        }).start();
        if (mCallback != null) {
            mCallback.bindAccountSuccess(result.access_token);
            mCallback.loginSuccess(result.access_token);
        }
        ToastUtil.getInstance(mActivity).showToast("账号绑定成功",Toast.LENGTH_LONG);
        // Unlike the RegisterResult overload, this one calls neither SetQuickLoginShow nor
        // deleteQuickUserInfo.
        mActivity.finish();
    }
}
