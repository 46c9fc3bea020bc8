/*
 * Activity teardown step for SDKs; ThirdSDKManager registers implementers with DestroySDKs.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

public interface SDKDestroy extends SDKBase {
    void onActivityDestroy(Activity activity);
}
