/*
 * Reads "userId" and "bindType" from the request and asks the SNS delegate to bind that account; a
 * missing key's NullPointerException is caught and printed.
 */
package com.zenbevio.dhome.sdk;

import com.zenbevio.dhome.util.Log;

import java.util.Map;

class BindThirdSdkCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> map) {

        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));
            String bindType = map.get("bindType").toString();
            String userId = map.get("userId").toString();

            SNSDelegate.getInstance().bindThirdSdk(userId, bindType);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
