// Stand-in for Google Play services' Auth (Google sign-in; the service is not rebuilt).
//
// GoogleSignInApi.getSignInIntent(client) only makes the request; the caller starts it for
// result: Intent(ACTION_SIGN_IN) with the GoogleSignInOptions the client was built with
// (addApi(GOOGLE_SIGN_IN_API, options)) as the extras EXTRA_REQUEST_ID ("request_id", boolean),
// EXTRA_REQUEST_EMAIL ("request_email", boolean) and EXTRA_SERVER_CLIENT_ID
// ("server_client_id", the client id an ID token is asked for, or null).
//
// The Google app's answer is the result Intent, which the caller passes to
// getSignInResultFromIntent: null for no Intent; else a GoogleSignInResult whose Status code is
// EXTRA_STATUS_CODE ("status_code", int; when absent, 0 = success if the Intent names an account,
// else 12501 = cancelled) with message EXTRA_STATUS_MESSAGE ("status_message"), and whose account
// (only on success, and only if EXTRA_ID or EXTRA_ID_TOKEN is there) is read from EXTRA_ID
// ("id"), EXTRA_ID_TOKEN ("id_token"), EXTRA_EMAIL ("email") and EXTRA_DISPLAY_NAME
// ("display_name").
//
// signOut hands the callback set on its PendingResult a success Status at once.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.stub.SIGN_IN";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_STATUS_CODE = "status_code";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API =
            new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    private static final class SignInApi implements GoogleSignInApi {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            Intent intent = new Intent(ACTION_SIGN_IN);
            GoogleSignInOptions options = client == null ? null : client.getApiOptions(GOOGLE_SIGN_IN_API);
            (options == null ? GoogleSignInOptions.DEFAULT_SIGN_IN : options).writeTo(intent);
            return intent;
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            boolean namesAccount = data.hasExtra(EXTRA_ID) || data.hasExtra(EXTRA_ID_TOKEN);
            int code = data.getIntExtra(EXTRA_STATUS_CODE, namesAccount ? 0 : 12501);
            Status status = new Status(code, data.getStringExtra(EXTRA_STATUS_MESSAGE));
            GoogleSignInAccount account = null;
            if (status.isSuccess() && namesAccount) {
                account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                        data.getStringExtra(EXTRA_ID_TOKEN), data.getStringExtra(EXTRA_EMAIL),
                        data.getStringExtra(EXTRA_DISPLAY_NAME));
            }
            return new GoogleSignInResult(account, status);
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<Status>() {
                @Override
                public void setResultCallback(ResultCallback<? super Status> callback) {
                    // Answers at once, ignores the client and clears no sign-in state, whereas the
                    // real call signs the user out through Play services before it calls back.
                    callback.onResult(new Status(0, null));
                }
            };
        }
    }
}
