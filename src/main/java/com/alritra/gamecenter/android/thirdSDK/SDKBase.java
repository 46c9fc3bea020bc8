/*
 * Declares the steps ThirdSDKManager calls on every SDK it creates: attach base context,
 * application create and activity create, in that order, plus configuration changes as they occur.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Steps ThirdSDKManager hands to every third-party SDK class it creates. onApplicationCreate is
 * where each SDK registers itself with the managers it serves.
 */
public interface SDKBase {
    void onAttachBaseContext(Context base, Application application);

    void onApplicationCreate(Application application);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityCreate(Activity activity);
}
