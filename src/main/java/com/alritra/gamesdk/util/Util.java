/*
 * Static readers of package, version, carrier, network, locale, time zone and notification state,
 * plus a language setting. Most methods take a Context; checkPushPermissions gets its own from
 * Configs.ctx(). A package that cannot be read maps to "" or 0 rather than throwing. getLanguage
 * and setLanguage share one preferences file named after the package, so whatever setLanguage
 * stores under a key is what getLanguage returns for it.
 */
package com.alritra.gamesdk.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.component.device.DeviceUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * App, locale and phone facts the SDK sends with its requests and BI logs.
 */
public class Util {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The versionName from the manifest, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // versionName itself can be null when the manifest omits it; only a missing package is
            // mapped to "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The version code from the manifest (long form on API 28+), or 0 when the package cannot be read.
     */
    public static long getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists only from API 28 and also carries the major version in its
            // top 32 bits; older releases have only the int versionCode, which is widened here to
            // long.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The network operator's name (the carrier), or "" when there is none.
     */
    public static String getPhoneType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager is handled like a null name, so both give "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * "wifi", "2G", "3G", "4G", "5G" or "unknown".
     */
    public static String getNetworkType4BiLog(Context context) {
        return DeviceUtils.getNetworkType(context);
    }

    public static String getCountry() {
        // The default Locale's country code, or "" when the locale has none.
        return Locale.getDefault().getCountry();
    }

    /**
     * The time zone id, such as "Asia/Shanghai".
     */
    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The language stored under key by setLanguage, or the system language until one is stored.
     */
    public static String getLanguage(Context context, String key) {
        // The default is read on each call, so until setLanguage stores a value the result follows
        // system language changes; once a value is stored it no longer does.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString(key, Locale.getDefault().getLanguage());
    }

    public static void setLanguage(Context context, String key, String language) {
        // apply() writes to disk asynchronously, but a getLanguage right after it already sees the
        // new value from the in-memory preferences.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .edit().putString(key, language).apply();
    }

    /**
     * Whether the user lets this app post notifications.
     */
    public static boolean checkPushPermissions() {
        NotificationManager nm = (NotificationManager) Configs.ctx().getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing NotificationManager counts as not allowed.
        return nm != null && nm.areNotificationsEnabled();
    }
}
