/* Stand-in for Realm's DynamicRealm: only the parameter type of RealmMigration.migrate, which the
 * in-memory stand-in never calls (it has no stored older schema to migrate). */
package io.realm;

public final class DynamicRealm {
    private DynamicRealm() {
    }
}
