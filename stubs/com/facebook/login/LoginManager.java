// Stand-in for the Facebook SDK's LoginManager (Facebook sign-in; the service is not rebuilt).
//
// logInWithReadPermissions(fragment, permissions) only hands the request to the Facebook app:
// the fragment starts Intent(ACTION_LOGIN) for result with REQUEST_CODE and the extras
// EXTRA_APP_ID ("app_id", FacebookSdk's application id), EXTRA_PERMISSIONS ("permissions",
// String ArrayList), EXTRA_DEFAULT_AUDIENCE ("default_audience") and EXTRA_LOGIN_BEHAVIOR
// ("login_behavior"), the names of the current settings.
//
// The Facebook app's answer is the result Intent for REQUEST_CODE, which the caller passes to a
// CallbackManager; the callback registered on it (registerCallback) is told:
//   EXTRA_ERROR ("error", message), whatever the result code: onError with a
//     FacebookAuthorizationException;
//   RESULT_OK with EXTRA_ACCESS_TOKEN ("access_token") and EXTRA_USER_ID ("user_id"): the
//     current AccessToken and Profile are set, then onSuccess(LoginResult);
//   RESULT_OK without a token: onError with a FacebookException;
//   anything else (RESULT_CANCELED, no Intent): onCancel().
// logOut clears the current AccessToken and Profile.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = 20302;
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_DEFAULT_AUDIENCE = "default_audience";
    public static final String EXTRA_LOGIN_BEHAVIOR = "login_behavior";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_ERROR = "error";

    private static LoginManager instance;

    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * The SDK checks the manager's type and throws a FacebookException for a foreign one; this
     * cast throws a ClassCastException instead.
     */
    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        deliver(resultCode, data, callback);
                    }
                });
    }

    /**
     * Permission names are not checked here; the SDK throws a FacebookException when a publish
     * permission is passed to this read login.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putExtra(EXTRA_APP_ID, FacebookSdk.getApplicationId())
                .putStringArrayListExtra(EXTRA_PERMISSIONS,
                        permissions == null ? new ArrayList<String>() : new ArrayList<>(permissions))
                .putExtra(EXTRA_DEFAULT_AUDIENCE, String.valueOf(defaultAudience))
                .putExtra(EXTRA_LOGIN_BEHAVIOR, String.valueOf(loginBehavior));
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    private static void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            callback.onError(new FacebookAuthorizationException(data.getStringExtra(EXTRA_ERROR)));
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
            if (token == null || token.isEmpty()) {
                callback.onError(new FacebookException("login answer without an access token"));
                return;
            }
            AccessToken accessToken = new AccessToken(token);
            AccessToken.setCurrentAccessToken(accessToken);
            // Set at once from the answer's user id; the SDK instead fetches the current Profile
            // over the Graph API after the token is set.
            Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_USER_ID)));
            callback.onSuccess(new LoginResult(accessToken));
        } else {
            callback.onCancel();
        }
    }
}
