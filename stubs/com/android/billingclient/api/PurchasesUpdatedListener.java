/* Stand-in for Play Billing's PurchasesUpdatedListener: how a launched purchase flow ended, on the
 * main thread (purchases is null unless the result is OK). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
