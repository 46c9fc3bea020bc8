/*
 * Same as SDKExtend, except that the command answers through a callback.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.Callback;

public interface SDKExtendWithCallback extends SDKBase {
    void command(String type, String command, Callback<String> callback);
}
