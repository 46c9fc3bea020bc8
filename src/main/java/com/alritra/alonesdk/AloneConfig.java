/*
 * Getters and setters over settings that request code reads on every use. AloneLoginReqManager
 * prefixes each path with getServer and sends getAppId and getClientId with each call.
 * GASDKManager sends the same two ids as BI common parameters.
 */
package com.alritra.alonesdk;

import java.util.HashMap;

/**
 * App-level settings: ids and server addresses for the server API, BI and push, the log switches
 * and the language table. Device values are in DeviceConfig, resource strings in StringConfig.
 */
public interface AloneConfig {

    String getAppId();

    void setAppId(String appId);

    String getClientId();

    void setClientId(String clientId);

    String getServer();

    void setServer(String server);

    /**
     * setServer, then rebuilds the server API for the new address.
     */
    void updateServer(String server);

    String getBiLogServer();

    void setBiLogServer(String server);

    boolean isBiLogEnable();

    void setBiLogEnable(boolean enable);

    String getPushServer();

    void setPushServer(String server);

    boolean isLogEnable();

    void setLogEnable(boolean enable);

    HashMap<String, String> getLangContent();

    void setLangContent(HashMap<String, String> langContent);
}
