/*
 * Push channel interface; ThirdSDKManager registers each implementer with PushSDKs under its
 * getPushName.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.content.Context;

public interface SDKPush extends SDKBase {
    /**
     * The name the push SDK is registered under and reports its tokens with.
     */
    String getPushName();

    void startPush(Context context);
}
