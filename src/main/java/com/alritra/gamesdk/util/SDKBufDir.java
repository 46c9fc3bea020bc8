/*
 * Builds SDK folder paths below Context.getFilesDir and creates the folders before returning the
 * absolute path, so callers can open files inside them directly.
 */
package com.alritra.gamesdk.util;

import android.content.Context;

import java.io.File;

/**
 * The SDK's own folders under the app's private files dir. The account database folder is
 * files/sdkbuf/account, or files/sdkbuf/account/&lt;appId&gt; when an app id is given. The folder is
 * created if missing; callers check that it is usable.
 */
public class SDKBufDir {

    private static final String BUF_DIR = "sdkbuf";
    private static final String ACCOUNT_DIR = "account";

    public static String GetAccountDBFile(Context context) {
        return mkdirs(new File(new File(context.getFilesDir(), BUF_DIR), ACCOUNT_DIR));
    }

    public static String GetAccountDBFile(Context context, String appId) {
        // appId becomes a single path segment; a null appId throws NullPointerException from the
        // File constructor.
        return mkdirs(new File(new File(new File(context.getFilesDir(), BUF_DIR), ACCOUNT_DIR), appId));
    }

    private static String mkdirs(File dir) {
        // The boolean result is ignored because it is false both when the folder already exists
        // and when creation fails, so it cannot tell the two apart.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
