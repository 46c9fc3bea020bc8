package com.alritra.alonesdk.internal.data.local;

import io.realm.RealmObject;

/**
 * A plain copy of a Realm object, usable after its Realm is closed.
 */
public interface RealmObjectWrapper<T extends RealmObject> {

    /**
     * Copies the fields of a loaded, valid object; anything else leaves this wrapper unchanged.
     */
    void read(T data);

    /**
     * A new unmanaged object holding this wrapper's fields.
     */
    T write();
}
