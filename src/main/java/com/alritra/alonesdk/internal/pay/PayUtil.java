/*
 * Builds a PayReq from loose string arguments for AloneApi.pay. Count and price stay strings, and
 * no argument is checked here.
 */
package com.alritra.alonesdk.internal.pay;

import com.alritra.alonesdk.pay.PayReq;

import java.util.HashMap;

public class PayUtil {

    private PayUtil() {
    }

    /**
     * cpOrderId is the game's order number.
     */
    public static PayReq buildPayReq(String payType, String prodId, String prodName, String prodCount,
                                     String prodPrice, String cpOrderId, String userId, String gameId,
                                     HashMap<String, String> extras) {
        // Each argument is handed to its builder setter unchanged; payType later picks the pay SDK
        // in AloneApiImpl.pay.
        return PayReq.newBuilder()
                .withPayType(payType)
                .withProdId(prodId)
                .withProductName(prodName)
                .withProdCount(prodCount)
                .withPrice(prodPrice)
                .withCpOrderId(cpOrderId)
                .withUserId(userId)
                .withGameId(gameId)
                .withExtras(extras)
                .build();
    }
}
