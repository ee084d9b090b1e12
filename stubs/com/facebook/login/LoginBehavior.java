// Stand-in for the Facebook SDK's LoginBehavior: how the login may be done; LoginManager sends
// its name with a login request.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, NATIVE_ONLY, WEB_ONLY
}
