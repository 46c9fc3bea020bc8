/* Stand-in for Play Billing's ConsumeResponseListener: the answer to BillingClient.consumeAsync, on
 * the main thread. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
