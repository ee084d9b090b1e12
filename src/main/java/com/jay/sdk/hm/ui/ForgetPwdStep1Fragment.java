/*
 * First step of password recovery: it takes an account name, checks it locally, sends it to the
 * reset-password API and, on success, pushes the result screen. The view is inflated once and kept
 * in mView, so a return from the back stack reuses the same widgets and listeners. Every click
 * goes through onClick: back pops the fragment manager, close finishes the host activity, and next
 * runs checkInput and then checkAccount only if the input passed. When LoginActivity's static
 * callback is set, it is told the server's outcome.
 */
package com.jay.sdk.hm.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.jay.sdk.hm.net.bean.BaseResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdStep1Fragment extends BaseFragment {

    private ImageView mLeft;
    private TextView mTitle;
    private ImageView mClose;
    private EditText mAccount;
    private Button mNext;
    private TextView mErrorTip;

    /**
     * Root view kept across onCreateView calls, so the layout is inflated only once per instance;
     * the widget fields are assigned only during that first inflation.
     */
    private View mView;

    public static ForgetPwdStep1Fragment newInstance() {
        return new ForgetPwdStep1Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // Inflated with a null parent, so nothing is attached here; the fragment framework
            // attaches the returned view.
            mView = inflater.inflate(R.layout.forget_password_step1, null);

            mNext = (Button) mView.findViewById(R.id.next);
            mErrorTip = (TextView) mView.findViewById(R.id.error_tip);
            mAccount = (EditText) mView.findViewById(R.id.account);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);
            // The close button is hidden on this screen, so the close branch in onClick runs only
            // if the button is made visible again.
            mClose.setVisibility(View.GONE);

            mTitle.setText(R.string.passgetold_page_title);
            // Passing this compiles because BaseFragment is a View.OnClickListener; all three
            // views share onClick, which tells them apart by view id.
            mNext.setOnClickListener(this);
            mClose.setOnClickListener(this);
            mLeft.setOnClickListener(this);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.next) {
            if (checkInput()) {
                // The request is sent only after local validation passes; an empty account stops
                // here with the error already shown.
                checkAccount();
            }
        } else if (id == R.id.close) {
            mActivity.finish();
        }
    }

    private void checkAccount() {
        // The loading dialog is hidden in both onNext and onError, so each result path must keep
        // its hide call or the dialog stays up.
        doShowLoadingDialog();
        Map<String, String> param = new HashMap<>();
        param.put("username", mAccount.getText().toString());
        param.put("platform", "0");
        param.put("lang", Config.Language);
        APIUtil.getUtil().resetPassword(param, new HMSubscriber<BaseResult>() {
            @Override
            public void onNext(BaseResult baseResult) {
                doHideLoadingDialog();
                super.onNext(baseResult);
                try {
                    // An error code of zero or below counts as success; a positive code is turned
                    // into a message by analysisError and shown inline.
                    if (baseResult.error <= 0) {
                        mErrorTip.setText("");


                        if (LoginActivity.mCallback != null) {
                            LoginActivity.mCallback.retrievePasswordSuccess();
                        }
                        // Pushes the result screen; from there LoginActivity's back handling pops
                        // to LoginFragment instead of returning here.
                        start(ForgetPwdResultFragment.newInstance());
                    } else {
                        String error_str = analysisError(baseResult.error, mActivity);
                        mErrorTip.setText(error_str);
                        if (LoginActivity.mCallback != null) {
                            LoginActivity.mCallback.retrievePasswordFailed(error_str);
                        }
                    }
                }
                catch (Exception e) {
                    HMLog.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                doHideLoadingDialog();
                // Transport failures show a generic toast only: the inline tip keeps its old text
                // and the callback is not notified.
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg, Toast.LENGTH_LONG);
            }
        });
    }

    private boolean checkInput() {
        boolean isValid = false;
        String account = mAccount.getText().toString();
        // isEmpty is true for both null and zero-length text; the message is shown inline and as a
        // long toast.
        if (TextUtils.isEmpty(account)) {
            mErrorTip.setText(R.string.account_null_error);
            ToastUtil.getInstance(mActivity).showToast(R.string.account_null_error, Toast.LENGTH_LONG);
        }
        else if (account.length() < 1) {
            mErrorTip.setText(R.string.accnotfin_cui);
            ToastUtil.getInstance(mActivity).showToast(R.string.accnotfin_cui, Toast.LENGTH_LONG);
        } else {
            // Clears any earlier validation message before the request is sent.
            mErrorTip.setText("");
            isValid = true;
        }
        return isValid;
    }
}
