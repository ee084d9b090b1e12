/*
 * Wires a Google sign-in button on either the login screen or the bind screen and turns the
 * returned ID token into a login or bind update. Each initGooglePlus overload stores its fragment
 * and activity in static fields, builds a GoogleApiClient that asks for email, id and an ID token
 * for the configured client id, and attaches a click listener. The listener sets the static
 * BindReg flag and starts the sign-in intent from the stored fragment, whose activity result must
 * then reach handleSignInResult. initGooglePlusOnstart and initGooglePlusOnstop connect and
 * disconnect the shared client, and do nothing before a client has been built.
 */
package com.jay.sdk.hm.linkSDK;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jay.sdk.hm.constant.Config;
import com.jay.sdk.hm.control.UIInstance;
import com.jay.sdk.hm.ui.BindFragment;
import com.jay.sdk.hm.ui.LoginFragment;
import com.jay.sdk.hm.utils.UserStore;

public class GooglePlusHelper {

    private static GooglePlusHelper _googlePlusHelper;
    /**
     * Replaced by whichever initGooglePlus overload ran last; both click listeners and the start
     * and stop hooks use that one client.
     */
    private static GoogleApiClient mGoogleApiClient;
    private static LoginFragment loginFragment;
    private static BindFragment bindFragment;
    private static Activity mActivity;
    /**
     * Set by the click listeners, to "BindAccountReg" from the bind button and to "" from the
     * login button, and read back in handleSignInResult.
     */
    public static String BindReg;

    public static GooglePlusHelper GoogleSdk() {
        if (null == _googlePlusHelper) {
            _googlePlusHelper = new GooglePlusHelper();
        }
        return _googlePlusHelper;
    }

    private static class MyClickBind implements View.OnClickListener {

        /**
         * Taken from BindFragment so that the bind fragment can recognise the sign-in result when
         * it returns.
         */
        public int REQUEST_CODE_GOOGLE_PLUS = BindFragment.REQUEST_CODE_GOOGLE_PLUS;

        @Override
        public void onClick(View v) {
            // Must be set before the intent starts, because handleSignInResult reads it only when
            // the result comes back.
            BindReg = "BindAccountReg";
            Intent googlPlusIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            bindFragment.startActivityForResult(googlPlusIntent, REQUEST_CODE_GOOGLE_PLUS);
        }
    }

    private static class MyClickLogin implements View.OnClickListener {
        public int REQUEST_CODE_GOOGLE_PLUS = LoginFragment.REQUEST_CODE_GOOGLE_PLUS;

        @Override
        public void onClick(View v) {
            // Reset so that an earlier bind click does not send this login sign-in down the bind
            // path.
            BindReg = "";
            Intent googlPlusIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            loginFragment.startActivityForResult(googlPlusIntent, REQUEST_CODE_GOOGLE_PLUS);
            Log.i("BindAccountReg", "LoginTrooSuccess");
        }
    }


    /**
     * These callbacks only log connection state; sign-in does not wait on them.
     */
    private static class MyGoogleConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            Log.i("robin", "google登录-->onConnected,bundle==" + bundle);
        }

        @Override
        public void onConnectionSuspended(int i) {
            Log.i("robin", "google登录-->onConnectionSuspended,i==" + i);
        }


    }

    private static class MyGoogleConnectionFaliedListeners implements GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            Log.i("robin", "google登录-->onConnectionFailed,connectionResult==" + connectionResult);
        }

    }

    //初始化 googleplus
    public static void initGooglePlus(Activity activity, ImageButton image_googleplus, LoginFragment fragment) {
        Log.i("BindAccountReg", "LoginSuccess");
        loginFragment = fragment;
        mActivity = activity;
        // requestIdToken makes the returned account carry the ID token that handleSignInResult
        // passes to UserStore.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().requestIdToken(Config.Google_APP_ID).build();

        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(new MyGoogleConnectionCallbacks())
                .addOnConnectionFailedListener(new MyGoogleConnectionFaliedListeners())
                .enableAutoManage((FragmentActivity) activity, new MyGoogleConnectionFaliedListeners())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        image_googleplus.setOnClickListener(new MyClickLogin());
        Log.i("BindAccountReg", "LoginTroolin");
    }

    /**
     * Matches the login overload except that it keeps the bind fragment and attaches the bind
     * listener; loginFragment is left as it was, so both fragment fields can be set at once.
     */
    public static void initGooglePlus(Activity activity, ImageButton image_googleplus, BindFragment fragment) {
        Log.i("BindAccountReg", "BindSuccess");
        bindFragment = fragment;
        mActivity = activity;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().requestIdToken(Config.Google_APP_ID).build();

        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(new MyGoogleConnectionCallbacks())
                .addOnConnectionFailedListener(new MyGoogleConnectionFaliedListeners())
                .enableAutoManage((FragmentActivity) activity, new MyGoogleConnectionFaliedListeners())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        image_googleplus.setOnClickListener(new MyClickBind());
    }

    /**
     * Connects only after one of the initGooglePlus overloads has built a client.
     */
    static void initGooglePlusOnstart() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Disconnects only a connected client, so calling this twice or before any connect does
     * nothing.
     */
    static void initGooglePlusOnstop() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    public static void handleSignInResult(Intent data) {
        Log.i("BindAccountReg", "LoginError");
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // A null result returns with no message; a result that is not a success shows its status
        // in a long toast.
        if (result == null) return;
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                // "BindAccountReg" sends the ID token to the bind update and bind screen; every
                // other value takes the login branch.
                if (BindReg.equals("BindAccountReg")) {
                    UserStore.updataGoogleBind(acct.getIdToken(), mActivity);
                    UIInstance.bindFrag.oBindOrBindO();
                } else {
                    Log.i("BindAccountReg", "LoginSuccess_start");
                    // The login update runs once for each fragment field that is set, and
                    // onlyLoginOther is called even when neither field is set.
                    if (null != loginFragment) {
                        UserStore.updataGoogleLogin(acct.getIdToken(), mActivity);
                    }
                    if (null != bindFragment) {
                        UserStore.updataGoogleLogin(acct.getIdToken(), mActivity);
                    }
                    Log.i("BindAccountReg", "LoginSuccess_success");
                    UIInstance.loginFrag.onlyLoginOther();
                }
            }
        } else {
            Toast.makeText(mActivity, "failed,result is :" + String.valueOf(result.getStatus()), Toast.LENGTH_LONG).show();
        }
    }

}
