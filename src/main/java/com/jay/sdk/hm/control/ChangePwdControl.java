/*
 * Sends a new and an old password with the stored access token to the same user-update endpoint
 * used for email binding, and on success keeps what the server returns. A non-positive error code
 * means success: the new refresh token, the new access token and the new password are saved in
 * UserStore, the LoginActivity callback is told, a success toast is shown and the fragment is
 * popped. A positive code becomes a message through analysisError for a toast and the failure
 * callback. Network errors only show a generic toast.
 */
package com.jay.sdk.hm.control;

import android.widget.EditText;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.net.bean.ChangePasswordResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdControl extends BaseFragment {


    public void updateUser(final EditText mPassword_edittext, final EditText mOldPassword_edittext) {
        doShowLoadingDialog();
        // Captured before the request so the success handler can store exactly the password the
        // server accepted.
        String password = mPassword_edittext.getText().toString();
        String oldpassword = mOldPassword_edittext.getText().toString();

        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        map.put("old_password", oldpassword);
        map.put("access_token", UserStore.getToken(mActivity));
        APIUtil.getUtil().updateUser(map, new HMSubscriber<ChangePasswordResult>() {
            @Override
            public void onNext(ChangePasswordResult result) {
                doHideLoadingDialog();
                super.onNext(result);
                try {
                    // Zero or below counts as success, the same test used by the other update and
                    // login handlers.
                    if (result.error <= 0) {
                        // The server returns fresh tokens here, and they are saved before anything
                        // else so that later requests and refresh-token logins read the new ones
                        // from UserStore.
                        UserStore.SetLongRefreshToken(mActivity, result.refresh_token);
                        UserStore.updateToken(result.access_token, "", mActivity);
                        // The stored password is updated so that automatic login with the saved
                        // account uses the new one.
                        UserStore.updateAPwd(password, mActivity);
                        if (LoginActivity.mCallback != null) {
                            LoginActivity accounts = (LoginActivity) mActivity;
                            LoginActivity.mCallback.modifyPasswordSuccess();
                        }
                        ToastUtil.getInstance(mActivity).showToast(R.string.infor_update_success);
                        // Closes this screen only on success; on failure the user stays to correct
                        // the fields.
                        pop();
                    } else {
                        String analysisError = analysisError(result.error, mActivity);
                        ToastUtil.getInstance(mActivity).showToast(analysisError);
                        if (LoginActivity.mCallback != null)
                            LoginActivity.mCallback.modifyPasswordFailed(analysisError);
                    }
                } catch (Exception e) {
                    HMLog.printStackTrace(e);
                    // Reached only if a step above throws; a positive code still goes to the
                    // failure callback, while a success code that failed locally shows a fixed
                    // error toast.
                    if (result.error > 0) {
                        String analysisError = analysisError(result.error, mActivity);
                        ToastUtil.getInstance(mActivity).showToast(analysisError);
                        if (LoginActivity.mCallback != null)
                            LoginActivity.mCallback.modifyPasswordFailed(analysisError);
                    } else {
                        ToastUtil.getInstance(mActivity).showToast(mActivity.getString(R.string.rewritepassword_error));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // No failure callback is sent for a network error, only the generic toast.
                doHideLoadingDialog();
                ToastUtil.getInstance(mActivity).showToast(R.string.error_msg);
            }
        });

    }

}
