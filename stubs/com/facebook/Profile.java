// Stand-in for the Facebook SDK's Profile: the logged-in user (just the id here). The current one
// is set by a successful login answer (see login/LoginManager) and cleared by
// LoginManager.logOut or setCurrentProfile(null).
package com.facebook;

public final class Profile {
    private static volatile Profile current;

    private final String id;

    /**
     * Only an id; the SDK's Profile also has the user's names and a link.
     */
    public Profile(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
