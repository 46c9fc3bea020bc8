/*
 * Starts an SNS login of the requested type, printing rather than throwing when "loginType" is
 * absent.
 */
package com.zenbevio.dhome.sdk;

import com.zenbevio.dhome.util.Log;

import java.util.Map;

class LoginCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> map) {

        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));

            String loginType = map.get("loginType").toString();
            // The script side's "guest" is passed to the delegate as "tyGuest"; every other value
            // goes through unchanged.
            if (loginType.equals("guest")) {
                loginType = "tyGuest";
            }
            Log.i(TAG, "loginType: " + loginType);
            SNSDelegate.getInstance().Login(loginType);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
