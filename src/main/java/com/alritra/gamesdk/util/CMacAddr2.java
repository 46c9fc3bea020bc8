/*
 * Supplies device identifiers from one shared instance. getMac reads the Wi-Fi hardware address,
 * first from the wlan0 interface, then from WifiManager, and finally falls back to DEFAULT_MAC.
 * getMDeviceId hashes the Android id with MD5Util, or hashes the MAC when the Android id is empty.
 * getUuid creates a random id once and persists it in private preferences. getMDeviceId takes its
 * Context from Configs, so Configs must hold one before it is called; the other methods take
 * theirs as a parameter.
 */
package com.alritra.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.config.Configs;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * Device identity: the MAC address, its md5, a device id and a locally generated uuid.
 */
public class CMacAddr2 {

    /** What Android reports when it hides the real MAC; also used when none can be read. */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";
    /**
     * The preferences file name and key under which the uuid is stored; changing either makes
     * every existing install generate a new uuid.
     */
    private static final String PREFS = "alone_device";
    private static final String KEY_UUID = "uuid";

    /**
     * Created eagerly when the class loads; the class has no fields beyond constants, so every
     * caller shares this one instance.
     */
    private static final CMacAddr2 INS = new CMacAddr2();

    public static CMacAddr2 get() {
        return INS;
    }

    /**
     * The Wi-Fi MAC as "aa:bb:..": from the wlan0 interface, else from WifiManager, else
     * DEFAULT_MAC.
     */
    @SuppressLint("HardwareIds")
    public String getMac(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // getHardwareAddress can give null or an empty array, and both count as not found, so
            // the code falls through to WifiManager.
            byte[] hw = wlan == null ? null : wlan.getHardwareAddress();
            if (hw != null && hw.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : hw) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // The 0xff mask turns the signed byte into 0..255 so %02x always prints two
                    // digits; for example, byte -86 becomes 170 and prints as "aa", not a
                    // sign-extended value.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            SDKLog.i("wlan0 mac not readable: " + e);
        }
        try {
            // Uses the application context for the service lookup; any exception here, as with
            // wlan0, is logged at info level and falls through to DEFAULT_MAC.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null && !TextUtils.isEmpty(info.getMacAddress())) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            SDKLog.i("wifi mac not readable: " + e);
        }
        return DEFAULT_MAC;
    }

    public String md5(String text) {
        return MD5Util.MD5(text);
    }

    /**
     * md5 of the Android id (shared by the apps signed with the same key), or of the MAC when
     * there is no Android id.
     */
    public String getMDeviceId() {
        Context context = Configs.ctx();
        String androidId = Http.getAndroidId(context);
        // Either branch goes through MD5Util, so the result is always 32 lower-case hex
        // characters, whichever source was hashed.
        return md5(TextUtils.isEmpty(androidId) ? getMac(context) : androidId);
    }

    /**
     * A random uuid generated on first use and kept in the app's preferences, so it stays the same
     * until app data is cleared.
     */
    public synchronized String getUuid(Context context) {
        // synchronized so that two first calls in this process cannot each generate and store a
        // different uuid; apply() writes to disk later, but the in-memory preferences already hold
        // the value for the next read.
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
