/*
 * Gates android.util.Log output on AloneSdk.isLogEnable, which is checked on every call, so a
 * toggle affects the very next line. String.valueOf turns a null message into "null" instead of
 * failing.
 */
package com.alritra.gamesdk.util;

import android.util.Log;

import com.alritra.alonesdk.AloneSdk;

/**
 * The SDK's log. Info, debug and warning lines are written only while AloneSdk.logEnable(true) is
 * in force (plain logging starts off); errors are always written.
 */
public class SDKLog {

    private static final String TAG = "AloneSdk";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (AloneSdk.isLogEnable()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (AloneSdk.isLogEnable()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (AloneSdk.isLogEnable()) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Passes the throwable so that logcat prints its stack trace after the message.
     */
    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
