package com.jay.sdk.hm.protocol;

import android.os.Bundle;

import com.jay.sdk.hm.base.BaseFragment;

import java.util.HashMap;

/**
 * A named factory that builds a fragment from string parameters.
 */
public abstract class BaseProtocolModule {

    public String mModuleName;

    public BaseProtocolModule(String moduleName) {
        mModuleName = moduleName;
    }

    public abstract BaseFragment generateFragment(HashMap<String, String> params);

    /**
     * Hands the parameters to the fragment as string arguments, when there are any.
     */
    protected static BaseFragment withParams(BaseFragment fragment, HashMap<String, String> params) {
        //传递参数
        if (params != null) {
            Bundle bundle = new Bundle();
            for (String key :
                    params.keySet()) {
                bundle.putString(key, params.get(key));
            }
            fragment.setArguments(bundle);
        }

        return fragment;
    }
}
