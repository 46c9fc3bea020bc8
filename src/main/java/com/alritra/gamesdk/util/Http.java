/*
 * Static readers of telephony and Settings identifiers. Every getter maps null to "" through
 * orEmpty. The TelephonyManager getters also turn any exception, such as a SecurityException when
 * a permission is missing, into "". Callers therefore only need an emptiness check, as
 * CMacAddr2.getMDeviceId does.
 */
package com.alritra.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Phone identifiers sent with device info. Each is "" when Android does not give it (no
 * permission, no SIM, or not available on this API level).
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class Http {

    public static String getIMEI(Context context) {
        try {
            return orEmpty(telephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return orEmpty(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimIccId(Context context) {
        try {
            return orEmpty(telephony(context).getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // Unlike the telephony getters this has no try/catch, so an exception from the content
        // resolver reaches the caller.
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static TelephonyManager telephony(Context context) {
        // getSystemService can return null; the resulting NullPointerException is caught by each
        // getter's catch block and yields "".
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
