/* Stand-in for Realm's RealmMigration. The in-memory stand-in keeps no files from older schema
 * versions, so it never has to call migrate; RealmConfiguration only keeps the instance. */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
