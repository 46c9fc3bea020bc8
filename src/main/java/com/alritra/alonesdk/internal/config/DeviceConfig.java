/*
 * Read-only view of device and package identifiers; setUUID is the only writer.
 * AloneLoginReqManager sends getDeviceId with every request and GASDKManager sends getUUID and the
 * version values. A null here therefore travels into those parameters.
 */
package com.alritra.alonesdk.internal.config;

/**
 * Values read from the device and the installed package. They are null until AloneConfigImpl's
 * init (or its background lookups) has stored them.
 */
public interface DeviceConfig {

    String getUUID();

    /**
     * Keeps the first non-empty uuid.
     */
    void setUUID(String uuid);

    String getDeviceId();

    String getMDeviceId();

    String getOriginalDeviceId();

    String getGoogleAdid();

    String getAndroidId();

    String getMac();

    String getIMEI();

    String getIMSI();

    String getICCID();

    String getDeviceName();

    String getPhoneMaker();

    String getPhoneType();

    String getHardwareName();

    String getBuildName();

    String getOsName();

    String getOsVersion();

    String getApiLevel();

    String getTrackId();

    String getPackageName();

    String getVersionName();

    String getVersionCode();
}
