// Stand-in for the Facebook SDK's AccessToken: the token of a Facebook login. The current one is
// set by a successful login answer (see login/LoginManager), read by getCurrentAccessToken and
// cleared by LoginManager.logOut or setCurrentAccessToken(null).
package com.facebook;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;

    /**
     * Keeps only the token; the SDK's AccessToken also holds the user id, permissions and expiry.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + "}";
    }
}
