/*
 * Encodes bytes as Base64 text for handing to the game.
 */
package com.zenbevio.dhome.util;

import android.util.Base64;

public class StringUtil {

    /**
     * Base64 of the bytes on one line (no wrapping), as the game decodes it.
     */
    public static String base64String(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
