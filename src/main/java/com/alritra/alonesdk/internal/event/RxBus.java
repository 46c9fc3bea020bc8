/*
 * Keeps one RxJava subject per event name so publishers and subscribers meet by a string key, with
 * the single instance created lazily in a holder class. The first call for a name, whether publish
 * or subscribe, decides which kind of subject backs that name, and a subject passed in later calls
 * is ignored.
 */
package com.alritra.alonesdk.internal.event;

import androidx.annotation.NonNull;

import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import rx.Subscriber;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class RxBus {
    public static RxBus get(){return CREATOR.BUS;}

    private static final class CREATOR{
        private static final RxBus BUS = new RxBus();
    }

    /**
     * Guarded by its own monitor in getPublishSubject. Entries are never removed, so a name keeps
     * its first subject for the life of the process.
     */
    private final HashMap<String,Subject> mMap = new HashMap<>();

    @SuppressWarnings("unchecked")
    @NonNull
    private <T> Subject<T,T> getPublishSubject(@NonNull String event, Subject<T,T> defaultSubject){
        Subject<T,T> subject;
        synchronized (mMap){
            if(mMap.containsKey(event)){
                subject = mMap.get(event);
            }else {
                if(defaultSubject == null){
                    defaultSubject = PublishSubject.create();
                }
                mMap.put(event,defaultSubject);
                subject = defaultSubject;
            }
        }
        return subject;
    }

    @SuppressWarnings("unchecked")
    public <T> void publish(@NonNull String event,T data){
        // The lock is released before emitting, so onNext runs on the caller's thread and reaches
        // subscribers synchronously.
        Subject<T,T> ps = getPublishSubject(event,null);
        SDKLog.i("publish event " + event);
        ps.onNext(data);
    }

    public <T> void publish(@NonNull String event, T data, Subject<T,T> defaultSubject){
        Subject<T,T> ps = getPublishSubject(event,defaultSubject);
        SDKLog.i("publish event " + event);
        ps.onNext(data);
    }

    public <T> void subscribe(@NonNull UnSafeEvent<T> event){
        Subject<T,T> ps = getPublishSubject(event.getEvent(), null);
        // The event name is read only here, so calling setEvent after subscribing does not move
        // the subscription.
        ps.subscribe(event);
    }

    public <T> void subscribe(@NonNull UnSafeEvent<T> event, Subject<T,T> defaultSubject){
        Subject<T,T> ps =  getPublishSubject(event.getEvent(),defaultSubject);
        ps.subscribe(event);
    }

    public <T> void subscribe(@NonNull String event, Subscriber<T> subscriber){
        Subject<T,T> ps = getPublishSubject(event,null);
        ps.subscribe(subscriber);
    }

}
