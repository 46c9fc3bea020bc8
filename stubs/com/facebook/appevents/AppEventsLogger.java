/* Stand-in for the Facebook SDK's AppEventsLogger: logs each app event with its params
 * (android.util.Log, tag "AppEventsLogger"). */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    /**
     * Nothing is queued or sent here, while the Facebook SDK batches events and uploads them to
     * its servers.
     */
    public void logEvent(String eventName, Bundle params) {
        StringBuilder sb = new StringBuilder(eventName).append(" {");
        if (params != null) {
            for (String key : params.keySet()) {
                sb.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i("AppEventsLogger", sb.append(" }").toString());
    }
}
