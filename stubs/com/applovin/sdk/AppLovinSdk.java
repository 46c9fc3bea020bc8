/* Stand-in for AppLovin's AppLovinSdk: one shared instance; initializeSdk reports a configuration
 * to its listener on the main thread. */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSdkInitialized(new AppLovinSdkConfiguration());
                }
            }
        });
    }

    public void setMediationProvider(String provider) {
        Log.i(TAG, "mediation provider: " + provider);
    }

    /**
     * Only logs here, while the AppLovin SDK keeps the identifier and attaches it to later
     * requests.
     */
    public void setUserIdentifier(String id) {
        Log.i(TAG, "user identifier: " + id);
    }
}
