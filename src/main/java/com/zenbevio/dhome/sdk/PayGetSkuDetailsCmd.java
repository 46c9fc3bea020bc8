/*
 * Logs the command and asks PayDelegate for the product list; any reply comes later as a separate
 * message from getSkuDetails's callback.
 */
package com.zenbevio.dhome.sdk;

import com.zenbevio.dhome.util.Log;

import java.util.Map;

class PayGetSkuDetailsCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> map) {

        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));

            PayDelegate.getInstance().getSkuDetails();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
