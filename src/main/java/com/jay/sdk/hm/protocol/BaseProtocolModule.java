/*
 * Abstract base for named modules, each of which builds a BaseFragment from string parameters
 * passed in by the caller.
 */
package com.jay.sdk.hm.protocol;

import com.jay.sdk.hm.base.BaseFragment;

import java.util.HashMap;

public abstract class BaseProtocolModule {

    public String mModuleName;

    public BaseProtocolModule(String moduleName) {
        mModuleName = moduleName;
    }

    public abstract BaseFragment generateFragment(HashMap<String, String> params);
}
