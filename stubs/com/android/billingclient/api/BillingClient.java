/* Stand-in for Play Billing's BillingClient (library 3.x API): talks to the in-memory PlayStore
 * stand-in instead of the Play service. startConnection succeeds while the store is available
 * (else BILLING_UNAVAILABLE); the store going unavailable disconnects connected clients. Every
 * listener is called on the main thread. launchBillingFlow ends as PlayStore decides: ITEM_UNAVAILABLE
 * for a product not in its catalogue, ITEM_ALREADY_OWNED while an unconsumed purchase of it exists,
 * USER_CANCELED unless the next purchase was set to be paid, else OK with the new purchase. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile BillingClientStateListener stateListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        final BillingResult result;
        if (PlayStore.connect(this)) {
            stateListener = listener;
            ready = true;
            result = result(BillingResponseCode.OK, "");
        } else {
            result = result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result);
            }
        });
    }

    public void endConnection() {
        ready = false;
        stateListener = null;
        PlayStore.disconnect(this);
    }

    /** Called by PlayStore when it stops being available. */
    void serviceDisconnected() {
        ready = false;
        final BillingClientStateListener listener = stateListener;
        stateListener = null;
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingServiceDisconnected();
                }
            });
        }
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return disconnected();
        }
        return "subscriptions".equals(feature) ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Unknown feature: " + feature);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult result = ready ? result(BillingResponseCode.OK, "") : disconnected();
        final List<SkuDetails> list = ready ? PlayStore.skuDetails(params.skuType, params.skus) : null;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, list);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result;
        Purchase purchase = null;
        if (!ready) {
            result = disconnected();
        } else if (params.skuDetails == null) {
            result = result(BillingResponseCode.DEVELOPER_ERROR, "SkuDetails must be set.");
        } else {
            String sku = params.skuDetails.getSku();
            synchronized (PlayStore.class) {
                if (!PlayStore.hasProduct(sku)) {
                    result = result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase: " + sku);
                } else if (PlayStore.owns(sku)) {
                    result = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned: " + sku);
                } else if (!PlayStore.takeNextPurchasePaid()) {
                    result = result(BillingResponseCode.USER_CANCELED, "User canceled the purchase.");
                } else {
                    result = result(BillingResponseCode.OK, "");
                    purchase = PlayStore.newPurchase(sku, activity.getPackageName(),
                            params.obfuscatedAccountId, params.obfuscatedProfileId);
                }
            }
        }
        final List<Purchase> purchases = purchase == null ? null : Collections.singletonList(purchase);
        main.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
            }
        });
        return result.getResponseCode() == BillingResponseCode.USER_CANCELED ? result(BillingResponseCode.OK, "") : result;
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.purchaseToken;
        final BillingResult result = !ready ? disconnected()
                : PlayStore.consume(token) ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned: no unconsumed purchase has this token.");
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), PlayStore.ownedPurchases(skuType));
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
            }
            return new BillingClient(listener);
        }
    }
}
