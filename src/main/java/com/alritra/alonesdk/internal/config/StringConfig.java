/*
 * Build-fixed identifiers; GASDKManager sends getCloudId and getGameId as BI common parameters.
 */
package com.alritra.alonesdk.internal.config;

/**
 * Values fixed in the string resources of the build.
 */
public interface StringConfig {

    String getCloudId();

    String getGameId();

    String getSubGameName();

    String getMainChannel();

    String getSubChannel();

    String getBuildNumber();
}
