/*
 * Static entry point that hands out the SDK's shared objects: each getter returns the single
 * instance kept by its implementation class. The log, app id and language helpers forward straight
 * to the config object returned by getConfigs. Callers use it without creating anything, since it
 * holds no state of its own.
 */
package com.alritra.alonesdk;

import com.alritra.alonesdk.internal.AloneApiImpl;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.event.injector.ActivityInjectorImpl;
import com.alritra.alonesdk.internal.event.injector.AppInjectorImpl;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.alonesdk.internal.notify.TYPushManager;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.alonesdk.push.PushService;

import java.util.HashMap;

public class AloneSdk {

    public static Injector.Act getActInjector(){
        return ActivityInjectorImpl.get();
    }

    public static AloneApi getAloneApi(){
        return AloneApiImpl.get();
    }

    public static Injector.App getAppInjector(){
        return AppInjectorImpl.get();
    }

    public static BiLogger getBiLogger() {
        return LogManager.get();
    }

    public static AloneConfig getConfigs(){
        return AloneConfigImpl.get();
    }

    public static PushService getPushService() {
        return TYPushManager.get();
    }

    public static boolean isLogEnable() {
        return getConfigs().isLogEnable();
    }

    /**
     * Writes through to the shared config object, so every later isLogEnable call from any caller
     * sees the new value.
     */
    public static void logEnable(boolean enable){
        getConfigs().setLogEnable(enable);
    }

    public static void setAppId(String appId) {
        getConfigs().setAppId(appId);
    }

    /**
     * The config drops a null map, and then keeps its current map or loads one lazily on the next
     * read.
     */
    public static void setLangContent(HashMap<String, String> langContent) {
        getConfigs().setLangContent(langContent);
    }
}
