/* Stand-in for Realm's generated-proxy marker RealmObjectProxy. The in-memory stand-in generates no
 * proxies, so no model object is ever one; the interface exists for the models' instanceof check. */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
