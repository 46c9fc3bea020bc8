/*
 * Opens the Realm that stores login rows. The database file goes in an app-specific account folder
 * when that folder is usable and in the app's files directory otherwise. init must run before the
 * Realm is used: it registers the configuration as Realm's default and keeps one open instance
 * until release closes it.
 */
package com.alritra.alonesdk.internal.data.local.legacy;

import android.content.Context;

import com.alritra.alonesdk.internal.data.local.AloneDataMigration;
import com.alritra.alonesdk.internal.data.local.AloneLoginRealmModule;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.File;

public class DataManager {

    private static final int VERSION = 0;                       // 数据库版本号
    private static final String DB_NAME = "alone.alritra.realm";  // 数据库名称
    private static DataManager manager;
    private volatile Realm realm;

    private DataManager() {
    }

    public static DataManager get() {
        if (manager == null) {
            manager = new DataManager();
        }
        return manager;
    }

    private String getDBFolderPath(Context context) {
        if (context == null) {
            return null;
        }
        String appId = context.getString(R.string.ty_appId);
        // An appId of "9999" uses the folder lookup without an app id; any other value is passed
        // to SDKBufDir to choose the folder.
        if ("9999".equals(appId)) {
            return SDKBufDir.GetAccountDBFile(context);
        } else {
            return SDKBufDir.GetAccountDBFile(context, appId);
        }
    }

    /**
     * 初始化数据库
     *
     * @param context {@link Context}
     */
    public synchronized void init(Context context) {
        // A second call keeps the existing Realm and only logs an error.
        if (realm != null) {
            SDKLog.e("DataManager Repeated Call Init");
            return;
        }

        String path = getDBFolderPath(context);
        File dbFolder = new File(path);
        //检测目录是否存在且具有读写权限
        if (!(dbFolder.exists() && dbFolder.isDirectory() && dbFolder.canWrite() && dbFolder.canRead())) {
            // The internal files directory is the fallback, so the database still opens when the
            // account folder cannot be used.
            dbFolder = context.getFilesDir();
        }
        SDKLog.i("shared db path : " + dbFolder.getAbsolutePath());
        // Realm.init must come before building the configuration.
        Realm.init(context);
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .directory(dbFolder)
                .name(DB_NAME)
                .schemaVersion(VERSION)
                .modules(new AloneLoginRealmModule())
                .migration(new AloneDataMigration())
                .build();
        Realm.setDefaultConfiguration(configuration);
        try {
            realm = Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException e) {
            e.printStackTrace();
            //delete the db file
            File dbFile = new File(dbFolder, DB_NAME);
            SDKLog.i("load realm error  delete:" + dbFile.delete());
            realm = Realm.getDefaultInstance();
        }


    }

    /**
     * Closes the instance opened by init only while it is still open, so a repeated call does
     * nothing.
     */
    public void release() {
        if (this.realm != null && !this.realm.isClosed()) {
            this.realm.close();
        }

    }

}
