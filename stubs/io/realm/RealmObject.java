/* Stand-in for Realm's RealmObject, the base of the model classes. An object is managed once a Realm
 * stand-in stores it (copyToRealmOrUpdate returns the stored one); it stays valid while the store
 * holds it. Queries here are synchronous, so everything is loaded at once. */
package io.realm;

public abstract class RealmObject {

    transient Realm.Store store; // null while unmanaged

    public boolean isValid() {
        return store == null || store.contains(this);
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.delete(this);
    }
}
