package com.jay.sdk.hm.protocol;

import android.os.Bundle;

import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.ui.UserInfoFragment;

import java.util.HashMap;

public class UserInfoModule extends BaseProtocolModule {

    public UserInfoModule() {
        super("info");
    }

    @Override
    public BaseFragment generateFragment(HashMap<String, String> params) {
        BaseFragment fragment = UserInfoFragment.newInstance();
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
