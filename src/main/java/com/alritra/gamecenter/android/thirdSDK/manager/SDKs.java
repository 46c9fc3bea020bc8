/*
 * Keeps a name map and an ordered list for one SDK interface, every method synchronized on the
 * registry. Registering under a name also adds the SDK to the list, where null SDKs and duplicates
 * (by equals) are skipped.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registry of the SDKs serving one interface. Lookups by name find the SDK last registered under
 * that name; getAll lists every registered SDK once, in registration order, however many names it
 * was registered under.
 */
public class SDKs<T> {
    private final HashMap<String, T> sdkMap = new HashMap<>();
    private final List<T> sdkList = new ArrayList<>();

    public synchronized void regist(String name, T sdk) {
        // A null sdk still replaces the entry for the name, so getSDK then returns null for it.
        sdkMap.put(name, sdk);
        regist(sdk);
    }

    public synchronized void regist(T sdk) {
        if (sdk != null && !sdkList.contains(sdk)) {
            sdkList.add(sdk);
        }
    }

    /**
     * Null when nothing is registered under the name.
     */
    public synchronized T getSDK(String name) {
        return sdkMap.get(name);
    }

    /**
     * A copy, so callers may iterate while SDKs are being registered.
     */
    public synchronized List<T> getAll() {
        return new ArrayList<>(sdkList);
    }
}
