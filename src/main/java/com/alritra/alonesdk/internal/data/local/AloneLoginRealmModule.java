package com.alritra.alonesdk.internal.data.local;

import io.realm.annotations.RealmModule;

/**
 * The classes of the SDK's login database.
 */
@RealmModule(classes = {AloneLoginData.class})
public class AloneLoginRealmModule {
}
