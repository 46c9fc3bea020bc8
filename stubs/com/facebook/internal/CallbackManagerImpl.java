/* Stand-in for the Facebook SDK's CallbackManagerImpl: a request code -> callback table, and the
 * request codes the SDK's activities use (0xface + offset). */
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    private static final int BASE_REQUEST_CODE = 0xface;

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public enum RequestCodeOffset {
        /**
         * Only the first three of the Facebook SDK's offsets are listed, in the same order, so
         * their request codes match the SDK's.
         */
        Login, Share, Message;

        public int toRequestCode() {
            return BASE_REQUEST_CODE + ordinal();
        }
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
