/* Stand-in for Firebase Messaging's FirebaseMessagingService: a plain Service base whose message
 * and token hooks do nothing until a subclass overrides them. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /**
     * Nothing here calls these hooks, while Firebase calls them when a token or message arrives.
     */
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
