/*
 * Passes the request's "text" value to thirdExtend under "firebasepush"; a missing key or SDK
 * error is only printed.
 */
package com.zenbevio.dhome.sdk;

import com.alritra.alonesdk.AloneSdk;

import java.util.Map;

class BiLogCmd implements SDKCmd {

    @Override
    public void run(Map<String, Object> map) {

        try {
            AloneSdk.getAloneApi().thirdExtend("firebasepush", map.get("text").toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
