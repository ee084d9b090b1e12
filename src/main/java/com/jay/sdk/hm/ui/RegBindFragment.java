/*
 * Lets a user who is signed in through a third-party or quick account enter a username and
 * password and bind them to an account. The view is built once and reused, and the fragment is its
 * own click and focus listener: each field is checked when it loses focus, and all fields are
 * checked again when next is pressed. On a valid submit, UserStore's login type picks
 * doOtherBindler or doBindler, both inherited from RegBindContorl. The matching bindSuccess
 * overload then stores the credentials and tokens, notifies the static callback, pops the fragment
 * and finishes the activity.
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
import com.jay.sdk.hm.control.RegBindContorl;
import com.jay.sdk.hm.net.bean.HmOtherResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.utils.Validator;

public class RegBindFragment extends RegBindContorl {
    /**
     * Static, so one callback is shared by every instance and has to be assigned from outside;
     * each use checks it for null first.
     */
    public static HmCallback mCallback;

    protected View mView;
    protected Button mNext;
    protected TextView mErrorConfirm;
    protected EditText mConfirmPassword;
    protected TextView mErrorPassword;
    protected EditText mPassword;
    protected TextView mErrorName;
    protected EditText mName;

    protected TextView mTitle;
    protected ImageView mLeft;

    protected ImageView mClose;

    public static RegBindFragment newInstance() {
        return new RegBindFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the view; later calls return the cached mView
        // with its typed text and listeners intact.
        if (null == mView) {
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
            // The fragment itself receives clicks and focus changes, and onClick and onFocusChange
            // then dispatch on the view id.
            mClose.setOnClickListener(this);
            mTitle.setText(R.string.traffic_permit_register);
            mLeft.setOnClickListener(this);
            mNext.setOnClickListener(this);

            mName.setOnFocusChangeListener(this);
            mPassword.setOnFocusChangeListener(this);
            mConfirmPassword.setOnFocusChangeListener(this);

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
            // Validation runs before the login type is read, so an invalid form never reaches a
            // bind request; any login type other than 0, 1 or 2 only shows the no-account toast.
            if (checkALLInput()) {
                // login type: 2 = third-party, 1 = quick account, 0 = formal account
                if (UserStore.getLogingType(getContext()) == 2) {
                    doOtherBindler(mCallback, mName, mPassword);
                } else if (UserStore.getLogingType(getContext()) == 1) {
                    doBindler(mCallback, mName, mPassword);
                }else if(UserStore.getLogingType(getContext()) == 0){
                    ToastUtil.getInstance(mActivity).showToast("当前为正式账号");
                }else {
                    ToastUtil.getInstance(mActivity).showToast("当前没有账号登录");
                }

            }
        } else if (id == R.id.close) {
            // Closing finishes the whole host activity, while the left arrow only pops this
            // fragment.
            mActivity.finish();
        }
    }


    /**
     * The && short-circuits, so checking stops at the first failing field and only that field's
     * toast appears. The equality test runs only when all three pass: "abc123" and "abc124", both
     * accepted by Validator, still fail here with password_different.
     */
    private boolean checkALLInput() {
        boolean ret = checkAccount() && checkPassword() && confirmPassword();
        if (ret) {
            if (!mPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
                mErrorConfirm.setText(R.string.password_different);
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.password_different), Toast.LENGTH_SHORT).show();
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public void onFocusChange(View v, boolean focused) {
        int id = v.getId();
        if (id == R.id.name) {
            int n = mName.getText().toString().length();
            // A field that is focused or non-empty shows its format hint in the lighter grey; an
            // empty field that has lost focus falls back to its label hint in the darker grey.
            if (focused || n > 0) {
                mName.setHint(R.string.name_hint);
                mName.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mName.setHint(R.string.usersname_user);
                mName.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
            // Gaining focus clears the field's error text, and losing focus re-runs that field's
            // check, which also shows a toast on failure.
            if (focused) {
                mErrorName.setText("");
            } else {
                checkAccount();
            }
        } else if (id == R.id.password) {
            int n = mPassword.getText().toString().length();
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
        } else if (id == R.id.confirm_password) {
            int n = mConfirmPassword.getText().toString().length();
            if (focused || n > 0) {
                mConfirmPassword.setHint(R.string.confirm_pwd_hint);
                mConfirmPassword.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mConfirmPassword.setHint(R.string.sure_password);
                mConfirmPassword.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
            if (focused) {
                mErrorConfirm.setText("");
            } else {
                confirmPassword();
            }
        }
    }

    private boolean checkAccount() {
        boolean ret = false;
        // Validator.isUsername decides the rule; on failure the error label and a short toast both
        // show name_hint.
        if (Validator.isUsername(mName.getText().toString())) {
            mErrorName.setText("");
            ret = true;
        } else {
            mErrorName.setText(mActivity.getResources().getString(R.string.name_hint));
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.name_hint), Toast.LENGTH_SHORT).show();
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
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.password_hint), Toast.LENGTH_SHORT).show();
            ret = false;
        }
        return ret;
    }

    private boolean confirmPassword() {
        boolean ret = false;
        // Only the confirm field's format is checked here; whether it matches the password is
        // tested in checkALLInput.
        if (Validator.isPassword(mConfirmPassword.getText().toString())) {
            mErrorConfirm.setText("");
            ret = true;
        } else {
            mErrorConfirm.setText(mActivity.getResources().getString(R.string.password_hint));
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.password_hint), Toast.LENGTH_SHORT).show();
            ret = false;
        }
        return ret;
    }

    /**
     * Override of RegBindContorl's RegisterResult hook. A login entry is first written with
     * Config.username and Config.password. The quick-account data is then deleted, and the entry
     * is written again with the typed name and password, so the typed credentials are written
     * last. The token, the formal login info, quick-login flag 2 and the refresh token are set
     * before the toast.
     */
    @Override
    public void bindSuccess(RegisterResult result) {

        UserStore.userALogin(result.access_token, "", Config.username, Config.password, "0", "0", mActivity);
        UserStore.deleteQuickUserInfo(mActivity);
        UserStore.userALogin(result.access_token, "", mName.getText().toString(), mPassword.getText().toString(), "0", "0", mActivity);



        /*更新令牌*/
        UserStore.updateToken(result.access_token, null, mActivity);
        //当前是正式账号的登录信息
        UserStore.setPlayerLoginInfo(mActivity, 0, false, true);
        UserStore.SetQuickLoginShow(mActivity, 2);
        UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
        //删除存在文件中的号码
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new background thread so the file work stays off the UI thread;
                // nothing waits for it before the activity finishes.
                SDUtil.deleteDataFromSD();
            }
        }).start();

        // The success text is read and shown before pop() and finish(); Fragment.getString needs
        // the fragment to be attached to a context.
        ToastUtil.getInstance(mActivity).showToast(getString(R.string.hmaccount_bindsuccess));
        pop();
        // bindAccountSuccess is reported before loginSuccess, and both receive the new access
        // token.
        if (mCallback != null) {
            mCallback.bindAccountSuccess(result.access_token);
            mCallback.loginSuccess(result.access_token);
        }
        UserStore.setPlayerLoginInfo(getContext(), 0, false, true);
        mActivity.finish();
    }


    /**
     * Override for HmOtherResult. Unlike the RegisterResult path, deleteAllLogin runs after both
     * userALogin writes, no quick-login flag is set, and the callbacks fire before the success
     * toast.
     */
    @Override
    public void bindSuccess(HmOtherResult result) {

        UserStore.userALogin(result.access_token, "", Config.username, Config.password, "0", "0", mActivity);
        Log.i("result.token", Config.username + "||");
        UserStore.userALogin(result.access_token, "", mName.getText().toString(), mPassword.getText().toString(), "0", "0", mActivity);
        UserStore.deleteAllLogin(mActivity);
        /*更新令牌*/
        UserStore.updateToken(result.access_token, null, mActivity);

        //设置正式登录，防沉迷信息
        UserStore.setPlayerLoginInfo(mActivity, 0, false, true);

        UserStore.SetLongRefreshToken(mActivity, result.refresh_token);

        //删除存在文件中的号码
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

        ToastUtil.getInstance(mActivity).showToast(getString(R.string.account_bindsuccess));
        pop();
        mActivity.finish();
    }
}
