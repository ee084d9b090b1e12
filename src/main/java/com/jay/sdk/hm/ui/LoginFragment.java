/*
 * Drives the SDK's account login screen: it builds the form, chooses which third-party login
 * buttons to show, and handles the success hooks that its base class LoginResultControl calls
 * after the network requests started here. A password login goes through login, loginSuccess and
 * fetchUserInfo to userInfoSuccess, which stores the account and closes the host activity. A
 * one-tap login either opens LoginQuickFragment with saved credentials or registers through
 * quickreg; quickregSuccess then keeps the new credentials in userName and password, where
 * QuickuserInfoSuccess later reads them. Third-party results come back through onActivityResult,
 * BaseUiListener and the helper classes, and userInfoOtherSuccess finishes those logins. The
 * callback, context and welcome text are static, so they outlive any one instance and every
 * callback reads them.
 */
package com.jay.sdk.hm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.R;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.constant.SdkBase;
import com.jay.sdk.hm.control.LoginResultControl;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.linkSDK.FacebookHelper;
import com.jay.sdk.hm.linkSDK.GooglePlusHelper;
import com.jay.sdk.hm.linkSDK.QQLinkSDK;
import com.jay.sdk.hm.linkSDK.WeixinLinkSDK;
import com.jay.sdk.hm.net.bean.LoginResult;
import com.jay.sdk.hm.net.bean.RegisterResult;
import com.jay.sdk.hm.net.bean.StartShowActivityResult;
import com.jay.sdk.hm.net.bean.UserInfoResult;
import com.jay.sdk.hm.net.bean.UserInforOtherResult;
import com.jay.sdk.hm.utils.AESUtil;
import com.jay.sdk.hm.utils.LoginToast;
import com.jay.sdk.hm.utils.SDUtil;
import com.jay.sdk.hm.utils.ToastUtil;
import com.jay.sdk.hm.utils.UserStore;
import com.jay.sdk.hm.view.UnderLineTextView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends LoginResultControl, which supplies mActivity, start and the login, quickreg and fetch
 * calls; this class overrides the success hooks those calls report to and registers itself as the
 * click and focus listener for the form.
 */
public class LoginFragment extends LoginResultControl {

    /**
     * Request code checked in onActivityResult, which hands the returned Intent to
     * GooglePlusHelper.handleSignInResult.
     */
    public static final int REQUEST_CODE_GOOGLE_PLUS = 10001;
    public static final int REQUEST_CODE_TWITTER = 140;
    /**
     * Created on first use by getInstance. newInstance does not touch it and writes
     * UIInstance.loginFrag instead, so the two factories can hold different instances.
     */
    public static LoginFragment loginFragment;
    /**
     * Static copies of the host activity and context, set in onCreateView and setClick;
     * userInfoOtherSuccess passes context to UserStore.updateToken, so it holds whichever instance
     * set it last.
     */
    private static Activity activity;
    public static Context context;
    /**
     * Host callback shared by all instances; every direct call on it here is null-checked, so
     * logins still complete and close the activity when no callback was set.
     */
    public static HmCallback mCallback;
    private   EditText  mName;
    private   EditText  mPassword;
    private   TextView  mError;
    private   TextView  mTitle;
    private   TextView  mOtherLoginText;
    private   UnderLineTextView mLoginQuick;
    private   ImageView mLeft;
    private   ImageView mClose;
    private   Button    mLogin;
    private IWXAPI mIWXAPI;
        private   ImageButton mLoginQQ;
    private   ImageButton mLogingoogleSignIn;
        private   ImageButton mLogingWeixin;
        private   ImageButton mFacebookLogingButton;

    /**
     * Credentials of a freshly one-tap-registered account, set by quickregSuccess and read back by
     * QuickuserInfoSuccess for storage, the welcome toast and the SD copy.
     */
    private   String    userName;
    private   String    password;
    /**
     * Root view, inflated once; while it is non-null onCreateView returns it unchanged, so
     * lookups, listeners and prefilled text are not redone when the fragment's view is created
     * again.
     */
    private   View      mView;
    private   View      mView1;
    private   View      mView2;
    private   View      mView3;
    private View        mView4;

    private UnderLineTextView mForgetPassword;
    private UnderLineTextView mRegister;
    /**
     * Welcome suffix read from resources in onCreateView; userInfoOtherSuccess appends it after
     * the user name, so that method relies on onCreateView having run.
     */
    private static String loginStr;
    /**
     * One listener instance serves both the QQ login call in onClick and
     * Tencent.onActivityResultData, so QQ results from either path reach the same onComplete.
     */
    private BaseUiListener baseUiListener = new BaseUiListener();

        /**
         * Creates a new instance on every call and records it in UIInstance.loginFrag so other SDK
         * code can reach the current screen.
         */
        public  static  LoginFragment   newInstance(){
                        UIInstance.loginFrag = new LoginFragment();
            Log.i("loginOther","UIInstance.loginFrag"+UIInstance.loginFrag);
            return  UIInstance.loginFrag;
        }
    /**
     * Reuses one static instance across calls, creating it only when the field is still null.
     */
    public static LoginFragment getInstance() {
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        return loginFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.layout_login, null);
            Log.i("onActivityCreated", "singOut");
            mLogin = (Button) mView.findViewById(R.id.login);
            mError = (TextView) mView.findViewById(R.id.error);
            mRegister = (UnderLineTextView) mView.findViewById(R.id.register);
            mForgetPassword = (UnderLineTextView) mView.findViewById(R.id.forget_password);
            mPassword = (EditText) mView.findViewById(R.id.password);
            mName = (EditText) mView.findViewById(R.id.name);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mLeft = (ImageView) mView.findViewById(R.id.left);
            mClose = (ImageView) mView.findViewById(R.id.close);
            mView1 = mView.findViewById(R.id.view_l1);
            mView2 = mView.findViewById(R.id.view_l2);
            mView3 = mView.findViewById(R.id.view_l3);
            mView4 = mView.findViewById(R.id.view_l4);
            mLoginQQ = (ImageButton) mView.findViewById(R.id.login_qq);
            mLogingWeixin = (ImageButton) mView.findViewById(R.id.login_weixin);
            mLogingoogleSignIn = (ImageButton) mView.findViewById(R.id.google_signIn_bt);
            mFacebookLogingButton = (ImageButton) mView.findViewById(R.id.faceBook_login_bt);
            mLoginQuick = (UnderLineTextView) mView.findViewById(R.id.login_quick);
            mOtherLoginText = (TextView) mView.findViewById(R.id.other_login);
            mClose.setVisibility(View.GONE);
            mLeft.setVisibility(View.GONE);
            // The static_user_create check further down sets this visibility again, so the final
            // state of the register link follows that server flag.
            if (Config.IsCBT){
                mRegister.setVisibility(View.INVISIBLE);
            }else {
                mRegister.setVisibility(View.VISIBLE);
            }

            activity = mActivity;
            // Environment 2 offers Google/Facebook login, every other one WeChat/QQ
            if (Config.localEnviron == 1) {
                    // The WeChat API is created and registered only on this path and the default
                    // path, which do the same setup; in environment 2 mIWXAPI stays null and the
                    // WeChat button is hidden.
                    mIWXAPI = WXAPIFactory.createWXAPI(activity, Config.WECHAT_APP_ID,
                        true);
                    mIWXAPI.registerApp(Config.WECHAT_APP_ID);
                    QQLinkSDK.qqLinkSDK().regToQQ(mActivity);
                    mLogingoogleSignIn.setVisibility(View.GONE);
                    mFacebookLogingButton.setVisibility(View.GONE);
                    mLoginQQ.setVisibility(View.VISIBLE);
                    mLogingWeixin.setVisibility(View.VISIBLE);
                    mLoginQuick.setVisibility(View.VISIBLE);

                    mView1.setVisibility(View.GONE);
                    mView2.setVisibility(View.GONE);
                    mView3.setVisibility(View.GONE);
                    mView4.setVisibility(View.VISIBLE);
            } else if (Config.localEnviron == 2) {
                    mLogingoogleSignIn.setVisibility(View.VISIBLE);
                    mFacebookLogingButton.setVisibility(View.VISIBLE);
                    mLoginQuick.setVisibility(View.GONE);
                    // Facebook and Google helpers are set up here, and GooglePlusHelper receives
                    // the Google button and this fragment; onActivityResult later forwards results
                    // to both helpers.
                    FacebookHelper.FaceBookSDK(mActivity).initFacebook();
                    GooglePlusHelper.GoogleSdk();
                    GooglePlusHelper.initGooglePlus(mActivity, mLogingoogleSignIn, this);
                    mLoginQQ.setVisibility(View.GONE);
                    mLogingWeixin.setVisibility(View.GONE);

                    mView1.setVisibility(View.VISIBLE);
                    mView2.setVisibility(View.VISIBLE);
                    mView3.setVisibility(View.GONE);
                    mView4.setVisibility(View.GONE);
            } else {
                    mIWXAPI = WXAPIFactory.createWXAPI(activity, Config.WECHAT_APP_ID,
                            true);
                    mIWXAPI.registerApp(Config.WECHAT_APP_ID);
                    QQLinkSDK.qqLinkSDK().regToQQ(mActivity);
                    mLogingoogleSignIn.setVisibility(View.GONE);
                    mFacebookLogingButton.setVisibility(View.GONE);
                    mLoginQQ.setVisibility(View.VISIBLE);
                    mLogingWeixin.setVisibility(View.VISIBLE);
                    mLoginQuick.setVisibility(View.VISIBLE);

                    mView1.setVisibility(View.GONE);
                    mView2.setVisibility(View.GONE);
                    mView3.setVisibility(View.GONE);
                    mView4.setVisibility(View.VISIBLE);
            }
            // setClick runs after the environment block but before the flag checks below, which
            // can still change the visibility of buttons it wires.
            setClick();
            // Visibility precedence: the environment block sets defaults, then these saved and
            // server flags override them. A stored quick-login setting of 2 hides one-tap login
            // outright; otherwise static_quickreg decides, so 0 hides it even where the
            // environment showed it.
            if (UserStore.GetQuickLoginShow(mActivity) == 2) {
                mLoginQuick.setVisibility(View.GONE);
            } else {
                if (StartShowActivityResult.static_quickreg == 0) {
                    mLoginQuick.setVisibility(View.GONE);
                } else {
                    mLoginQuick.setVisibility(View.VISIBLE);
                }
            }


            // A static_pLogin of 0 hides every third-party button and its caption whatever the
            // environment chose; any other value leaves the environment's choice.
            if (StartShowActivityResult.static_pLogin == 0) {
                mLoginQQ.setVisibility(View.GONE);
                mLogingWeixin.setVisibility(View.GONE);
                mLogingoogleSignIn.setVisibility(View.GONE);
                mFacebookLogingButton.setVisibility(View.GONE);
                mOtherLoginText.setVisibility(View.GONE);

            }

            // A value of 0 in static_user_create or static_retrievePassword uses INVISIBLE rather
            // than GONE, so the hidden links keep their layout space.
            if (StartShowActivityResult.static_user_create == 0) {
                mRegister.setVisibility(View.INVISIBLE);
            } else {
                mRegister.setVisibility(View.VISIBLE);
            }

            if (StartShowActivityResult.static_retrievePassword == 0) {
                mForgetPassword.setVisibility(View.INVISIBLE);
            } else {
                mForgetPassword.setVisibility(View.VISIBLE);
            }

            loginStr = mActivity.getResources().getString(R.string.welcome_loging);
            // Prefill order: the saved account login first, then the saved one-tap account, then
            // the encrypted file on the SD card.
            if (!TextUtils.isEmpty(UserStore.getAUserAccount(mActivity))){
                mName.setText(UserStore.getAUserAccount(mActivity));
                mPassword.setText(UserStore.getAUserPwd(mActivity));
            } else if (!TextUtils.isEmpty(UserStore.getQuickUserAccount(mActivity))) {
                mName.setText(UserStore.getQuickUserAccount(mActivity));
                mPassword.setText(UserStore.getQuickUserPwd(mActivity));
            } else {
                // The file holds name and password joined by a comma, as QuickuserInfoSuccess
                // writes them. After decryption the text is split on commas and used only when
                // exactly two parts result: "abc,123" fills both fields, while a password
                // containing a comma gives three parts and nothing is filled.
                String userInfo = SDUtil.readDataFromSD();
                userInfo = AESUtil.decrypt(userInfo);
                if (!TextUtils.isEmpty(userInfo)){
                    String credentials[] = userInfo.split(",");
                    if (credentials.length == 2){
                        mName.setText(credentials[0]);
                        mPassword.setText(credentials[1]);
                    }
                }
            }
        }
        return mView;
    }

    /**
     * Wires this fragment as the listener for the form, the links and the QQ and WeChat buttons,
     * and sets the static context; the Facebook button gets its own listener, and no click
     * listener is set on the Google button here.
     */
    public void setClick() {
        mTitle.setText(R.string.login_page_title);
        mLoginQuick.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mLogingWeixin.setOnClickListener(this);
        mLoginQQ.setOnClickListener(this);
        mPassword.setOnFocusChangeListener(this);
        mName.setOnFocusChangeListener(this);
        mFacebookLogingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // BindReg is cleared before each third-party flow starts, as the WeChat, QQ and
                // Google paths in onClick also do.
                FacebookHelper.BindReg = "";
                // Passing the fragment makes the Facebook login report back to this fragment's
                // onActivityResult, which forwards the result to the helper's callback manager.
                LoginManager.getInstance().logInWithReadPermissions(
                        LoginFragment.this,
                        Arrays.asList("public_profile", "user_friends"));
            }
        });

        mLeft.setVisibility(View.GONE);
        context = mActivity;
    }

    /**
     * Hides a field's hint while it has focus by giving it a fully transparent colour (alpha 00 in
     * the #AARRGGBB form) and restores a grey hint when focus leaves; only the name and password
     * fields are handled.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        int id = view.getId();
        if (id == R.id.password) {

                if (hasFocus) {
                    mPassword.setHintTextColor(Color.parseColor("#00000000"));
                } else {
                    mPassword.setHintTextColor(Color.parseColor("#8a8a8a"));
                }
        }
        if (id == R.id.name) {

                if (hasFocus) {
                    mName.setHintTextColor(Color.parseColor("#00000000"));
                } else {
                    mName.setHintTextColor(Color.parseColor("#8a8a8a"));
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ results are routed only outside environment 2, the environments where the QQ button
        // is shown; the QQ helper's listener and baseUiListener both receive the same result.
        if (Config.localEnviron != 2) {
                QQLinkSDK.qqLinkSDK().regToQQout().onActivityResult(requestCode, resultCode, data);
                Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GOOGLE_PLUS) {
            GooglePlusHelper.GoogleSdk();
            GooglePlusHelper.handleSignInResult(data);

        }
        // Facebook results go to the helper's callback manager on every request code, and only
        // when the helper and its manager exist.
        if (FacebookHelper.FaceBookSDK(mActivity) != null) {

            if (FacebookHelper.FaceBookSDK(mActivity).facebookCallbackManager != null) {
                FacebookHelper.FaceBookSDK(mActivity).facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Dispatches on view id; each branch either opens another fragment with start, closes the host
     * activity, or starts a login flow whose result arrives in one of the success hooks below.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.forget_password) {
                start(ForgetPwdStep1Fragment.newInstance());
        } else if (id == R.id.register) {
                // Environment 2 opens RegisterFragment; 1 and every other value open
                // RegisterAllFragment.
                if (Config.localEnviron == 1) {
                    start(RegisterAllFragment.newInstance());
                } else if (Config.localEnviron == 2){
                    start(RegisterFragment.newInstance());
                } else {
                    start(RegisterAllFragment.newInstance());
                }

        } else if (id == R.id.left) {
                mActivity.finish();
        } else if (id == R.id.close) {
                mActivity.finish();
        } else if (id == R.id.login_quick) {
                LoginQuick();
        } else if (id == R.id.login) {
                // Both checks must pass; checkAllInput short-circuits, so an empty name is
                // reported before the password is examined.
                if (checkAllInput()) {
                    login(mName.getText().toString(),
                            mPassword.getText().toString(), mCallback, mError);
                }
        } else if (id == R.id.login_weixin) {
                // isWeiXinInstalled shows a toast and stops the flow when the WeChat app is
                // absent; otherwise an auth request for the snsapi_userinfo scope is sent through
                // mIWXAPI.
                if (isWeiXinInstalled()) {
                    WeixinLinkSDK.BindReg = "";
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_微信登录";
                    mIWXAPI.sendReq(req);
                }
        } else if (id == R.id.login_qq) {
                // Clears BindReg, starts QQ login with baseUiListener, and records a QQ login in
                // UserStore before any result arrives.
                QQLinkSDK.BindReg = "";
                Log.i("loginOther","fetchOtherUserInfo doShowLoadingDialog onLer_8"+mActivity);
                QQLinkSDK.qqLinkSDK().LoginQQ(this,baseUiListener);
                UserStore.setQQLogin(mActivity);
        } else if (id == R.id.google_signIn_bt) {
                // This branch starts no sign-in itself; it only shows the loading dialog and
                // clears BindReg, and the Google result is handled in onActivityResult under
                // REQUEST_CODE_GOOGLE_PLUS.
                doShowLoadingDialog();
                GooglePlusHelper.BindReg = "";
        }
    }

    /**
     * Uses mIWXAPI, which only the environments other than 2 create; the WeChat button calling
     * this is hidden in environment 2.
     */
    private boolean isWeiXinInstalled() {
        if (!mIWXAPI.isWXAppInstalled()) {
            Toast.makeText(mActivity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onResume() {
        // doShowLoadingDialogToWeiChat runs on every resume, including the return to this screen
        // after the WeChat login request.
        super.onResume();
        doShowLoadingDialogToWeiChat();
    }


    /**
     * Chooses the one-tap source: the saved one-tap account, else a two-part credential pair from
     * the SD file, else a new registration through quickreg whose result arrives in
     * quickregSuccess. The early return keeps a pair found in the file from also starting a
     * registration.
     */
    public void LoginQuick() {
        if (!TextUtils.isEmpty(UserStore.getQuickUserAccount(mActivity))){
            start(LoginQuickFragment.newInstance(UserStore.getQuickUserAccount(mActivity), UserStore.getQuickUserPwd(mActivity)));
        } else {
            String userInfo = SDUtil.readDataFromSD();
            userInfo = AESUtil.decrypt(userInfo);
            if (!TextUtils.isEmpty(userInfo)){
                String credentials[] = userInfo.split(",");
                if (credentials.length == 2){
                    start(LoginQuickFragment.newInstance(credentials[0], credentials[1]));
                    return;
                }
            }
            quickreg(mCallback);
        }
    }

    private boolean checkAllInput() {
        return checkUserName() && checkPassword();
    }

    /**
     * On an empty name, puts account_null_error in the error label and a toast and returns false;
     * otherwise clears the label and returns true.
     */
    private boolean checkUserName() {
        String username = mName.getText().toString();
        if (TextUtils.isEmpty(username)) {
            mError.setText(R.string.account_null_error);
            Toast.makeText(mActivity, R.string.account_null_error, Toast.LENGTH_SHORT).show();
        } else if (username.length() < 1) {
            mError.setText(R.string.erroraccpass_cui);
            Toast.makeText(mActivity, R.string.erroraccpass_cui, Toast.LENGTH_SHORT).show();
        } else {
            mError.setText("");
            return true;
        }
        return false;
    }

    @Override
    public void quickregSuccess(final RegisterResult result) {
        if (mCallback != null) {
            mCallback.quickRegisterSuccess(result.access_token);
        }
        if (UserStore.getOpenAppNum(mActivity) > 0) {
            start(LoginQuickFragment.newInstance(result.username, result.password));
        } else {
            userName = result.username;
            password = result.password;

            UserStore.setOpenAppNum(mActivity,1);
            login(userName, password, mCallback);

        }
    }

    /**
     * Same checks as checkUserName, using password_null_error for an empty password.
     */
    private boolean checkPassword() {
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mError.setText(R.string.password_null_error);
            Toast.makeText(mActivity, R.string.password_null_error, Toast.LENGTH_SHORT).show();
        } else if (password.length() < 1) {
            mError.setText(R.string.erroraccpass_cui);
            Toast.makeText(mActivity, R.string.erroraccpass_cui, Toast.LENGTH_SHORT).show();
        } else {
            mError.setText("");
            return true;
        }
        return false;
    }

    @Override
    public void userInfoOtherSuccess(final String accessToken,final UserInforOtherResult otherResult,  final String json) {
        super.userInfoOtherSuccess(accessToken, otherResult, json);

        if (otherResult.auth_type == 11) {
            otherResult.userName = getString(R.string.googlelogin_sccount);
            UserStore.setOtherUserInfo_Google(mActivity, json);
        }
        if (otherResult.auth_type == 12) {
            otherResult.userName = getString(R.string.facebooklogin_sccount);
            UserStore.setOtherUserInfo_FaceBook(mActivity, json);
        }
        if (otherResult.auth_type == 13) {
            otherResult.userName = "QQ登录";
            UserStore.setOtherUserInfo_QQ(mActivity, json);
        }

        if (otherResult.auth_type == 14) {
            otherResult.userName = "微信登录";
            UserStore.setOtherUserInfo_WeiChar(mActivity, json);
        }
        // otherResult.userName must be non-null here, since isEmpty is called on it; types 11 to
        // 14 always set it.
        if (otherResult.userName.isEmpty()) {
            otherResult.userName = "第三方用户";
        }
        SdkBase.bind_status = otherResult.bind_status;
        // The third argument to setPlayerLoginInfo is true only when bind_status is 0; the fourth
        // is always true on this path, unlike the account paths where it follows ID verification.
        if (0 == otherResult.bind_status) {
            UserStore.setPlayerLoginInfo(mActivity, otherResult.auth_type, true, true);
        } else {
            UserStore.setPlayerLoginInfo(mActivity, otherResult.auth_type, false, true);
        }
        String info = otherResult.userName + " " + loginStr;

        // From Android N on, ToastUtil is always used; on older releases Config.IsToast chooses
        // LoginToast with the application context instead.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
            ToastUtil.getInstance(mActivity).showToast(info, Toast.LENGTH_LONG);
        }else {
            if (Config.IsToast){
                LoginToast.MakeText(mActivity.getApplicationContext(), info).show();
            }else {
                ToastUtil.getInstance(mActivity).showToast(info, Toast.LENGTH_LONG);
            }
        }

        UserStore.updateToken(accessToken, otherResult.uuid, context);

        if (mCallback != null) {
            mCallback.loginSuccess(accessToken);

        }
        mActivity.finish();
    }

    @Override
    public void loginSuccess(final LoginResult result) {
        Log.i("LogingSuccess", "GetUserInfo");
        fetchUserInfo(result.access_token, mCallback, mError);
    }

    @Override
    public void userInfoSuccess(final String accessToken, final UserInfoResult result, final String json) {
        super.userInfoSuccess(accessToken, result, json);
        UserStore.userALogin(accessToken, result.uuid, mName.getText().toString(),
                mPassword.getText().toString(),
                result.is_bind_email, result.quick_reg, mActivity);

        UserStore.setUserInfo(mActivity, json);
        UserStore.deleteAllLogin(mActivity);

        String info = result.username + " " + mActivity.getResources().getString(R.string.welcome_loging);
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
            ToastUtil.getInstance(mActivity).showToast(info, Toast.LENGTH_LONG);
        }else {
            if (Config.IsToast){
                LoginToast.MakeText(mActivity.getApplicationContext(), info).show();
            }else {
                ToastUtil.getInstance(mActivity).showToast(info, Toast.LENGTH_LONG);
            }
        }
        // Classification runs only for auth_type "0"; calling equals on the literal makes a null
        // field simply fail. A one-tap account (quick_reg "1") becomes login type 1 and is also
        // stored as the one-tap user with player info -1; others become type 0 with the flag taken
        // from is_ID_verified.
        if ("0".equals(result.auth_type)) {
            if ("1".equals(result.quick_reg)) {
                UserStore.setLogingType(context, 1);
                UserStore.userQuickLogin(accessToken,"",mName.getText().toString(),mPassword.getText().toString(),mActivity);
                UserStore.setPlayerLoginInfo(mActivity, -1, false, false);
            } else {

                if ("1".equals(result.is_ID_verified)) {
                    UserStore.setLogingType(context, 0);
                    UserStore.setPlayerLoginInfo(mActivity, 0, false, true);

                } else {
                    UserStore.setLogingType(context, 0);
                    UserStore.setPlayerLoginInfo(mActivity, 0, false, false);

                }
            }
        }
        // A one-tap account with no game account ends here: a bind-success toast, the one-tap data
        // and token are deleted, and the screen stays open with the dialog hidden. Every other
        // case reports the token to the host and closes the activity.
        if (result.gameAccountExists == 0 && "1".equals(result.quick_reg)) {
            ToastUtil.getInstance(mActivity).showToast(getString(R.string.bindsuccess_to_hmaccount), Toast.LENGTH_LONG);
            UserStore.deleteQuickUserInfo(context);
            UserStore.deleteToken(context);
            doHideLoadingDialog();
        } else {
            if (mCallback != null) {
                mCallback.loginSuccess(accessToken);
            }
            mActivity.finish();
        }
    }
    /**
     * Starts the base class's third-party login with the shared callback and the error label.
     */
    public void  onlyLoginOther(){
        loginOther(mCallback, mError);
    }
    @Override
    public void QucikloginSuccess(final LoginResult result) {
        fetchUserInfo(result.access_token);
    }

    @Override
    public void QuickuserInfoSuccess(final String token, final UserInfoResult result, final String json) {
        Log.i("LogingSuccess", "UserInfor Success");
        UserStore.userQuickLogin(token,"",userName,password,mActivity);
        UserStore.setUserInfo(mActivity, json);
        UserStore.deleteAllLogin(mActivity);
        String info = userName + " " + mActivity.getResources().getString(R.string.welcome_loging);
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
            ToastUtil.getInstance(mActivity).showToast(info, Toast.LENGTH_LONG);
        }else {
            if (Config.IsToast){
                LoginToast.MakeText(mActivity.getApplicationContext(), info).show();
            }else {
                ToastUtil.getInstance(mActivity).showToast(info, Toast.LENGTH_LONG);
            }
        }
        // Writes the pair as "name,password", the format the prefill and LoginQuick read back with
        // a two-part split. It runs on its own thread so SD access stays off the UI thread, and
        // nothing waits for it, so the activity may finish before the write ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SDUtil.writeDataToSD(AESUtil.encrypt(String.format("%s,%s", userName, password)));
            }
        }).start();
        if ("0".equals(result.auth_type)) {
            if ("1".equals(result.quick_reg)) {
                UserStore.setLogingType(mActivity, 1);
                UserStore.setPlayerLoginInfo(mActivity, -1, false, false);
            } else {
                if ("1".equals(result.is_ID_verified)) {
                    UserStore.setLogingType(mActivity, 0);
                    UserStore.setPlayerLoginInfo(mActivity, 0, false, true);

                } else {
                    UserStore.setLogingType(mActivity, 0);
                    UserStore.setPlayerLoginInfo(mActivity, 0, false, false);
                }
            }
        }
        Log.i("gameAccountExists", "if has" + result.gameAccountExists);
        // Unlike userInfoSuccess, the no-game-account case pops the fragment back stack instead of
        // hiding the loading dialog; the other case also deletes stored third-party login data
        // after closing.
        if (result.gameAccountExists == 0 && "1".equals(result.quick_reg)) {
            ToastUtil.getInstance(mActivity).showToast(getString(R.string.bindsuccess_to_hmaccount), Toast.LENGTH_LONG);

            UserStore.deleteQuickUserInfo(mActivity);
            UserStore.deleteToken(mActivity);
            getFragmentManager().popBackStack();

        } else {
            if (mCallback != null) {
                mCallback.loginSuccess(token);
            }
            mActivity.finish();
            UserStore.deletOtherLogin(mActivity);
        }
    }
    /**
     * QQ login listener; as an inner class it reaches the fragment's mActivity and dialog methods.
     */
    public class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                Log.i("loginOther","fetchOtherUserInfo doShowLoadingDialog onLer_9.1"+mActivity);
                JSONObject responseJson = new JSONObject(response.toString().trim());
                doShowLoadingDialog();
                QQLinkSDK.qqLinkSDK().initOpenidAndToken(responseJson);
                Log.i("loginOther","fetchOtherUserInfo doShowLoadingDialog onLer_9.5"+mActivity);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }

}
