/*
 * Thin static wrappers over android.util.Log with a tag supplied by the caller. Unlike SDKLog,
 * nothing is gated, and String.valueOf turns a null message into "null".
 */
package com.zenbevio.dhome.util;

/**
 * The game side's log, written through android.util.Log.
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    /**
     * Something that should never happen, such as a command nobody registered: logged at the
     * highest priority (ASSERT).
     */
    public static void Alert(String tag, String msg) {
        // android.util.Log has no method for ASSERT with a plain tag and message, so println is
        // given that priority directly.
        android.util.Log.println(android.util.Log.ASSERT, tag, String.valueOf(msg));
    }
}
