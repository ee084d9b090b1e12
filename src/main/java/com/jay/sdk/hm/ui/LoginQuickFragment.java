/*
 * Runs a one-tap login with a saved user name and password passed in as fragment arguments. The
 * view shows the name, and the login button hands both values to the inherited login together with
 * the static LoginActivity callback. When loginSuccess arrives, only the access token is used to
 * fetch user info. userInfoSuccess then stores the session, shows a welcome toast, writes the
 * encrypted credentials out on a background thread, and records the login type. Finally it either
 * pops back, for a guest whose account was just bound, or reports success to the callback and
 * finishes the activity.
 */
package com.jay.sdk.hm.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.LoginQucikControl;
import com.jay.sdk.hm.net.bean.LoginResult;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.utils.AESUtil;
import com.jay.sdk.hm.utils.LoginToast;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.view.UnderLineTextView;

public class LoginQuickFragment extends LoginQucikControl {
    private View mView;
    private ImageView mLeft, mClose;
    private TextView mAccount, mTitle;
    private Button mLogin;
    private UnderLineTextView mOtherLogin;
    private String userName, password;

    /**
     * The bundle keys "userName" and "password" must match the ones read back in onCreateView.
     */
    public static LoginQuickFragment newInstance(String name, String password) {
        LoginQuickFragment fragment = new LoginQuickFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userName", name);
        bundle.putString("password", password);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_login_quick, null);
            mOtherLogin = (UnderLineTextView) mView.findViewById(R.id.other_login);
            mLogin = (Button) mView.findViewById(R.id.login);
            mAccount = (TextView) mView.findViewById(R.id.account);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);
            mClose.setVisibility(View.GONE);
            mTitle.setText(R.string.quicklogin_page_title);
            mClose.setOnClickListener(this);
            mLeft.setOnClickListener(this);
            mLogin.setOnClickListener(this);
            mOtherLogin.setOnClickListener(this);
        }
        // Arguments are read on every onCreateView, even when the cached view is reused. A missing
        // key yields an empty string, and a null bundle leaves the fields unchanged.
        Bundle bundle = getArguments();
        if (null != bundle) {
            userName = bundle.getString("userName", "");
            password = bundle.getString("password", "");

        }
        mAccount.setText(userName);
        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.login) {
            Log.i("LogingSuccess", "UserInfor Success");
            // Sends the credentials taken from the arguments; the result comes back through
            // loginSuccess or the parent's other callbacks.
            login(userName, password, LoginActivity.mCallback);
        } else if (id == R.id.other_login) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.close) {
            mActivity.finish();
        }
    }

    @Override
    public void loginSuccess(LoginResult result) {
        // Chains the second request: only access_token from the login result is used, and the rest
        // of the flow continues in userInfoSuccess.
        fetchUserInfo(result.access_token);
    }

    @Override
    public void userInfoSuccess(String token, final UserInfoResult result, String json) {
        Log.i("LogingSuccess", "UserInfor Success");
        // Saves the token and credentials first, then the raw user-info JSON. The other stored
        // logins are cleared only after that.
        UserStore.userQuickLogin(token,"",userName,password,mActivity);//本地保存token
        UserStore.setUserInfo(mActivity, json);//本地保存usierinfor
        UserStore.deleteAllLogin(mActivity);
        String welcomeMessage = mActivity.getResources().getString(R.string.welcome_loging);
        welcomeMessage = userName + " " + welcomeMessage;
        // On Android N and above the toast always goes through ToastUtil. Below N, Config.IsToast
        // chooses between LoginToast with the application context and ToastUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ToastUtil.getInstance(mActivity).showToast(welcomeMessage, Toast.LENGTH_LONG);

        } else {
            if (Config.IsToast) {
                LoginToast.MakeText(mActivity.getApplicationContext(), welcomeMessage).show();
            } else {
                ToastUtil.getInstance(mActivity).showToast(welcomeMessage, Toast.LENGTH_LONG);
            }

        }
        //储存账号到SD
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Credentials are joined with a comma before encryption. For example, name "user1"
                // and password "pw1" become "user1,pw1".
                String stringData = String.format("%s,%s", userName, password);
                String encryptString = AESUtil.encrypt(stringData);
                SDUtil.writeDataToSD(encryptString);
            }
        }).start();
        // Login type is recorded only when auth_type is "0". A quick_reg of "1" stores type 1 with
        // player info (-1, false, false). Otherwise type 0 is stored, and the last flag is true
        // only when is_ID_verified is "1".
        if ("0".equals(result.auth_type)) {
            if ("1".equals(result.quick_reg)) {
                UserStore.setLogingType(getContext(), 1);
                UserStore.setPlayerLoginInfo(getContext(), -1, false, false);
            } else {
                if ("1".equals(result.is_ID_verified)) {
                    UserStore.setLogingType(getContext(), 0);
                    UserStore.setPlayerLoginInfo(getContext(), 0, false, true);
                } else {

                    UserStore.setLogingType(getContext(), 0);
                    UserStore.setPlayerLoginInfo(getContext(), 0, false, false);
                }
            }
        }
        Log.i("gameAccountExists", "if has" + result.gameAccountExists);
        // A guest (quick_reg "1") with gameAccountExists 0 has its quick-login data and token
        // deleted, and the fragment pops back without calling the callback. Every other case
        // reports the token to the callback if one is set, finishes the activity, and then clears
        // other stored logins through the still-held mActivity.
        if (result.gameAccountExists==0 && "1".equals(result.quick_reg)) {
            //游客直接绑定账号即可
            ToastUtil.getInstance(mActivity).showToast(getString(R.string.bindsuccess_to_hmaccount), Toast.LENGTH_LONG);
            UserStore.deleteQuickUserInfo(getContext());
            UserStore.deleteToken(mActivity);
            getFragmentManager().popBackStack();
        } else {
            if (LoginActivity.mCallback != null) {
                LoginActivity.mCallback.loginSuccess(token);
            }
            mActivity.finish();
            UserStore.deletOtherLogin(mActivity);
        }
    }
}
