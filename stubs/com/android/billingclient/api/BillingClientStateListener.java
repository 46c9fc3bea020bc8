/* Stand-in for Play Billing's BillingClientStateListener: told, on the main thread, how
 * BillingClient.startConnection ended and when a connected service goes away. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
