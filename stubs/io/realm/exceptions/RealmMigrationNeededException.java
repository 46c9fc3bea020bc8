/* Stand-in for Realm's RealmMigrationNeededException. The in-memory stand-in keeps no files, so its
 * schema always matches the model classes and it never throws this; callers still catch it. */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    private final String canonicalRealmPath;

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
        this.canonicalRealmPath = canonicalRealmPath;
    }

    public String getPath() {
        return canonicalRealmPath;
    }
}
