/*
 * Module named "login" that builds a LoginFragment and copies the caller's string parameters into
 * that fragment's arguments.
 */
package com.jay.sdk.hm.protocol;

import android.os.Bundle;
import android.util.Log;

import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.ui.LoginFragment;

import java.util.HashMap;

public class LoginModule extends BaseProtocolModule {

    public LoginModule() {
        super("login");
    }

    @Override
    public BaseFragment generateFragment(HashMap<String, String> params) {
        Log.i("loginOther", "generateFragmentgenerateFragment");
        BaseFragment fragment = LoginFragment.newInstance();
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
