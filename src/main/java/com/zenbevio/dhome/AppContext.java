/*
 * Application subclass that forwards its lifecycle to FrameworkHelper. attachBaseContext runs the
 * helper before MultiDex.install, and onConfigurationChanged passes the new configuration on.
 * onCreate logs, calls DexBridge, then runs the platform onCreate and the helper's
 * ApplicationOnCreate in that order through a static method.
 */
package com.zenbevio.dhome;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.zenbevio.dhome.sdk.FrameworkHelper;

public class AppContext extends Application {
	private static String TAG = "AppContext";
	private static boolean isLowMemory_ = false;

	/**
	 * A static method cannot call super directly, so super$onCreate exposes the platform onCreate
	 * to it.
	 */
	public static void safedk_AppContext_onCreate_0855531cdb97f7631cb5e5c82e016640(AppContext context) {
		context.super$onCreate();
		FrameworkHelper.ApplicationOnCreate(context);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		FrameworkHelper.ApplicationAttachBaseContext(base, this);
		MultiDex.install(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FrameworkHelper.ApplicationOnConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		Logger.d("SafeDK|SafeDK: App> Lcom/zenbevio/dhome/AppContext;->onCreate()V");
		DexBridge.appClassOnCreateBefore(this);
		safedk_AppContext_onCreate_0855531cdb97f7631cb5e5c82e016640(this);
	}

	private void super$onCreate() {
		super.onCreate();
	}

}
