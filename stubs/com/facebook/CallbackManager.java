// Stand-in for the Facebook SDK's CallbackManager: the caller hands it every activity result;
// one for a request code that a callback was registered for (LoginManager.registerCallback)
// goes to that callback and returns true.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
