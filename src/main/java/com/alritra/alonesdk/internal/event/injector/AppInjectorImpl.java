/*
 * Runs application-level setup in a fixed order, then announces each stage on RxBus with a
 * ReplaySubject offered so that later subscribers can still receive it. In onCreate, configuration
 * is initialised first, then its uuid, the data manager, third-party SDKs, device info and
 * initForAsync. Only after all of these is ON_APP_CREATE published and the client id and server
 * logged.
 */
package com.alritra.alonesdk.internal.event.injector;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Injector;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.data.local.legacy.DataManager;
import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.exception.CrashHandler;
import com.alritra.component.device.DeviceInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import rx.subjects.ReplaySubject;

public class AppInjectorImpl implements Injector.App {

    public static AppInjectorImpl get(){return CREATOR.INS;}

    private static final class CREATOR{
        private static final AppInjectorImpl INS = new AppInjectorImpl();
    }

    private AppInjectorImpl(){}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Third-party SDKs receive the new configuration before bus subscribers do.
        ThirdSDKManager.get().onConfigurationChanged(newConfig);
        RxBus.get().publish("ON_APP_CONFIGURATION_CHANGED", newConfig, ReplaySubject.create());
    }

    @Override
    public void onCreate(Application application) {
        SDKLog.i("init Configuration");
        AloneConfigImpl.get().init(application);
        AloneConfigImpl.get().initUuid(application);
        SDKLog.i("init DataManager");
        DataManager.get().init(application);//初始化数据管理者
        SDKLog.i("init ThirdSDKManager");
        ThirdSDKManager.get().init(application);//SDK进行初始化
        DeviceInfo.getInstance().init(application);
        AloneConfigImpl.get().initForAsync(application);
        RxBus.get().publish("ON_APP_CREATE",application,ReplaySubject.create());
        SDKLog.i("clientId==============>"+ AloneSdk.getConfigs().getClientId());
        SDKLog.i("server==============>"+ AloneSdk.getConfigs().getServer());

    }

    @Override
    public void attachBaseContext(Context base, Application application) {
        SDKLog.i("init CrashHandler");
        // The crash handler is set up first in this method, ahead of the third-party attach call.
        CrashHandler.get().init();
        SDKLog.i("ThirdSDKManager attachBaseContext");
        ThirdSDKManager.get().onAttachBaseContext(base, application);
        // The base context, not the application, is the payload for this event.
        RxBus.get().publish("ON_ATTACH_BASE_CONTEXT",base,ReplaySubject.create());
    }
}
