/*
 * Collects device, locale, network and app facts into one process-wide string map and serves them
 * through getters. init takes a Context, creates a DeviceUtils and copies most values into the map
 * on the calling thread. A one-off background thread then fills the two ad IDs and the device ID
 * through the same lazy getters that callers use. The other getters only read the map, so they
 * return null until init has stored their key. init must run before any lazy getter, because those
 * call into deviceUtils.
 */
package com.alritra.component.device;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceInfo {

    private DeviceUtils deviceUtils;
    /**
     * A synchronized map, so the background fill and caller threads can read and write it at the
     * same time. A value may be null when the matching DeviceUtils call returned null.
     */
    private final Map<String, String> status = Collections.synchronizedMap(new HashMap<String, String>());


    /**
     * The instance is created the first time getInstance touches Holder, and JVM class
     * initialization makes sure that happens once.
     */
    private static class Holder {
        private final static DeviceInfo ins = new DeviceInfo();
    }

    public static DeviceInfo getInstance() {
        return Holder.ins;
    }

    /**
     * Map keys; each one maps to the value that init or a lazy getter stored.
     */
    private static final String KEY_UUID = "uuid";
    private static final String KEY_PHONE_MAKER = "phoneMaker";
    private static final String KEY_OS_VERSION = "osVersion";
    private static final String KEY_DEVICE_NAME = "deviceName";
    private static final String KEY_BUILD_NAME = "buildName";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_HARDWARE_NAME = "hardwareName";
    private static final String KEY_API_LEVEL = "apiLevel";
    private static final String KEY_HOST_IP = "appHostIp";
    private static final String KEY_DISPLAY_WIDTH = "displayWidth";
    private static final String KEY_DISPLAY_HEIGHT = "displayHeight";
    private static final String KEY_CPU_CORE = "cpuCore";
    private static final String KEY_NETWORK_TYPE = "networkType";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_ANDROID_ID = "androidId";
    private static final String KEY_PKG = "packageName";
    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_PHONE_MODEL = "phoneModel";
    private static final String KEY_CARRIER = "Carrier";
    private static final String KEY_GOOGLE_AD_ID = "googleAdId";
    private static final String KEY_GOOGLE_AD_ID_V2 = "googleAdIdv2";
    private static final String KEY_DEVICE_ID = "deviceId";

    private DeviceInfo() {
    }

    /**
     * Calling init again builds a new DeviceUtils from the new Context and overwrites every key.
     * The eager values, including the package lookups and display metrics, are computed before
     * init returns.
     */
    public void init(Context context) {
        deviceUtils = new DeviceUtils(context);
        status.put(KEY_UUID, deviceUtils.getLocalUUID());
        status.put(KEY_PHONE_MAKER, deviceUtils.getPhoneMaker());
        status.put(KEY_OS_VERSION, deviceUtils.getOsVersion());
        status.put(KEY_DEVICE_NAME, deviceUtils.getDeviceName());
        status.put(KEY_BUILD_NAME, deviceUtils.getBuildName());
        status.put(KEY_LANGUAGE, deviceUtils.getLanguage());
        status.put(KEY_COUNTRY, deviceUtils.getCountry());
        status.put(KEY_HARDWARE_NAME, deviceUtils.getHardwareName());
        status.put(KEY_API_LEVEL, deviceUtils.getApiLevel());
        status.put(KEY_HOST_IP, deviceUtils.getHostIp());
        status.put(KEY_DISPLAY_WIDTH, deviceUtils.getDisplayWidth());
        status.put(KEY_DISPLAY_HEIGHT, deviceUtils.getDisplayHeight());
        status.put(KEY_CPU_CORE, deviceUtils.getDeviceCpuCores());
        status.put(KEY_NETWORK_TYPE, deviceUtils.getNetworkType4BiLog());
        status.put(KEY_IMEI, deviceUtils.getIMEI());
        status.put(KEY_ANDROID_ID, deviceUtils.getAndroidId());
        status.put(KEY_PKG, context.getPackageName());
        status.put(KEY_VERSION_NAME, deviceUtils.getVersionName());
        // getVersionCode returns a long, stored as its decimal string: 42 becomes "42", and a
        // failed package lookup gives "0".
        status.put(KEY_VERSION_CODE, String.valueOf(deviceUtils.getVersionCode()));
        status.put(KEY_PHONE_MODEL, deviceUtils.getPhoneModel());
        status.put(KEY_CARRIER, deviceUtils.getCarrier());
        // Ad IDs and the device ID are fetched off the calling thread, so they may still be
        // missing right after init. In that case the lazy getters below fetch them themselves,
        // one caller at a time, so a value is fetched once.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Each lazy getter already puts its own result, so these puts store the same value a
        // second time.
        executor.execute(() -> {
            status.put(KEY_GOOGLE_AD_ID, getGoogleId());
            status.put(KEY_GOOGLE_AD_ID_V2, getGoogleIdV2());
            status.put(KEY_DEVICE_ID , getDeviceId());
        });
        // shutdown only refuses new tasks. The queued fill still runs to the end and the thread
        // then exits, so init returns without waiting for it.
        executor.shutdown();
    }

    /**
     * These plain getters return snapshots taken by init. None of them refresh, so values such as
     * host IP, network type and locale stay as they were at that moment.
     */
    public String getLocalUUID() {
        return status.get(KEY_UUID);
    }

    public String getPhoneMaker() {
        return status.get(KEY_PHONE_MAKER);
    }

    public String getOsVersion() {
        return status.get(KEY_OS_VERSION);
    }

    public String getDeviceName() {
        return status.get(KEY_DEVICE_NAME);
    }

    public String getBuildName() {
        return status.get(KEY_BUILD_NAME);
    }

    public String getLanguage() {
        return status.get(KEY_LANGUAGE);
    }

    public String getCountry() {
        return status.get(KEY_COUNTRY);
    }

    public String getHardwareName() {
        return status.get(KEY_HARDWARE_NAME);
    }

    public String getApiLevel() {
        return status.get(KEY_API_LEVEL);
    }

    public String getHostIp() {
        return status.get(KEY_HOST_IP);
    }

    public String getDisplayWidth() {
        return status.get(KEY_DISPLAY_WIDTH);
    }

    public String getDisplayHeight() {
        return status.get(KEY_DISPLAY_HEIGHT);
    }

    public String getDeviceCpuCores() {
        return status.get(KEY_CPU_CORE);
    }

    /**
     * Holds the label from getNetworkType4BiLog, such as "wifi", "4G" or "unknown".
     */
    public String getNetworkType() {
        return status.get(KEY_NETWORK_TYPE);
    }

    public String getIMEI() {
        return status.get(KEY_IMEI);
    }

    public String getAndroidId() {
        return status.get(KEY_ANDROID_ID);
    }

    public String getPackageName() {
        return status.get(KEY_PKG);
    }

    public String getVersionName() {
        return status.get(KEY_VERSION_NAME);
    }

    public String getVersionCode() {
        return status.get(KEY_VERSION_CODE);
    }

    public String getPhoneModel() {
        return status.get(KEY_PHONE_MODEL);
    }

    public String getCarrier() {
        return status.get(KEY_CARRIER);
    }

    /**
     * Returns the cached ad ID, hyphens stripped, or fetches it. An empty result is stored but not
     * treated as cached, so the next call asks DeviceUtils again, which then returns its own
     * cached "" without fetching.
     */
    @Deprecated
    public synchronized String getGoogleId() {
        if (!TextUtils.isEmpty(status.get(KEY_GOOGLE_AD_ID))) {
            return status.get(KEY_GOOGLE_AD_ID);
        }
        String googleId = deviceUtils.getGoogleAdId();
        status.put(KEY_GOOGLE_AD_ID, googleId);
        return googleId;
    }

    /**
     * Same pattern as getGoogleId, but the value keeps its hyphens.
     */
    public synchronized String getGoogleIdV2() {
        if (!TextUtils.isEmpty(status.get(KEY_GOOGLE_AD_ID_V2))) {
            return status.get(KEY_GOOGLE_AD_ID_V2);
        }
        String googleIdV2 = deviceUtils.getGoogleAdIdV2();
        status.put(KEY_GOOGLE_AD_ID_V2, googleIdV2);
        return googleIdV2;
    }

    /**
     * getGlobalDeviceId persists its result in SharedPreferences, so after the first computation
     * this returns the same ID across process restarts.
     */
    public synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(status.get(KEY_DEVICE_ID))) {
            return status.get(KEY_DEVICE_ID);
        }
        String deviceId = deviceUtils.getGlobalDeviceId();
        status.put(KEY_DEVICE_ID, deviceId);
        return deviceId;
    }
}
