/*
 * Forwards activity lifecycle callbacks to RxBus under fixed event names, running the setup or
 * teardown that a few of them need first. Each publish offers a fresh ReplaySubject, which takes
 * effect only if no subject exists yet for that name. When it does take effect, subscribers that
 * attach later still receive every earlier event for that name. onCreate also times its own setup
 * and reports the duration as a tracking event.
 */
package com.alritra.alonesdk.internal.event.injector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alritra.alonesdk.Injector;
import com.alritra.alonesdk.internal.data.local.legacy.DataManager;
import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.log.gasdk.GASDKManager;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.alonesdk.internal.notify.TYPushManager;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import rx.subjects.ReplaySubject;

public class ActivityInjectorImpl implements Injector.Act {
    public static ActivityInjectorImpl get(){return CREATOR.INS;}

    private static final class CREATOR{
        private static final ActivityInjectorImpl INS = new ActivityInjectorImpl();
    }

    private ActivityInjectorImpl(){}

    @Override
    public void onBackPressed(Activity activity) {
        RxBus.get().publish("ON_BACK_PRESSED",activity,ReplaySubject.create());
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Starts the timing window, which covers only the three setup calls below. For example,
        // 1000 ms and 1250 ms give a reported "sdk_init_duration_time" of "250".
        long actOnCreate = System.currentTimeMillis();
        SDKLog.i("init ThirdSDKManager");
        ThirdSDKManager.get().onActCreate(activity);
        SDKLog.i("TYPushManager startPush");
        TYPushManager.get().start(activity);
        GASDKManager.getInstance().init();
        long initEnd = System.currentTimeMillis();
        long initDuration = initEnd - actOnCreate;
        GASDKManager.getGASDK().track("sdk_c_init_end", SDKParamsBuilder.newInstance().append("sdk_init_duration_time",String.valueOf(initDuration)));

        // Published after setup, so subscribers find the managers already started.
        RxBus.get().publish("ON_ACT_CREATE",activity,ReplaySubject.create());
    }
    @Override
    public void onDestroy(Activity activity) {
        // Teardown runs before the event is published, so ON_ACT_DESTROY subscribers run after
        // DataManager.release and ThirdSDKManager.onDestroy.
        DataManager.get().release();
        ThirdSDKManager.get().onDestroy();

        RxBus.get().publish("ON_ACT_DESTROY",activity,ReplaySubject.create());
    }
    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
        // The new intent, not the activity, is the payload for this event.
        RxBus.get().publish("ON_NEW_INTENT",newIntent,ReplaySubject.create());
    }
    @Override
    public void onPause(Activity activity) {
        RxBus.get().publish("ON_ACT_PAUSE",activity,ReplaySubject.create());
    }
    @Override
    public void onRestart(Activity activity) {
        RxBus.get().publish("ON_ACT_RESTART",activity,ReplaySubject.create());
    }

    @Override
    public void onResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Bundles the four result arguments into one object, because a bus event carries a single
        // value.
        SDKLife.ActivityResult result = new SDKLife.ActivityResult(activity, requestCode, resultCode, data);
        RxBus.get().publish("ON_ACT_RESULT",result,ReplaySubject.create());
    }
    @Override
    public void onResume(Activity activity) {
        RxBus.get().publish("ON_ACT_RESUME",activity,ReplaySubject.create());
    }

    @Override
    public void onStart(Activity activity) {
        RxBus.get().publish("ON_ACT_START",activity,ReplaySubject.create());
    }
    @Override
    public void onStop(Activity activity) {
        RxBus.get().publish("ON_ACT_STOP",activity,ReplaySubject.create());
    }
}
