/*
 * Turns text into single-line Base64 of its UTF-8 bytes and back, using the same flags both ways.
 * decode throws IllegalArgumentException on input that is not valid Base64.
 */
package com.alritra.gamesdk.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's reversible text encoding: UTF-8 bytes in Base64 without line wrapping, so
 * decode(encode(s)) equals s. Null and "" pass through unchanged.
 */
public class AlriTraUtil {

    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
