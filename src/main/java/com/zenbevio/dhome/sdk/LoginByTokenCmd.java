/*
 * Reads "token" and "loginType" from the request and starts a token login through the SNS
 * delegate; a missing key is caught and printed, so no login starts.
 */
package com.zenbevio.dhome.sdk;

import com.zenbevio.dhome.util.Log;

import java.util.Map;

class LoginByTokenCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> map) {

        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));

            String token = map.get("token").toString();
            String loginType = map.get("loginType").toString();
            SNSDelegate.getInstance().loginByToken(token, loginType);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
