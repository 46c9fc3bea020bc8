/*
 * The single registry of SDKLife implementers, created on the first get(); ThirdSDKManager fills
 * it in init.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;

public class LifeSDKs extends SDKs<SDKLife> {
    private static LifeSDKs instance;

    private LifeSDKs() {
    }

    public static LifeSDKs get() {
        if (instance == null) {
            instance = new LifeSDKs();
        }
        return instance;
    }
}
