/*
 * Two static fields that any class can set or read; both start null.
 */
package com.jay.sdk.hm.control;

import com.jay.sdk.hm.ui.BindFragment;
import com.jay.sdk.hm.ui.LoginFragment;

/**
 * The login and bind screens now shown, for the third-party SDK answers that continue them.
 */
public class UIInstance {
    public static LoginFragment loginFrag;
    public static BindFragment bindFrag;
}
