/*
 * A static helper that reads secure settings through the given context's ContentResolver and never
 * returns null.
 */
package com.jay.sdk.hm.auth;

import android.content.Context;
import android.provider.Settings;

public class GetDeviceId {

    /**
     * The device's ANDROID_ID, or "" when it is not available.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
