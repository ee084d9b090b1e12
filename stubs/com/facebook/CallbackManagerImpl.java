// Stand-in plumbing for the Facebook SDK's CallbackManager (not called by the login code): keeps,
// per request code, the handler LoginManager.registerCallback registers.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public final class CallbackManagerImpl implements CallbackManager {
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<Callback> callbacks = new SparseArray<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        // Always true here; the SDK returns the boolean that its registered callback gives.
        return true;
    }
}
