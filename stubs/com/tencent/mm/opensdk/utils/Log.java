// Stand-in for the WeChat SDK's Log utility: passes messages on to android.util.Log.
package com.tencent.mm.opensdk.utils;

public class Log {
    /**
     * Only i is kept; the SDK's Log also has d, v, w and e.
     */
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
