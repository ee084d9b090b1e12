/*
 * Ends the app by killing its own process.
 */
package com.dalrilin.test;

import android.os.Process;

public class MainActivity {


    public static void exitSelfProcess()
    {
        Process.killProcess(Process.myPid());
    }
}
