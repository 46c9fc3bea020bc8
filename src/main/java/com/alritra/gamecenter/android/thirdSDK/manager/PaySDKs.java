/*
 * The single registry of SDKPay implementers, created on the first get(); the SDKs register
 * themselves here by name.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPay;

public class PaySDKs extends SDKs<SDKPay> {
    private static PaySDKs instance;

    private PaySDKs() {
    }

    public static PaySDKs get() {
        if (instance == null) {
            instance = new PaySDKs();
        }
        return instance;
    }
}
