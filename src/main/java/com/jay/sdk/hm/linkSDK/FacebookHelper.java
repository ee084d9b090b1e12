/*
 * Sets up Facebook login for the SDK and sends the token from a finished login either to account
 * binding or to plain login. FaceBookSDK stores the caller's context in a static field and returns
 * one shared, lazily created instance. initFacebook creates the callback manager, initializes the
 * Facebook SDK with the configured app id, logs out any existing session and registers the result
 * callback on LoginManager. That callback reads the static BindReg, so BindReg must be set before
 * a result arrives, and it fires only once activity results are passed to facebookCallbackManager.
 */
package com.jay.sdk.hm.linkSDK;

import android.content.Context;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.utils.UserStore;

public class FacebookHelper {

    /**
     * Created on the first FaceBookSDK call and returned on every later call.
     */
    private static FacebookHelper _facebookHelper;
    public static String BindReg;
    /**
     * Replaced with a new manager on each initFacebook call, so results must be forwarded to the
     * manager from the latest call.
     */
    public CallbackManager facebookCallbackManager;
    private static Context context;
    private static final String PERMISSION = "public_profile";

    /**
     * The static context is overwritten on every call, even when the instance already exists, so
     * callbacks use the most recent caller's context.
     */
    public static FacebookHelper FaceBookSDK(Context context) {
        FacebookHelper.context = context;
        if (null == _facebookHelper) {
            _facebookHelper = new FacebookHelper();
        }
        return _facebookHelper;
    }

    public void initFacebook() {

        facebookCallbackManager = CallbackManager.Factory.create();

        FacebookSdk.setApplicationId(Config.FaceBook_APP_ID);
        FacebookSdk.sdkInitialize(context, new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
            }
        });

        LoginManager loginManager = LoginManager.getInstance();
        // Re-applies the manager's current audience and login behavior, which leaves both
        // unchanged.
        loginManager.setDefaultAudience(loginManager.getDefaultAudience());
        loginManager.setLoginBehavior(loginManager.getLoginBehavior());
        // Clears any earlier Facebook session so every login flow starts signed out.
        loginManager.logOut();

        //登录结果回调：登录或绑定
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        Log.i("AlexFB", "获取facebook用户信息成功:" + accessToken);
                        String token = accessToken.getToken();
                        Log.i("AlexFB", "获取facebook用户信息成功");
                        // "BindAccountReg" routes the token to the bind update and bind screen;
                        // any other value, including an empty string, routes it to login.
                        if (BindReg.equals("BindAccountReg")) {
                            UserStore.updataFaceBookBind(token, context);
                            UIInstance.bindFrag.oBindOrBindO();
                        } else {
                            UserStore.updataFaceBookLogin(token, context);
                            UIInstance.loginFrag.onlyLoginOther();
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.i("AlexFB", "onCancel");
                        AccessToken currentToken = AccessToken.getCurrentAccessToken();
                        // A missing current token becomes "", which clears the stored token and
                        // profile; a token that is already current goes through the same
                        // bind-or-login choice as onSuccess.
                        String token = currentToken == null ? "" : currentToken.getToken();
                        if (token.isEmpty()) {
                            AccessToken.setCurrentAccessToken(null);
                            Profile.setCurrentProfile(null);
                        } else {
                            if (BindReg.equals("BindAccountReg")) {
                                UserStore.updataFaceBookBind(token, context);
                                UIInstance.bindFrag.oBindOrBindO();
                            } else {
                                UserStore.updataFaceBookLogin(token, context);
                                UIInstance.loginFrag.onlyLoginOther();
                            }
                        }
                    }


                    @Override
                    public void onError(FacebookException error) {

                        // Only authorization failures log the user out; every other error is
                        // ignored here.
                        if (error instanceof FacebookAuthorizationException) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                });
    }

}
