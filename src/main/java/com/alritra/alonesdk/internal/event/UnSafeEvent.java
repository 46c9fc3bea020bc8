/*
 * Base subscriber for RxBus that carries the event name it listens on, so subclasses supply only
 * onNext. Errors are logged together with that name, and completion is ignored.
 */
package com.alritra.alonesdk.internal.event;

import com.alritra.gamesdk.util.SDKLog;

import rx.Subscriber;

public abstract class UnSafeEvent<T> extends Subscriber<T> {
    private String mEvent;

    public UnSafeEvent(String event){
        mEvent = event;
    }

    public String getEvent() {
        return mEvent;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        SDKLog.e("Event error : [" + mEvent + "] : " + e.getMessage(),e);
    }

    public void setEvent(String event) {
        mEvent = event;
    }
}
