/*
 * Keeps one shared SDKs registry of SDKExtendWithCallback entries.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExtendWithCallback;

public class ExtendWithCallbackSDKs extends SDKs<SDKExtendWithCallback> {

    private static ExtendWithCallbackSDKs instance;

    private ExtendWithCallbackSDKs() {
    }
    /**
     * Creates the instance on the first call; the private constructor leaves this as the only way
     * to obtain one.
     */
    public static ExtendWithCallbackSDKs get() {
        if (instance == null) {
            instance = new ExtendWithCallbackSDKs();
        }
        return instance;
    }
}
