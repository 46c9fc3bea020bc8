/*
 * Copies eight required string fields from the request into PayDelegate.pay. One missing key
 * throws NullPointerException before pay is called, the catch only prints it, and so no charge
 * result is ever sent back.
 */
package com.zenbevio.dhome.sdk;

import com.zenbevio.dhome.util.Log;

import java.util.Map;

class PayCmd implements SDKCmd {
    @Override
    public void run(Map<String, Object> map) {

        try {
            Log.i(TAG, "run-map:" + map.get("cmd"));

            String payType = map.get("payType").toString();
            String productId = map.get("productId").toString();
            String productName = map.get("productName").toString();
            String productCount = map.get("productCount").toString();
            String productPrice = map.get("productPrice").toString();
            String userId = map.get("userId").toString();
            String gameId = map.get("gameId").toString();
            String extraData = map.get("extraData").toString();

            PayDelegate.getInstance().pay(payType, productId, productName, productCount,
                    productPrice, userId, gameId, extraData);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
