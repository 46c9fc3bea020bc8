package com.zenbevio.dhome.sdk;

import android.app.Activity;
import android.content.Context;

import com.alritra.alonesdk.AloneSdk;

/**
 * Holds the context and activity given to init; both stay null until init runs.
 */
public class SDKDelegate {
    static final String TAG = "SDKDelegate";
    private static Context context_;
    private static Activity activity_;

    /**
     * Returns the stored activity, typed as Context.
     */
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


    /**
     * Must follow init, because activity_ is dereferenced here.
     */
    public static void initSdk(String T, String C, String D, String Y) {
        activity_.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AloneSdk.getConfigs().updateServer(T);
                AloneSdk.getConfigs().setClientId(C);
                AloneSdk.getConfigs().setBiLogServer(Y);
            }
        });
    }


}
