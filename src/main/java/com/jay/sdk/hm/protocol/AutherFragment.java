/*
 * Ties the name "auther", given to BaseProtocolModule, to a new RegisterAutherFragment on every
 * generateFragment call; params are ignored.
 */
package com.jay.sdk.hm.protocol;

import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.ui.RegisterAutherFragment;

import java.util.HashMap;

public class AutherFragment extends BaseProtocolModule {

    public AutherFragment() {
        super("auther");
    }

    @Override
    public BaseFragment generateFragment(HashMap<String, String> params) {
        return RegisterAutherFragment.newInstance();
    }
}
