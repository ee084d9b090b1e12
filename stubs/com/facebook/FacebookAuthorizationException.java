// Stand-in for the Facebook SDK's FacebookAuthorizationException: the Facebook app refused the
// login (an answer with the error extra; see login/LoginManager).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
