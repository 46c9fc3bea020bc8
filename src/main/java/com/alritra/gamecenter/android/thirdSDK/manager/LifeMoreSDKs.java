/*
 * The single registry of SDKLifeMore implementers, created on the first get(); ThirdSDKManager
 * fills it in init.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;

public class LifeMoreSDKs extends SDKs<SDKLifeMore> {
    private static LifeMoreSDKs instance;

    private LifeMoreSDKs() {
    }

    public static LifeMoreSDKs get() {
        if (instance == null) {
            instance = new LifeMoreSDKs();
        }
        return instance;
    }
}
