/*
 * Keeps the context and activity handed to init in static fields and applies server settings to
 * the SDK's configs. init must run before initSdk, which otherwise throws NullPointerException on
 * the null activity. The update is posted to that activity's UI thread, so when initSdk is called
 * off the UI thread the settings may not yet be applied when it returns.
 */
package com.zenbevio.dhome.sdk;

import android.app.Activity;
import android.content.Context;

import com.alritra.alonesdk.AloneSdk;

public class SDKDelegate {
    static final String TAG = "SDKDelegate";
    private static Context context_;
    private static Activity activity_;

    public static Context getActivity() {
        return activity_;
    }

    public static Context getContext() {
        return context_;
    }

    public static void init(Context context, Activity activity) {
        context_ = context;
        activity_ = activity;
    }


    public static void initSdk(String loginUrl, String clientId, String gameId, String biJsonLogServer) {
        activity_.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AloneSdk.getConfigs().updateServer(loginUrl);
                AloneSdk.getConfigs().setClientId(clientId);
                AloneSdk.getConfigs().setBiLogServer(biJsonLogServer);
            }
        });
    }


}
