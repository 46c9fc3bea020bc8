/*
 * Realm migration hook for the login database. It only logs the version step and leaves stored
 * data untouched.
 */
package com.alritra.alonesdk.internal.data.local;

import com.alritra.gamesdk.util.SDKLog;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * The schema has had one version (0), so there is nothing to move yet.
 */
public class AloneDataMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        SDKLog.i("realm migrate " + oldVersion + " -> " + newVersion + " : no schema change");
    }
}
