/*
 * Passes four required request strings to SDKDelegate.initSdk; with no try block, a missing key's
 * NullPointerException propagates out of SDKManager.callSDKFunction.
 */
package com.zenbevio.dhome.sdk;

import com.zenbevio.dhome.util.Log;

import java.util.Map;

class InitSDKCmd implements SDKCmd {

    @Override
    public void run(Map<String, Object> map) {

        Log.i(TAG, "run-map:" + map.get("cmd"));

        SDKDelegate.initSdk(map.get("loginUrl").toString(),
                map.get("clientId").toString(),
                map.get("gameId").toString(),
                map.get("biJsonLogServer").toString());
    }
}
