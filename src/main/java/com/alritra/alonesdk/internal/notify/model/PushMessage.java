/*
 * Push payload that is Serializable, so it can travel inside an intent as an extra.
 */
package com.alritra.alonesdk.internal.notify.model;

import java.io.Serializable;

/**
 * A push notification handed to the game; travels in intents as the "msg" extra.
 */
public class PushMessage implements Serializable {
    /**
     * A fixed id keeps the serialized form readable by this class instead of depending on a
     * computed id.
     */
    private static final long serialVersionUID = 1L;

    public String alert;
    public String typushid;
    public String payload;
    /** app state when it arrived: 0 foreground, 2 background, 3 not running */
    public int state;
    public String packageName;
}
