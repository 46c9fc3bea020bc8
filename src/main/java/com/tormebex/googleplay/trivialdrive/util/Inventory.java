package com.tormebex.googleplay.trivialdrive.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

// Singleton cache of purchases, keyed by string
public class Inventory {
    private Map<String, CachePurchase> mPurchaseMap;

    private Inventory() {
        if (mPurchaseMap == null) {
            mPurchaseMap = new HashMap<>();
        }
    }

    /**
     * Holder-class singleton. The JVM creates INS once, on first call, with no explicit locking.
     */
    public static Inventory getInventory() {
        return CREATOR.INS;
    }

    /**
     * A null key is ignored, but a null value is stored.
     */
    public void addPurchase(String key, CachePurchase purchase) {
        if (key != null) {
            mPurchaseMap.put(key, purchase);
        }
    }

    /**
     * Returns "" only when the map is empty. For a missing key in a non-empty map, Gson serializes
     * null as the text "null".
     */
    public String getOneOfPurchase(String key) {
        if (mPurchaseMap.isEmpty()) {
            return "";
        }
        return new Gson().toJson(mPurchaseMap.get(key));
    }

    public CachePurchase getPurchase(String key) {
        return mPurchaseMap.get(key);
    }

    /**
     * Returns the live map, so changes made through it affect the cache. An empty map is replaced
     * first, which cuts off any reference taken earlier.
     */
    public Map<String, CachePurchase> getmPurchaseMap() {
        if (mPurchaseMap.isEmpty()) {
            mPurchaseMap = new HashMap<>();
        }
        return mPurchaseMap;
    }

    public void removePurchase(String key) {
        mPurchaseMap.remove(key);
    }

    /**
     * An empty argument is ignored, so this cannot clear the cache. The caller's map is kept by
     * reference.
     */
    public void setmPurchaseMap(Map<String, CachePurchase> purchaseMap) {
        if (!purchaseMap.isEmpty()) {
            mPurchaseMap = purchaseMap;
        }
    }

    private static final class CREATOR {
        private static final Inventory INS = new Inventory();
    }
}
