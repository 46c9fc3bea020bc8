/*
 * Carries orderId, which AloneApiImpl.pay returns as the data of response code 23.
 */
package com.alritra.alonesdk.internal.pay;

/**
 * What a pay SDK emits for a finished payment: the platform order id of the paid order.
 */
public class PayResult {
    public String orderId;

    public PayResult(String orderId) {
        this.orderId = orderId;
    }
}
