/*
 * Checked payment failure that describes an order by its id, pay type and reason through the
 * PayErrorInfo accessors.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.AloneSdk;

public class PayFailed extends Exception implements PayErrorInfo, AloneError {

    /**
     * These localized texts are read once, when the class is first loaded, so the SDK configs must
     * be ready before then.
     */
    public static final String PAY_FAILED = AloneSdk.getConfigs().getLangContent().get("pay_failed"), PAY_CANCEL = AloneSdk.getConfigs().getLangContent().get("pay_cancel"), PAY_ERROR = AloneSdk.getConfigs().getLangContent().get("pay_error");

    private final String mPayType;
    private final String mOrderId;
    private final String mWhy;

    public PayFailed(String orderId, String payType, String why) {
        mPayType = payType;
        mOrderId = orderId;
        mWhy = why;
    }

    @Override
    public String getMessage() {
        // Built on each call from the order id, the localized order_failed text and the reason. A
        // null id or reason appears as "null".
        return mOrderId + AloneSdk.getConfigs().getLangContent().get("order_failed") + mWhy;
    }

    @Override
    public String orderId() {
        return mOrderId;
    }

    @Override
    public String payType() {
        return mPayType;
    }

    @Override
    public String why() {
        return mWhy;
    }
}
