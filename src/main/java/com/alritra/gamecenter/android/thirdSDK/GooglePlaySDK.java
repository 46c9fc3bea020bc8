/*
 * Exposes a GooglePlay wrapper as a payment provider and as a callback-based extension.
 * onApplicationCreate builds the wrapper and registers it in three places: with the pay manager
 * under three type keys, with the lifecycle manager, and with the extension manager as
 * "googleplay". Activity creation initialises the wrapper and activity destruction tears it down.
 * Payments must use the PayReq overload, since the OrderInfo overload and getPayInfo return null
 * instead of an Observable.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.third.GooglePlay;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendWithCallbackSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;

import java.util.HashMap;

import rx.Observable;

/**
 * googleIab 支付
 *
 * @see PaySDKs
 * @see SDKPay
 * @see ExtendWithCallbackSDKs
 * @see SDKExtendWithCallback
 * @see LifeSDKs
 * @see SDKLife
 */
public class GooglePlaySDK implements SDKLife, SDKPay, SDKExtendWithCallback, SDKDestroy {
    /**
     * Set only in onApplicationCreate; init and the other forwarding calls depend on it existing.
     */
    private GooglePlay googlePlay;

    @Override
    public void onApplicationCreate(Application application) {
        googlePlay = new GooglePlay();
        // All three type keys map to this one instance, and pay drops the type before calling the
        // wrapper, so the three keys currently behave alike.
        PaySDKs.get().regist("googleiab.v3", this);
        PaySDKs.get().regist("googleiab.v2", this);
        PaySDKs.get().regist("googleiab", this);
        LifeSDKs.get().regist(this);
        ExtendWithCallbackSDKs.get().regist("googleplay", this);
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        googlePlay.init(activity);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        googlePlay.onActivityDestroy();
    }


    @Override
    public Observable<PayResult> pay(String type, OrderInfo orderInfo) {
        return null;
    }

    @Override
    public Observable<PayResult> pay(String type, PayReq req) {
        // Only req reaches the wrapper; the type argument is not used.
        return googlePlay.thirdSDKPay(req);
    }


    @Override
    public Observable<HashMap<String, String>> getPayInfo(String type) {
        return null;
    }

    @Override
    public void command(String type, String command, Callback<String> callback) {
        // The type is dropped; the wrapper gets the command text and reports back through the
        // given callback.
        googlePlay.command(command, callback);
    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {

    }
}
