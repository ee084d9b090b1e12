package com.jay.sdk.hm.protocol;

import android.os.Bundle;

import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.ui.BindFragment;

import java.util.HashMap;

public class BindModule extends BaseProtocolModule {

    public BindModule() {
        super("binding");
    }

    @Override
    public BaseFragment generateFragment(HashMap<String, String> params) {
        BaseFragment fragment = BindFragment.newInstance();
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
