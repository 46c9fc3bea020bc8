/*
 * Builds and reads the string-keyed extra maps that are passed to login calls, storing the auto
 * flag as the text "true" or "false".
 */
package com.alritra.alonesdk.internal.login;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class LoginUtil {

    public static final String KEY_AUTO = "auto";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_PWD = "pwd";
    public static final String KEY_SNS_TOKEN = "snsToken";
    public static final String LOGIN_TYPE_PWD = "mobile_pwd";
    public static final String SNS_TYPE_MOBILE = "mobile";

    public static HashMap<String, String> genAutoExtra(boolean auto) {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_AUTO, String.valueOf(auto));
        return map;
    }

    @NonNull
    public static HashMap<String, String> genPwdExtra(String mobile,
                                                      String pwd, boolean auto) {
        HashMap<String, String> map = new HashMap<>();
        map.put(KEY_MOBILE, mobile);
        map.put(KEY_PWD, pwd);
        map.put(KEY_AUTO, String.valueOf(auto));
        return map;
    }

    /**
     * Defaults to true when the map is null or empty or has no auto value. Boolean.valueOf ignores
     * case, so "TRUE" gives true but "yes" gives false.
     */
    public static boolean getExtraAuto(HashMap<String, String> extra) {
        if (extra != null && extra.size() > 0) {
            String autoStr = extra.get(KEY_AUTO);
            if (!TextUtils.isEmpty(autoStr)) {
                return Boolean.valueOf(autoStr);
            }
        }
        return true;
    }
}
