/*
 * Shows the login-mode chooser screen. The first time its view is built, it forces the resource
 * locale, immediately opens the account login screen on top, and then inflates and wires the mode
 * buttons. The inflated view is cached in mView, so later onCreateView calls return it without
 * switching the language again or opening another login screen. Clicks either open the account
 * login screen or finish the host activity.
 */
package com.jay.sdk.hm.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.base.BaseFragment;

import java.util.Locale;

public class LoginModeFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private Button mLoginAccount,mLogingFaceBook,mLoginTelenumber;
    private ImageView mLeft;
    private TextView mTitle;
    private int RequestCode = 10;
    private String openId;
    private String token;
    private String expires;
    //谷歌
    public GoogleApiClient mGoogleApiClient;
    public Button mLogingoogleSignOut;
    public GoogleSignInOptions gso;



    public static LoginModeFragment newInstance() {
        return new LoginModeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only while mView is null, so recreating the view reuses the cached hierarchy
        // and skips every step below.
        if (mView == null) {
            setLanguage();
            // The account login screen is started before this fragment has even returned its view,
            // so it appears on top of the mode chooser as soon as the chooser is first built.
            start(LoginFragment.newInstance());
            mView = inflater.inflate(R.layout.fragment_login_mode, null);
            mLoginAccount=(Button) mView.findViewById(R.id.login_account);
            mTitle=(TextView) mView.findViewById(R.id.title);
            mLeft=(ImageView) mView.findViewById(R.id.left);
            mLoginTelenumber=(Button) mView.findViewById(R.id.login_telenumber);
            mLeft.setVisibility(View.GONE);
            mLoginAccount.setOnClickListener(this);
            mLoginTelenumber.setOnClickListener(this);

        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_account) {
            start(LoginFragment.newInstance());
        } else if (id == R.id.left) {
            mActivity.finish();
        }
    }


    /**
     * Only a default language of "ko" is changed, to Locale.KOREA. Both "zh" and every other
     * language keep the current default locale, so for them the switch leaves the configuration's
     * locale as it already was.
     */
    private void setLanguage() {
        //判断是否是默认语言
        String language= Locale.getDefault().getLanguage();
        Configuration configuration=getResources().getConfiguration();//获取设置对象
        DisplayMetrics metrics=getResources().getDisplayMetrics();//获取屏幕参数：图片参数信息
        switch (language){
            case "zh":
                configuration.locale=Locale.getDefault();
                break;
            case "ko":
                configuration.locale=Locale.KOREA;
                break;
            default:
                configuration.locale= Locale.getDefault();
                break;
        }
        // Writes the chosen locale into the shared Resources, so strings resolved after this call,
        // including those inflated just below, follow it.
        getResources().updateConfiguration(configuration,metrics);
    }



}
