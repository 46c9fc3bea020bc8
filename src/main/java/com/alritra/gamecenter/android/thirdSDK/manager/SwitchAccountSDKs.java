/*
 * Keeps one shared SDKs registry of SDKSwitchAccount entries; get() builds it on first use, and
 * the private constructor blocks other instances.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKSwitchAccount;

public class SwitchAccountSDKs extends SDKs<SDKSwitchAccount> {
    private static SwitchAccountSDKs instance;

    private SwitchAccountSDKs() {
    }

    public static SwitchAccountSDKs get() {
        if (instance == null) {
            instance = new SwitchAccountSDKs();
        }
        return instance;
    }
}
