/*
 * RxJava subscriber base for streams of server Result objects: subclasses implement onStart1,
 * onNext1 and onError1, which the matching Subscriber callbacks call in turn. The constructor
 * reads the subclass's type argument by reflection. onNext uses that type to spot identity or
 * login results, and then asks the "googleplay" and "amazon" third-party handlers to query
 * purchases and re-sends the "firebasepush" token. Completion is ignored.
 */
package com.alritra.alonesdk;

import android.content.Context;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.notify.TYPushManager;
import com.alritra.alonesdk.internal.notify.TokenSubmit;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Subscriber;

public  abstract class TYResultSubscriber<T> extends Subscriber<Result<T>> {
    private BiLogger biLogger;

    /**
     * Set once in the constructor from the generic superclass, and compared against IdentityInfo
     * and LoginInfo to pick event ids.
     */
    private Class<T> clazz;

    public TYResultSubscriber() {
        biLogger = AloneSdk.getBiLogger();
        clazz = getRealType();
        SDKLog.i("============>" + clazz);
    }

    public class EventInfo {
        private String startId;
        private String successId;
        private String errorId;

        public EventInfo(String startId, String successId, String errorId) {
            this.startId = startId;
            this.successId = successId;
            this.errorId = errorId;
        }
    }

    /**
     * Returns null for any type other than the two login-related ones, which makes onNext skip its
     * follow-up work.
     */
    private EventInfo getEventId() {
        if (IdentityInfo.class.equals(clazz)) {
            return new EventInfo("10", "11", "12");
        } else if (LoginInfo.class.equals(clazz)) {
            return new EventInfo("13", "14", "15");
        }

        return null;
    }

    /**
     * Works only when the direct subclass names a plain class as its type argument, such as an
     * anonymous new TYResultSubscriber<LoginInfo>(){}. Otherwise the ParameterizedType cast or the
     * Class cast throws, and the constructor fails.
     */
    public Class getRealType() {
        // Resolve the concrete type argument declared by the subclass
        ParameterizedType mySuperClass = (ParameterizedType) getClass().getGenericSuperclass();
        Type[] type = mySuperClass.getActualTypeArguments();
        clazz = (Class) type[0];
        return clazz;
    }

    @Override
    public void onStart() {
        super.onStart();
        onStart1();
    }

    public abstract void onStart1();

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        onError1(throwable);
    }
    public abstract void onError1(Throwable throwable);


    @Override
    public void onNext(Result<T> result) {
        onNext1(result);

        // Runs after onNext1, so the subscriber's own handling happens first. Any exception here
        // is printed and swallowed, so it is never passed to onError.
        try {
            if (getEventId() != null) {
                String param1 = "{\"action\": \"ACTION_GOOGLEPLAY_QUERY_PURCHASE\"}";
                AloneSdk.getAloneApi().thirdExtendWithCallback("googleplay", param1, null);

                String param = "{\"action\": \"ACTION_AMAZON_QUERY_PURCHASE\"}";
                AloneSdk.getAloneApi().thirdExtendWithCallback("amazon", param, null);

                // Re-submit the current push token
                Context context = Configs.ctx();
                String pushType = "firebasepush";
                String pushToken = TYPushManager.get().getPushToken(context, pushType);
                if (!TextUtils.isEmpty(pushToken)) {
                    TokenSubmit tokenSubmit = new TokenSubmit();
                    tokenSubmit.tryToFeedToken(pushToken, pushType, "", ThirdSDKManager.getString("project_id"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract void onNext1(Result<T> result);

}
