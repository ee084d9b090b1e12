/*
 * Ties the name "info" to a new UserInfoFragment on every generateFragment call; params are
 * ignored.
 */
package com.jay.sdk.hm.protocol;

import com.jay.sdk.hm.base.BaseFragment;
import com.jay.sdk.hm.ui.UserInfoFragment;

import java.util.HashMap;

public class UserInfoModule extends BaseProtocolModule {

    public UserInfoModule() {
        super("info");
    }

    @Override
    public BaseFragment generateFragment(HashMap<String, String> params) {
        return UserInfoFragment.newInstance();
    }
}
