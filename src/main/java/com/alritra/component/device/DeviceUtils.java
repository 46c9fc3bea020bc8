/*
 * Reads device, locale, network, display and app facts from Android APIs and returns each one as a
 * String. Persistent identifiers live in a private SharedPreferences file named after the package.
 * One is a random UUID created once. The other is a device ID built by taking the first non-empty
 * of IMEI, hyphen-free ad ID and that UUID, then hashing it with MD5. Ad IDs are cached in static
 * fields for the process, where a sentinel string means not fetched yet and "" marks a failed
 * fetch. Several getters catch platform exceptions and fall back to "", "0", 0 or "unknown".
 */
package com.alritra.component.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {

    private final static String KEY_DEVICE_ID = "deviceId";
    private final static String KEY_UUID = "uuid";
    private final static String DEFAULT_GOOGLEID = "defaultGoogleId";

    private String TAG = DeviceUtils.class.getSimpleName();
    /**
     * Static, so shared by all instances. Each constructor resets deviceId to "", while the ad ID
     * caches last for the whole process. getGlobalDeviceId works on a local of its own.
     */
    private static volatile String deviceId;
    /**
     * While a field still holds the DEFAULT_GOOGLEID sentinel, its getter fetches. Afterwards the
     * field holds the ID or "" and is not fetched again.
     */
    private static volatile String googleId = DEFAULT_GOOGLEID;
    private static volatile String googleIdV2 = DEFAULT_GOOGLEID;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    private Locale locale;

    //自定义类
    class Constants {
        public static final String NETWORK_CLASS_2_G = "2G";
        public static final String NETWORK_CLASS_3_G = "3G";
        public static final String NETWORK_CLASS_4_G = "4G";
        public static final String NETWORK_CLASS_5_G = "5G";
        public static final String NETWORK_WIFI = "wifi";
        public static final String NETWORK_UNKNOWN = "unknown";
    }

    /**
     * Every getter reads from the stored Context, so it must stay usable as long as this object is
     * used. The locale is captured once here, so getCountry and getLanguage do not follow later
     * locale changes.
     */
    public DeviceUtils(final Context context) {
        mContext = context;
        locale = getLocale();
        deviceId = "";
        // Private preferences file named after the package; it holds the KEY_UUID and
        // KEY_DEVICE_ID entries.
        sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Left-pads with "0" until the string is 32 characters, one recursion per missing digit, so a
     * 30-character hex string gets "00" in front. Callers must pass at most 32 characters.
     */
    public static String fillMD5(String md5) {
        return md5.length() == 32 ? md5 : fillMD5("0" + md5);
    }

    /**
     * Static, so it works with any Context. A null Context, a missing service or any exception
     * gives "unknown".
     */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return Constants.NETWORK_UNKNOWN;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return Constants.NETWORK_UNKNOWN;
            }

            // Wi-Fi is checked before mobile, so a device with both connected reports "wifi". A
            // null Wi-Fi NetworkInfo ends the method with "unknown" without looking at mobile.
            NetworkInfo info4Wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info4Wifi == null) {
                return Constants.NETWORK_UNKNOWN;
            }
            if (info4Wifi.isConnected()) {
                return Constants.NETWORK_WIFI;
            }

            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo == null) {
                return Constants.NETWORK_UNKNOWN;
            }
            // A connected mobile network is classed by radio technology. Types not listed below,
            // and a mobile network that is not connected, fall through to "unknown".
            if (netInfo.isConnected()) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                switch (tm.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return Constants.NETWORK_CLASS_2_G;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return Constants.NETWORK_CLASS_3_G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case 19: // LTE_CA
                        return Constants.NETWORK_CLASS_4_G;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return Constants.NETWORK_CLASS_5_G;
                }
            }

        } catch (Exception e) {
            // The exception is only printed; control reaches the final "unknown".
            e.printStackTrace();
        }
        return Constants.NETWORK_UNKNOWN;
    }

    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }


    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        // Read from secure settings on each call; nothing is cached here.
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * API 级别。这是一个整数，可唯一地标识框架 API 修订版本，该修订版本由系统提供的 API 版本的集合定义
     */
    public String getApiLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 构建号 Build.ID
     */
    public String getBuildName() {
        return Build.ID;
    }

    /**
     * 运营商（mcc * 100 + mnc）
     */
    String getCarrier() {
        try {
            // For example, mcc 310 and mnc 260 give "31260"; a configuration with neither set
            // gives "0". An exception gives "".
            return String.valueOf((mContext.getResources().getConfiguration().mcc * 100 + mContext.getResources().getConfiguration().mnc));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getCountry() {
        return locale.getCountry();
    }

    public String getDeviceCpuCores() {
        // The max keeps the result at "1" or more, even if a count below 1 is reported.
        return String.valueOf(Math.max(Runtime.getRuntime().availableProcessors(), 1));
    }

    public String getDeviceName() {
        // Same source as getPhoneModel, so both return the same value.
        return Build.MODEL;
    }

    /**
     * Width and height both come from getMetrics, which measures the default display in pixels.
     */
    public String getDisplayHeight() {
        return String.valueOf(getMetrics().heightPixels);
    }

    public String getDisplayWidth() {
        return String.valueOf(getMetrics().widthPixels);
    }

    /**
     * 获取设备ID
     */
    @SuppressLint("MissingPermission")
    public synchronized String getGlobalDeviceId() {
        String deviceId = sharedPreferences.getString(KEY_DEVICE_ID, "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        //先尝试读取手机的任何可以用的id
        deviceId = getIMEI();
        Log.i(TAG, "DeviceUtils getGlobalDeviceId: imei ：" + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            //依然是空的，就尝试去拿谷歌的或者自生成的
            deviceId = getGoogleAdId();
            Log.i(TAG, "DeviceUtils getGlobalDeviceId: googleId ：" + deviceId);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getLocalUUID();
            Log.i(TAG, "DeviceUtils getGlobalDeviceId: uuid ：" + deviceId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            //存储MD5值
            deviceId = getMD5(deviceId);
        }
        Log.i(TAG, "DeviceUtils getGlobalDeviceId: MD5 ："+deviceId);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next call already finds the ID.
        sharedPreferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        return deviceId;
    }

    /**
     * 获取Google AD ID
     */
    public synchronized String getGoogleAdId() {
        // Only the sentinel triggers a fetch. Any other value, including "" after a failure, is
        // returned as cached for the rest of the process.
        if (DEFAULT_GOOGLEID.equals(googleId)) {
            try {
                googleId = AdvertisingIdClient.getGoogleAdId(mContext).replace("-", "");
            } catch (Exception e) {
                googleId = "";
                e.printStackTrace();
            }
        }
        return googleId;
    }

    /**
     * Uses the same fetch as getGoogleAdId but has its own cache and keeps the hyphens, so the two
     * methods can each trigger one fetch.
     */
    public synchronized String getGoogleAdIdV2() {
        if (DEFAULT_GOOGLEID.equals(googleIdV2)) {
            try {
                googleIdV2 = AdvertisingIdClient.getGoogleAdId(mContext);
                Log.i(TAG, "getGoogleAdIdV2: =============> " + googleIdV2);
            } catch (Exception e) {
                googleIdV2 = "";
                e.printStackTrace();
            }
        }
        return googleIdV2;
    }


    public String getHardwareName() {
        // Returns Build.DISPLAY, a build label string, not a screen value.
        return Build.DISPLAY;
    }

    /**
     * Only the active network counts. With no connection, or a type other than mobile or Wi-Fi,
     * the result is "".
     */
    public String getHostIp() {
        //连接的网络类型
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            //获取本机ip
            if (type == ConnectivityManager.TYPE_MOBILE) {
                //mobile
                try {
                    // Returns the first non-loopback IPv4 address across all interfaces, in
                    // enumeration order, and skips IPv6 addresses. If none is found or the
                    // enumeration throws SocketException, control reaches the final return of "".
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        Enumeration<InetAddress> inetAddresses = intf.getInetAddresses();
                        while (inetAddresses.hasMoreElements()) {
                            InetAddress inetAddress = inetAddresses.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                //wifi
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                return intIP2StringIP(ipAddress);
            }
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI() {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                imei = telephonyManager.getDeviceId().replace("-", "");
            }
        } catch (Exception e) {
            Log.e(TAG, "The current system does not have permission to obtain imei");
        }
        return imei;
    }

    public String getLanguage() {
        return locale.getLanguage();
    }

    /**
     * Created at most once per preferences file: a random UUID with its four hyphens removed, 32
     * hex characters, stored and returned on later calls.
     */
    public String getLocalUUID() {
        String uuid = sharedPreferences.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            sharedPreferences.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * From API 24 the first entry of the configuration's locale list is used, and an empty list
     * gives null. Below 24 the single legacy locale field is returned.
     */
    public Locale getLocale() {
        Configuration configuration = mContext.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //api 24及以上
            LocaleList localeList = configuration.getLocales();
            if (!localeList.isEmpty()) {
                return localeList.get(0);
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //api 24以下
            return configuration.locale;
        }
        return null;
    }

    /**
     * 对传入的数据进行MD5加密.
     *
     * @return 加密后的MD5
     */
    public String getMD5(String data) {
        // getBytes uses the platform default charset, which is UTF-8 on Android. Any failure is
        // rethrown as an unchecked RuntimeException.
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算md5函数
            md.update(data.getBytes());
            // digest() 返回MD5哈希字节，BigInteger 将其转换为16进制字符串，fillMD5 补齐到32位
            return fillMD5(new BigInteger(1, md.digest()).toString(16));
        } catch (Exception e) {
            throw new RuntimeException("MD5加密错误:" + e.getMessage(), e);
        }
    }

    public DisplayMetrics getMetrics() {
        // Fills a fresh DisplayMetrics on each call with the default display's size as
        // Display.getMetrics reports it.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }
    /**
     * 网络连接方式
     */
    public String getNetworkType4BiLog() {
        return getNetworkType(mContext);
    }

    /**
     * 当前使用的版本号 例如： "4.0.3"
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机厂商
     */
    public String getPhoneMaker() {
        return Build.MANUFACTURER;
    }

    /**
     * 手机型号
     */
    public String getPhoneModel() {
        return Build.MODEL;
    }
    /**
     * 获取APK版本号
     */
    public long getVersionCode() {
        // Stays 0 when the package lookup throws NameNotFoundException.
        long versionCode = 0;
        PackageInfo pi;
        try {
            PackageManager pm = mContext.getApplicationContext().getPackageManager();
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            // From API 28 the long code is read, which carries the major version in its upper 32
            // bits; earlier releases only have the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode= pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionCode;
    }

    /**
     * 获取APK版本名称
     */
    public String getVersionName() {
        PackageInfo pi;
        // "0" is returned when the package lookup throws.
        String versionName = "0";
        try {
            PackageManager pm = mContext.getApplicationContext().getPackageManager();
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
