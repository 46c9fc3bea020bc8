/*
 * Further activity steps for SDKs; ThirdSDKManager registers implementers with LifeMoreSDKs.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.content.Intent;

public interface SDKLifeMore extends SDKBase {
    void onNewIntent(Intent intent);

    void onStart();

    void onRestart();

    void onStop();
}
