// Stand-in for the Facebook SDK's FacebookSdk: keeps the application id that LoginManager sends
// with a login request; sdkInitialize calls the callback at once.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public interface InitializeCallback {
        void onInitialized();
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    /**
     * Ignores the context; the SDK also reads the application id from the manifest metadata here.
     */
    public static void sdkInitialize(Context context, InitializeCallback callback) {
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
