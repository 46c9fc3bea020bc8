/*
 * SDK interface taking free-form commands as type and command strings.
 */
package com.alritra.gamecenter.android.thirdSDK;

public interface SDKExtend extends SDKBase {
    void command(String type, String command);
}
