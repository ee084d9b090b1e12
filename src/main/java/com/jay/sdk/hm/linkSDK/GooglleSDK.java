/*
 * Wraps the Google sign-in API for three steps: starting sign-in, signing out and reading the
 * signed-in account. googlleSDK returns one lazily created instance. signIn launches the sign-in
 * intent from the activity that the given client was built with, and handleSignInResult reads the
 * account fields from a successful result.
 */
package com.jay.sdk.hm.linkSDK;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.jay.sdk.hm.base.BaseActivity;

public class GooglleSDK extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    private static GooglleSDK _googleSdk;
    /**
     * The sign-in result comes back with this request code, 10, so the activity that receives it
     * must check for the same value.
     */
    public int RequestCode = 10;

    public static GooglleSDK googlleSDK() {
        if (null == _googleSdk) {
            _googleSdk = new GooglleSDK();
        }
        return _googleSdk;
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /***
     * 用户登录
     *
     * @param googleApiClient client
     */
    public void signIn(GoogleApiClient googleApiClient) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // started from the activity the client was built with: the shared instance has no context
        ((Activity) googleApiClient.getContext()).startActivityForResult(signInIntent, RequestCode);
    }

    /**
     * 用户登出
     *
     * @param googleApiClient googleApiClient
     */
    public void signOut(GoogleApiClient googleApiClient) {
        // Sign-out finishes asynchronously; the result callback takes no action.
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                //退出登录后调用
            }
        });
    }


    /**
     * 登入后返回的用户信息
     *
     * @param result results
     */
    public void handleSignInResult(GoogleSignInResult result) {
        // Only a successful result is read; a failed one is ignored without any message.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String personName = acct.getDisplayName();
            String personEmail = acct.getEmail();
            String personToken = acct.getIdToken();
            String personId = acct.getId();
        }
    }
}
