/* Stand-in for SafeDK's Logger: debug lines go to the Android log (tag "SafeDK"). */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
