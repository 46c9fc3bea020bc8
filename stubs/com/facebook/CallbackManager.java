/* Stand-in for the Facebook SDK's CallbackManager: routes activity results to the callbacks
 * registered for their request codes. */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    /** Returns true when a callback was registered for the request code and handled the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
