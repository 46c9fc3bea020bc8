/*
 * Receives push messages for the game.
 */
package com.alritra.alonesdk.push;

import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.internal.notify.model.PushMessage;

public interface PushService {

    /**
     * Push messages reach the callback with response code 28; a message that arrived before the
     * listener was set is delivered at once.
     */
    void setListener(Callback<PushMessage> callback);
}
