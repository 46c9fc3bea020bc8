/*
 * Keeps one shared SDKs registry of SDKUserInfo entries, created on the first get() call and
 * returned as the same object afterwards.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKUserInfo;

public class UserInfoSDKs extends SDKs<SDKUserInfo> {
    private static UserInfoSDKs instance;

    private UserInfoSDKs() {
    }

    public static UserInfoSDKs get() {
        if (instance == null) {
            instance = new UserInfoSDKs();
        }
        return instance;
    }
}
