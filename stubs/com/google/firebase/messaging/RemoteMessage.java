/* Stand-in for Firebase Messaging's RemoteMessage: wraps a Bundle. getData() is its string pairs,
 * except the sender ("from") and the message id ("google.message_id"), which have their own getters. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String KEY_FROM = "from";
    private static final String KEY_MESSAGE_ID = "google.message_id";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString(KEY_FROM);
    }

    public String getMessageId() {
        return bundle.getString(KEY_MESSAGE_ID);
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only these two keys are left out here, while Firebase's getData also omits other
            // reserved keys such as collapse_key and those prefixed google. or gcm.
            if (value instanceof String && !KEY_FROM.equals(key) && !KEY_MESSAGE_ID.equals(key)) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
