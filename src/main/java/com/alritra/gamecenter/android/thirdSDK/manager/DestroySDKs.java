/*
 * The single registry of SDKDestroy implementers, created on the first get(); ThirdSDKManager
 * fills it in init.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;

public class DestroySDKs extends SDKs<SDKDestroy> {
    private static DestroySDKs instance;

    private DestroySDKs() {
    }

    public static DestroySDKs get() {
        if (instance == null) {
            instance = new DestroySDKs();
        }
        return instance;
    }
}
