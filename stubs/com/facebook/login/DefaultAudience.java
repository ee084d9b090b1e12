// Stand-in for the Facebook SDK's DefaultAudience: who may see posts made through the login;
// LoginManager sends its name with a login request.
package com.facebook.login;

public enum DefaultAudience {
    NONE, ONLY_ME, FRIENDS, EVERYONE
}
