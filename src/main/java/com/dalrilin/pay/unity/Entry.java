/*
 * Passes the activity Unity is currently running to Payment's init.
 */
package com.dalrilin.pay.unity;

import android.app.Activity;

import com.dalrilin.pay.Payment;
import com.unity3d.player.UnityPlayer;

public class Entry {

    public static void init() {
        Activity activity = UnityPlayer.currentActivity;
        Payment.getInstance().init(activity);
    }
}
