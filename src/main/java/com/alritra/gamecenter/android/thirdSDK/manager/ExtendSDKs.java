/*
 * The single registry of SDKExtend implementers, created on the first get(); the SDKs register
 * themselves here.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExtend;

public class ExtendSDKs extends SDKs<SDKExtend> {
    private static ExtendSDKs instance;

    private ExtendSDKs() {
    }

    public static ExtendSDKs get() {
        if (instance == null) {
            instance = new ExtendSDKs();
        }
        return instance;
    }
}
