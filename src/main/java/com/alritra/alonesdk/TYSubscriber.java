/*
 * Gives the same start, next and error delegation as the Result-based subscriber, but for plain
 * values. Each Subscriber callback forwards to its abstract counterpart, and onCompleted does
 * nothing. The constructor resolves and logs the subclass's type argument, and onNext adds no
 * extra work.
 */
package com.alritra.alonesdk;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.log.BiLogger;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamesdk.util.SDKLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Subscriber;

public  abstract class TYSubscriber<T> extends Subscriber<T> {
    private BiLogger biLogger;

    private Class<T> clazz;


    public TYSubscriber() {
        biLogger = AloneSdk.getBiLogger();
        SDKLog.i("============>" + getRealType());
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

    private EventInfo getEventId() {
        if (IdentityInfo.class.equals(clazz)) {
            return new EventInfo("10", "11", "12");
        } else if (LoginInfo.class.equals(clazz)) {
            return new EventInfo("13", "14", "15");
        }

        return null;
    }

    /**
     * Besides returning the type argument, stores it in clazz. The direct subclass must declare a
     * plain class argument, or the casts throw during construction.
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
    public void onNext(T result) {
        // Passes each value straight through. No purchase query or token work runs here, unlike in
        // the Result-based subscriber.
        onNext1(result);
    }

    public abstract void onNext1(T result);

}
