package com.tormebex.googleplay.trivialdrive.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

// Singleton cache of purchases, keyed by string
public class InventoryNew {
    private Map<String, CachePurchase> mPurchaseMap;

    private InventoryNew() {
        if (mPurchaseMap == null) {
            mPurchaseMap = new HashMap<>();
        }
    }

    /**
     * Holder-class singleton, separate from Inventory. The two caches share no entries.
     */
    public static InventoryNew getInventory() {
        return CREATOR.INS;
    }

    public void addPurchase(String key, CachePurchase purchase) {
        if (key != null) {
            mPurchaseMap.put(key, purchase);
        }
    }

    /**
     * Returns "" only when the map is empty. A missing key in a non-empty map gives "null".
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
     * Returns the live map. An empty map is swapped for a new one, so earlier references stop
     * seeing additions.
     */
    public Map<String, CachePurchase> getmPurchaseMap() {
        if (mPurchaseMap.isEmpty()) {
            mPurchaseMap = new HashMap<>();
        }
        return mPurchaseMap;
    }

    public void removeAllPurchase() {
        // Replaces the map instead of clearing it. References returned earlier by getmPurchaseMap
        // keep the old entries.
        mPurchaseMap = new HashMap<>();
    }

    public void removePurchase(String key) {
        mPurchaseMap.remove(key);
    }

    /**
     * An empty argument is ignored. Use removeAllPurchase to empty the cache.
     */
    public void setmPurchaseMap(Map<String, CachePurchase> purchaseMap) {
        if (!purchaseMap.isEmpty()) {
            mPurchaseMap = purchaseMap;
        }
    }

    private static final class CREATOR {
        private static final InventoryNew INS = new InventoryNew();
    }
}
