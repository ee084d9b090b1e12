/*
 * Ties the name "binding" to a new BindFragment on every generateFragment call; params are
 * ignored.
 */
package com.jay.sdk.hm.protocol;

import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.ui.BindFragment;

import java.util.HashMap;

public class BindModule extends BaseProtocolModule {

    public BindModule() {
        super("binding");
    }

    @Override
    public BaseFragment generateFragment(HashMap<String, String> params) {
        return BindFragment.newInstance();
    }
}
