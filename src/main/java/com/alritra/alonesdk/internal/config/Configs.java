/*
 * Static shortcuts to the SDK's context and activity, and to the shared config object under three
 * interface views. str resolves string resources through that context, so it relies on
 * ThirdSDKManager already holding one.
 */
package com.alritra.alonesdk.internal.config;

import android.app.Activity;
import android.content.Context;

import com.alritra.alonesdk.AloneConfig;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

public class Configs {

    public static Context ctx() {
        return ThirdSDKManager.get().getContext();
    }

    public static Activity act() {
        return ThirdSDKManager.get().getActivity();
    }

    public static AloneConfig pkg() {
        return AloneConfigImpl.get();
    }

    public static StringConfig string() {
        return AloneConfigImpl.get();
    }

    public static DeviceConfig device() {
        return AloneConfigImpl.get();
    }

    public static String str(int resId) {
        return ctx().getString(resId);
    }
}
