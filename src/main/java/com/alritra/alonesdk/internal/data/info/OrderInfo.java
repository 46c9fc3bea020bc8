/*
 * Payload of an order reply. chargeData is transient, so field-based mapping leaves it alone and
 * it is filled separately.
 */
package com.alritra.alonesdk.internal.data.info;

import org.json.JSONObject;

/**
 * The chargeInfo object of the server's order reply.
 */
public class OrderInfo {
    public String platformOrderId;
    /** set by Result.parseOrderInfo from chargeInfo.chargeData */
    public transient JSONObject chargeData;

    @Override
    public String toString() {
        // Unlike LoginInfo and TokenInfo, nothing is masked here: platformOrderId and chargeData
        // print in full.
        return "OrderInfo{platformOrderId='" + platformOrderId + "', chargeData=" + chargeData + '}';
    }
}
