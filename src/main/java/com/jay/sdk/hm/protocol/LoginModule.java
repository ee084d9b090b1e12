package com.jay.sdk.hm.protocol;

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
        return withParams(LoginFragment.newInstance(), params);
    }
}
