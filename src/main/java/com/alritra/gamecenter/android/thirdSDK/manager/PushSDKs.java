/*
 * Keeps one shared SDKs registry of SDKPush entries, created on the first get() call;
 * PushSDKWrapper reads it to start each push SDK.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPush;

import java.util.List;

public class PushSDKs extends SDKs<SDKPush> {
    private static PushSDKs instance;

    private PushSDKs() {

    }

    public static PushSDKs get() {
        if (instance == null) {
            instance = new PushSDKs();
        }
        return instance;
    }

    /**
     * Only delegates to the base class and returns its list.
     */
    @Override
    public List<SDKPush> getAll() {
        return super.getAll();
    }
}
