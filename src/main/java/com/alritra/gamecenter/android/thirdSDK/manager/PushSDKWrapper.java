/*
 * Starts every registered push SDK when a PUSH_START event arrives on RxBus, handing each one the
 * event's Context. init() must run first to set up the subscription; before that, such events do
 * not reach startPushAll here.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.content.Context;

import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.event.UnSafeEvent;
import com.alritra.gamecenter.android.thirdSDK.SDKPush;

import java.util.List;

public class PushSDKWrapper {
    private static PushSDKWrapper instance;

    private PushSDKWrapper() {
    }

    public static PushSDKWrapper get() {
        if (instance == null) {
            instance = new PushSDKWrapper();
        }
        return instance;
    }

    /**
     * Reads the list from the PushSDKs registry on each call, so SDKs registered after init() are
     * still started.
     */
    private void startPushAll(Context context) {
        List<SDKPush> pushSDKs = PushSDKs.get().getAll();
        // A null or empty list skips the loop, so no push SDK is started.
        if (pushSDKs != null && pushSDKs.size() > 0) {
            for (SDKPush push : pushSDKs) {
                push.startPush(context);
            }
        }
    }

    public void init() {
        RxBus.get().subscribe(new UnSafeEvent<Context>("PUSH_START") {
            @Override
            public void onNext(Context context) {
                startPushAll(context);
            }
        });
    }
}
