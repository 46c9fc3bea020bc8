package com.tormebex.googleplay.trivialdrive.util;

import android.text.TextUtils;
import android.util.Base64;

public class Utils {
    public static String decode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Android's Base64 throws IllegalArgumentException on malformed input rather than
        // returning null.
        byte[] result = Base64.decode(str, Base64.URL_SAFE);
        return result != null ? new String(result) : "";
    }

    public static String encode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Without NO_WRAP the output ends with a newline, so "abc" gives "YWJj" plus a trailing
        // newline. getBytes uses the platform's default charset.
        return Base64.encodeToString(str.getBytes(), Base64.URL_SAFE);
    }
}
