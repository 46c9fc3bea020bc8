/* Stub-only control class (no Play Billing counterpart): the in-memory Play Store that the
 * BillingClient stand-in talks to, driven by the launcher (playing the store) and by tests.
 * Default and after reset(): available, empty catalogue, unpaid (a launched purchase ends
 * USER_CANCELED). setNextPurchasePaid(true) makes the next launched purchase of a catalogue product
 * succeed, once. Purchases stay owned until consumed; order ids and tokens never repeat in a process. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PlayStore {

    private static boolean available = true;
    private static boolean nextPurchasePaid;
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> purchases = new LinkedHashMap<>(); // by token
    private static final Set<String> consumed = new HashSet<>();
    private static final Set<BillingClient> connected = Collections.newSetFromMap(new WeakHashMap<BillingClient, Boolean>());
    private static int count;

    private PlayStore() {
    }

    public static synchronized void reset() {
        available = true;
        nextPurchasePaid = false;
        catalogue.clear();
        purchases.clear();
        consumed.clear();
    }

    /** Going unavailable disconnects every connected client (onBillingServiceDisconnected). */
    public static void setAvailable(boolean value) {
        List<BillingClient> dropped = new ArrayList<>();
        synchronized (PlayStore.class) {
            available = value;
            if (!value) {
                dropped.addAll(connected);
                connected.clear();
            }
        }
        for (BillingClient client : dropped) {
            client.serviceDisconnected();
        }
    }

    public static synchronized void addProduct(String sku, String title, String price, long priceAmountMicros, String currency) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", sku)
                    .put("type", BillingClient.SkuType.INAPP)
                    .put("price", price)
                    .put("price_amount_micros", priceAmountMicros)
                    .put("price_currency_code", currency)
                    .put("title", title);
            catalogue.put(sku, new SkuDetails(json.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** A paid, not consumed purchase of sku, as if bought earlier. */
    public static synchronized Purchase addOwnedPurchase(String sku) {
        return newPurchase(sku, null, null, null);
    }

    public static synchronized boolean isConsumed(String purchaseToken) {
        return consumed.contains(purchaseToken);
    }

    static synchronized boolean connect(BillingClient client) {
        if (available) {
            connected.add(client);
        }
        return available;
    }

    static synchronized void disconnect(BillingClient client) {
        connected.remove(client);
    }

    static synchronized List<SkuDetails> skuDetails(String skuType, List<String> skus) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails details = catalogue.get(sku);
            if (details != null && details.getType().equals(skuType)) {
                list.add(details);
            }
        }
        return list;
    }

    static synchronized boolean hasProduct(String sku) {
        return catalogue.containsKey(sku);
    }

    static synchronized boolean owns(String sku) {
        for (Purchase purchase : ownedPurchases(BillingClient.SkuType.INAPP)) {
            if (purchase.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    /** Reads and clears the paid flag. */
    static synchronized boolean takeNextPurchasePaid() {
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        return paid;
    }

    static synchronized Purchase newPurchase(String sku, String packageName, String accountId, String profileId) {
        count++;
        String token = String.format(Locale.US, "purchase-token-%05d", count);
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", String.format(Locale.US, "GPA.0000-0000-0000-%05d", count))
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("obfuscatedAccountId", accountId)
                    .put("obfuscatedProfileId", profileId)
                    .put("acknowledged", false);
            Purchase purchase = new Purchase(json.toString(), "");
            purchases.put(token, purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every purchase not consumed yet; the store sells in-app products only. */
    static synchronized List<Purchase> ownedPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        if (BillingClient.SkuType.INAPP.equals(skuType)) {
            for (Map.Entry<String, Purchase> e : purchases.entrySet()) {
                if (!consumed.contains(e.getKey())) {
                    list.add(e.getValue());
                }
            }
        }
        return list;
    }

    /** True if the token is of a purchase not consumed yet, which it now is. */
    static synchronized boolean consume(String purchaseToken) {
        if (purchaseToken == null || !purchases.containsKey(purchaseToken) || consumed.contains(purchaseToken)) {
            return false;
        }
        consumed.add(purchaseToken);
        return true;
    }
}
