/*
 * Lazily created singleton that maps protocol names to BaseProtocolModule instances, so callers
 * can look up a module by name and ask it for a fragment. The private constructor registers four
 * modules under the MODULE_ constants, and getModule and registerModule then read and write that
 * same map.
 */
package com.jay.sdk.hm.protocol;

import android.support.annotation.NonNull;

import com.jay.sdk.hm.utils.HMLog;

import java.util.HashMap;

public class ProtocolModuleManager {

    private static final String LOG_TAG = ProtocolModuleManager.class.getSimpleName();

    public static final String MODULE_LOGIN = "login";
    public static final String MODULE_INFO = "info";
    public static final String MODULE_BINDING = "binding";
    public static final String MODULE_AUTHER = "auther";

    private HashMap<String, BaseProtocolModule> mProtocolMap = new HashMap<>();
    /**
     * The field is volatile so that a thread which sees a non-null instance in the unlocked check
     * also sees the fully built map.
     */
    private static volatile ProtocolModuleManager instance;

    private ProtocolModuleManager() {
        registerModule(new LoginModule(), MODULE_LOGIN);
        registerModule(new UserInfoModule(), MODULE_INFO);
        registerModule(new BindModule(), MODULE_BINDING);
        registerModule(new AutherFragment(),MODULE_AUTHER);
    }

    public static ProtocolModuleManager getInstance() {
        if (instance == null) {
            synchronized (ProtocolModuleManager.class) {
                if (instance == null) {
                    instance = new ProtocolModuleManager();
                }
            }
        }
        return instance;
    }

    public BaseProtocolModule getModule(String protocol) {
        // Returns null for a name that was never registered.
        return mProtocolMap.get(protocol);
    }

    public final void registerModule(@NonNull BaseProtocolModule module, String protocol) {
        if (module == null) {
            HMLog.i(LOG_TAG,"协议不能为空");
            return;
        }
        // The first registration wins: a second module under an existing name is logged and
        // dropped rather than replacing the first.
        BaseProtocolModule old = mProtocolMap.get(protocol);
        if (old != null) {
            HMLog.i(LOG_TAG, "module with protocol name " + protocol + " already exists");
            return;
        }

        mProtocolMap.put(protocol, module);
    }
}
