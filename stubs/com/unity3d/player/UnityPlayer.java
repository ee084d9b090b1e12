// Stand-in for Unity's UnityPlayer (Unity is the host engine and is not rebuilt): only the
// static currentActivity that com.dalrilin.pay.unity.Entry reads. The game sets it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
