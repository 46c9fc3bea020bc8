/*
 * Two callback sets the host forwards its own lifecycle events into. Act mirrors Activity
 * callbacks and takes the activity on every call; App mirrors Application callbacks. Each method
 * matches the Android callback of the same name.
 */
package com.alritra.alonesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Lifecycle entry points the host hands to the SDK: Act for the game activity, App for the
 * Application.
 */
public interface Injector {

    interface Act {
        void onCreate(Activity activity, Bundle savedInstanceState);

        void onStart(Activity activity);

        void onRestart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onNewIntent(Activity activity, Intent newIntent);

        /**
         * Mirrors onActivityResult: the request code, result code and result intent are passed
         * through as received.
         */
        void onResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onBackPressed(Activity activity);
    }

    interface App {
        /**
         * Matches Application.attachBaseContext, which runs before onCreate, so the base context
         * is handed over separately from the application.
         */
        void attachBaseContext(Context base, Application application);

        void onCreate(Application application);

        void onConfigurationChanged(Configuration newConfig);
    }
}
