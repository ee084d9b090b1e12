/*
 * Collects a real name and an ID number and submits them with the stored access token to
 * DentityVerificaReg. The outcome goes to the static mCallback. Focus changes swap each field's
 * hint text and colour, and leaving the name field runs the length check. A success response marks
 * the player as verified and finishes the activity. Any failure shows a toast and starts a fresh
 * instance of this same form.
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

import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.net.bean.AuthenticaVerifyResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

public class OnlyAutherFragment extends BaseFragment {
    protected EditText mAutherName, mAutherNumber;
    protected ImageView mLeft, mClose;
    protected TextView mAuthenNumberError, mTitle;
    protected Button mNext;
    protected View mView;
    /**
     * Static, so every instance shares one callback. It must be assigned before a success response
     * arrives, because the success branch calls it without a null check.
     */
    public static HmCallback mCallback;

    public static OnlyAutherFragment newInstance() {
        return new OnlyAutherFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
            mTitle.setText(R.string.anther_pape_title);
            mLeft.setOnClickListener(this);
            mNext.setOnClickListener(this);
            mAutherName.setOnFocusChangeListener(this);
            mAutherNumber.setOnFocusChangeListener(this);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            pop();
        } else if (id == R.id.log_reg) {
            doDentityVerifica();
        } else if (id == R.id.close) {
            mActivity.finish();
        }
    }
    /**
     * Checks only the name: at least two characters passes and clears the error text. For example,
     * "A" fails, shows the error, and returns false.
     */
    private boolean checkAuthen() {
        boolean isValid = true;
        String name = mAutherName.getText().toString();
        if (name.length() >= 2) {
            mAuthenNumberError.setText("");
        } else {
            mAuthenNumberError.setText("请输入正确的姓名");
            isValid = false;
        }
        return isValid;
    }



    /**
     * The loading dialog shown here is hidden at the start of both onNext and onError. The request
     * sends the current field text as it is.
     */
    protected void doDentityVerifica() {
        doShowLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("access_token", UserStore.getToken(mActivity));
        map.put("ID_card", mAutherNumber.getText().toString());
        map.put("realname", mAutherName.getText().toString());

        APIUtil.getUtil().DentityVerificaReg(map, new HMSubscriber<AuthenticaVerifyResult>() {
            @Override
            public void onNext(AuthenticaVerifyResult bean) {
                doHideLoadingDialog();
                super.onNext(bean);
                try {
                    // Any error value of zero or below counts as success. The player info keeps
                    // the stored login type and bind state and sets the verified flag to true.
                    if (bean.error <= 0) {//实名认证成功

                        mCallback.autherVerificaSuccess();
                        UserStore.setPlayerLoginInfo(mActivity, UserStore.getLoginType(mActivity), UserStore.getBindState(mActivity), true);
                        mActivity.finish();


                    } else {
                        // For 21003, 21202 and 31004, analysisError is called but its text is not
                        // shown; a fixed message appears instead. The default case shows
                        // analysisError's text. Every branch starts a new instance of this form
                        // and then reports autherVerificaFailed if a callback is set.
                        switch (bean.error) {
                            case 21003:
                                analysisError(bean.error, getContext());
                                ToastUtil.getInstance(mActivity).showToast("验证不通过重新验证", Toast.LENGTH_LONG);
                                start(OnlyAutherFragment.newInstance());
                                break;
                            case 21202:
                            case 31004:
                                analysisError(bean.error, mActivity);
                                ToastUtil.getInstance(mActivity).showToast("验证不通过重新验证", Toast.LENGTH_LONG);
                                start(OnlyAutherFragment.newInstance());
                                break;
                            default:
                                String msg = analysisError(bean.error, getContext());
                                ToastUtil.getInstance(mActivity).showToast(msg, Toast.LENGTH_LONG);
                                start(OnlyAutherFragment.newInstance());
                        }
                        if (mCallback != null) {
                            mCallback.autherVerificaFailed();
                        }

                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    if (bean.error > 0) {
                        String msg = analysisError(bean.error, getContext());
                        ToastUtil.getInstance(mActivity).showToast(msg, Toast.LENGTH_LONG);
                        if (mCallback != null) {
                            mCallback.bindAccountFailed(msg);
                        }
                    } else {
                        ToastUtil.getInstance(mActivity).showToast("实名认证，发生未知错误", Toast.LENGTH_LONG);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                // On a request failure the dialog is hidden, a generic error string is shown, and
                // a fresh form is started; the callback is not notified.
                super.onError(e);
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg, Toast.LENGTH_LONG);
                start(OnlyAutherFragment.newInstance());

            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.authentication_name) {
            int length = mAutherName.getText().toString().length();
            if (hasFocus || length > 0) {
                mAutherName.setHint(R.string.authentication_name);
                mAutherName.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mAutherName.setHint(R.string.authenname_str);
                mAutherName.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
            if (hasFocus) {
                mAuthenNumberError.setText("");
            } else {
                checkAuthen();

            }
        } else if (id == R.id.authentication_number) {
            int number_length = mAutherNumber.getText().toString().length();
            if (hasFocus || number_length > 0) {
                mAutherNumber.setHint(R.string.authentication_number);
                mAutherNumber.setHintTextColor(Color.parseColor("#c0c0c0"));
            } else {
                mAutherNumber.setHint(R.string.authennumber_str);
                mAutherNumber.setHintTextColor(Color.parseColor("#8a8a8a"));
            }
        }

    }


}
