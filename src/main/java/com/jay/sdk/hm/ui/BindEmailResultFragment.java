/*
 * Confirmation screen shown after an email binding request; it refreshes the stored user profile
 * whenever the user leaves it. newInstance passes the address through the fragment arguments,
 * onCreateView reuses a cached view and reads the address back, and every exit button in onClick
 * first starts asyncUserInfo. That request sends the saved access token, and userInfoSuccess
 * writes the fields of a successful reply into UserStore and SdkBase.
 */
package com.jay.sdk.hm.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.service.APIUtil;
import com.jay.sdk.hm.net.service.HMSubscriber;
import com.jay.sdk.hm.utils.HMLog;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 输入邮箱成功结果
 */
public class BindEmailResultFragment extends BaseFragment {
    private View mView;
    private String mEmail;

    private TextView mTitle;
    private ImageView mLeft;
    private ImageView mClose;

    private TextView mDesc;
    private Button mSure;

    /**
     * The address travels in the arguments Bundle under "email", and onCreateView reads it back
     * with an empty-string default.
     */
    public static BaseFragment newInstance(String email) {
        BindEmailResultFragment fragment = new BindEmailResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (null == mView) {
            // Reuses the forget-password result layout; only the title and description texts are
            // changed for this screen.
            mView = inflater.inflate(R.layout.forget_password_result, null);
            mDesc = (TextView) mView.findViewById(R.id.desc);
            mTitle = ((TextView) mView.findViewById(R.id.title));
            mLeft = ((ImageView) mView.findViewById(R.id.left));
            mSure = (Button) mView.findViewById(R.id.sure_pasclose);
            mClose = ((ImageView) mView.findViewById(R.id.close));
            mTitle.setText(R.string.bind_mailbox_account);
            mLeft.setOnClickListener(this);
            mSure.setOnClickListener(this);
            mClose.setOnClickListener(this);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            mEmail = arguments.getString("email", "");
        }
        mDesc.setText(R.string.suremailworr_cui);
        return mView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            // The refresh is started before leaving, so it runs asynchronously while the back
            // stack pops or the activity finishes.
            asyncUserInfo();
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.sure_pasclose) {
            asyncUserInfo();
            mActivity.finish();
        }else if (v.getId()==R.id.close){
            asyncUserInfo();
            mActivity.finish();
        }
    }

    private void asyncUserInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", UserStore.getToken(mActivity));

        APIUtil.getUtil().GetUserInfoReg(params, new HMSubscriber<Response<ResponseBody>>() {
            @Override public void onNext(Response<ResponseBody> response) {
                BindEmailResultFragment.this.doHideLoadingDialog();
                super.onNext(response);
                try {
                    String json = response.body().string();
                    UserInfoResult userInfoResult =
                            new Gson().fromJson(json, UserInfoResult.class);
                    // An error code of zero or below counts as success; any positive code is
                    // turned into a message by analysisError and shown as a toast.
                    if (userInfoResult.error <= 0) {
                        userInfoSuccess(userInfoResult, json);
                    } else {
                        String msg =
                                analysisError(userInfoResult.error, BindEmailResultFragment.this.mActivity);
                        ToastUtil.getInstance(BindEmailResultFragment.this.mActivity)
                                .showToast(msg);
                    }
                } catch (Exception e) {
                    // Failures in reading the body, parsing the JSON or running userInfoSuccess
                    // all end here: they are logged and the user sees nothing.
                    HMLog.printStackTrace(e);
                }
            }

            // On a network failure the loading dialog is hidden and the generic error_msg toast is
            // shown.
            @Override public void onError(Throwable e) {
                super.onError(e);
                BindEmailResultFragment.this.doHideLoadingDialog();
                ToastUtil.getInstance(BindEmailResultFragment.this.mActivity)
                        .showToast(R.string.error_msg);
            }
        });
    }

    private void userInfoSuccess(UserInfoResult userInfoResult, String json) {
        UserStore.updateEmail(userInfoResult.is_bind_email, mActivity);
        UserStore.updateReg(userInfoResult.quick_reg, mActivity);
        // bind_status arrives as a string, and a non-numeric value makes parseInt throw; the catch
        // in onNext logs it, and the raw JSON on the next line is then never stored.
        SdkBase.bind_status = Integer.parseInt(userInfoResult.bind_status);
        UserStore.setUserInfo(mActivity, json);
    }
}
