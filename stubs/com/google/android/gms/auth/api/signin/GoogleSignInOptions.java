// Stand-in for Google Play services' GoogleSignInOptions: what a Google sign-in asks for (the
// id, the email, an ID token for a server client id). The sign-in Intent carries them as the
// extras Auth.EXTRA_REQUEST_ID, Auth.EXTRA_REQUEST_EMAIL and Auth.EXTRA_SERVER_CLIENT_ID.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;

public final class GoogleSignInOptions {
    /**
     * The real DEFAULT_SIGN_IN also asks for the basic profile, which these options cannot
     * express.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(true, false, null);

    private final boolean requestId;
    private final boolean requestEmail;
    private final String serverClientId;

    private GoogleSignInOptions(boolean requestId, boolean requestEmail, String serverClientId) {
        this.requestId = requestId;
        this.requestEmail = requestEmail;
        this.serverClientId = serverClientId;
    }

    /** Stand-in plumbing: puts these options into a sign-in Intent's extras. */
    public void writeTo(Intent intent) {
        intent.putExtra(Auth.EXTRA_REQUEST_ID, requestId)
                .putExtra(Auth.EXTRA_REQUEST_EMAIL, requestEmail)
                .putExtra(Auth.EXTRA_SERVER_CLIENT_ID, serverClientId);
    }

    public static final class Builder {
        private boolean requestId;
        private boolean requestEmail;
        private String serverClientId;

        public Builder(GoogleSignInOptions base) {
            requestId = base.requestId;
            requestEmail = base.requestEmail;
            serverClientId = base.serverClientId;
        }

        public Builder requestId() {
            requestId = true;
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        /**
         * Takes any value, null included; the real builder rejects an empty or differing id.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestId, requestEmail, serverClientId);
        }
    }
}
