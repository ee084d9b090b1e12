/*
 * Sends the email typed into a field to the user-update endpoint, together with the stored access
 * token and the configured language, and reports the outcome. A non-positive error code counts as
 * success: the tip text is cleared, the LoginActivity callback is told, and
 * BindEmailResultFragment is started with that email. A positive code is turned into message text
 * by analysisError, shown in the tip view and passed to the failure callback. A failed request
 * only hides the loading dialog and shows a generic toast.
 */
package com.jay.sdk.hm.control;

import android.widget.EditText;
import android.widget.TextView;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.net.bean.ChangePasswordResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.ui.BindEmailResultFragment;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

public class BindEmailControl extends BaseFragment {


    public void bindEmail(final EditText email_editText, final TextView mErrorTip) {
        doShowLoadingDialog();
        // The text is read once, before the request, so the value sent is the same one later
        // handed to the result fragment, even if the field is edited while the request runs.
        final String email = email_editText.getText().toString();

        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("access_token", UserStore.getToken(mActivity));
        map.put("lang", Config.Language);
        APIUtil.getUtil().updateUser(map, new HMSubscriber<ChangePasswordResult>() {
            @Override
            public void onNext(ChangePasswordResult result) {
                doHideLoadingDialog();
                super.onNext(result);
                try {
                    // Zero or below means success; for example error 0 takes this branch, while
                    // error 3 goes to the else branch and becomes a message.
                    if (result.error <= 0) {
                        mErrorTip.setText("");
                        if (LoginActivity.mCallback != null) {
                            LoginActivity.mCallback.bindEmailSuccess();
                        }
                        // Runs after the callback has been told, so the host hears of success even
                        // if starting the fragment throws.
                        start(BindEmailResultFragment.newInstance(email));
                    } else {
                        String analysisError = analysisError(result.error, mActivity);
                        mErrorTip.setText(analysisError);
                        if (LoginActivity.mCallback != null)
                            LoginActivity.mCallback.bindEmailFailed(analysisError);
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    // Reached only when a UI step above throws; the code is checked again so a
                    // real failure still reaches the callback, now shown as a toast rather than in
                    // the tip view.
                    if (result.error > 0) {
                        String analysisError = analysisError(result.error, mActivity);
                        ToastUtil.getInstance(mActivity).showToast(analysisError);
                        if (LoginActivity.mCallback != null)
                            LoginActivity.mCallback.bindEmailFailed(analysisError);
                    } else {
                        // The server reported success but a later step threw, so a fixed message
                        // is shown and no failure callback is sent.
                        ToastUtil.getInstance(mActivity).showToast(mActivity.getString(R.string.bind_notfind_error));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The dialog is hidden after the base handler runs, and no callback is sent for a
                // network failure.
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });

    }

}
