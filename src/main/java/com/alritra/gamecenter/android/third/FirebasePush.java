/*
 * Handles Firebase push messages that reach the app as activity intents and reports back once a
 * user is logged in. init and onNewIntent pass intents to parsePushMsg, which reads the message
 * fields from the intent extras and starts polling the login state. When a user id appears or the
 * polling runs out, a 602 feedback is sent through TYPushManager. command lets a JSON instruction
 * set the language for the push module. One instance, reached through getInstance, holds the
 * current activity and the last handled launch intent.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.internal.notify.TYPushManager;
import com.alritra.alonesdk.internal.notify.model.PushMessage;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class FirebasePush {
    /**
     * Created on the first getInstance call; it keeps the activity passed to the latest init.
     */
    private static FirebasePush ins;
    private Activity mActivity;
    private Intent launchIntent;

    public static FirebasePush getInstance() {
        if (ins == null) ins = new FirebasePush();
        return ins;
    }

    private static final String ACTION_SEND_LOG = "ACTION_SEND_LOG";
    private static final String ACTION_GET_LANGUAGE = "ACTION_GET_LANGUAGE";

    /**
     * Only a JSON arg whose action is ACTION_GET_LANGUAGE has an effect: its localLanguage is
     * stored for this module through Util.setLanguage. optString gives "" for a missing action, so
     * other JSON is ignored, and invalid JSON is only printed.
     */
    public void command(String type, String arg) {
        try {
            JSONObject json = new JSONObject(arg);
            if (json.optString("action").equals(ACTION_GET_LANGUAGE)) {
                String firebaseLanguage = json.optString("localLanguage");
                Util.setLanguage(mActivity, "firebasepush", firebaseLanguage);
                SDKLog.i(" language is :" + firebaseLanguage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void init(Activity activity) {
        this.mActivity = activity;


        // Handles a push that launched the activity, once: an activity made again, e.g. on
        // rotation, gets the same launch intent.
        if (mActivity.getIntent() != null && mActivity.getIntent() != launchIntent) {
            launchIntent = mActivity.getIntent();
            parsePushMsg(launchIntent);
        }

        // Notification channels exist from Android 8.0 on; the high-importance
        // default_notification channel is created on every init, and creating one that already
        // exists does not reset an importance the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "default_notification";
            String CHANNEL_NAME = "default_notification";
            NotificationManager notificationManager =
                    mActivity.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    /**
     * Every new intent is parsed; unlike init, there is no check against an intent already
     * handled.
     */
    public void onNewIntent(Intent intent) {
        SDKLog.i("----onNewIntent-");
        parsePushMsg(intent);
    }

    private void parsePushMsg(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Intents without extras, such as a normal launch, are ignored.
        if (bundle == null || bundle.size() <= 0) {
            return;
        }

        for (String k : bundle.keySet()) {
            SDKLog.i("===============>k:" + k + "，v:" + bundle.get(k));
        }

        // Only extras carrying both alert and payload count as a push message; the others are just
        // logged above.
        if (!bundle.containsKey("alert") || !bundle.containsKey("payload")) {
            return;
        }

        PushMessage pushMessage = new PushMessage();
        pushMessage.alert = bundle.getString("alert");
        pushMessage.typushid = bundle.getString("typushid");
        pushMessage.payload = bundle.getString("payload");
        pushMessage.state = bundle.getInt("state", 0);
        if (mActivity != null) {
            pushMessage.packageName = Util.getPackageName(mActivity);
        }

        try {
            // Same fields as the receipt report in MyFirebaseMessagingService, read here from the
            // intent extras; an absent extra is left out, since JSONObject.put with a null value
            // drops the key.
            final JSONObject feedback = new JSONObject();
            feedback.put("pushType", "firebasepush");
            feedback.put("olapId", bundle.getString("olapId"));
            feedback.put("docmId", bundle.getString("docmId"));
            feedback.put("typushid", pushMessage.typushid);
            feedback.put("pushTime", bundle.getString("pushTime"));
            // index counts this message's polls from 1; each parsed message has its own.
            final int[] index = {1};
            // Poll the login state every 10 seconds; report once logged in or after 18 tries
            Observable.interval(0, 10, TimeUnit.SECONDS)
                    .flatMap(new Func1<Long, Observable<String>>() {
                        @Override
                        public Observable<String> call(Long aLong) {
                            return Observable.just(AloneLoginStatus.get().getUid());
                        }
                    }).takeUntil(new Func1<String, Boolean>() {
                @Override
                public Boolean call(String uid) {
                    // A uid that is empty or "0" counts as not logged in. takeUntil passes each
                    // uid to onNext before this test, so index has already been increased: the
                    // 18th poll, about 170 seconds in, sees 19 and stops, and the 602 feedback is
                    // sent then even without a login, once per message.
                    if (!(TextUtils.isEmpty(uid) || uid.equals("0")) || index[0] > 18) {
                        TYPushManager.get().feedbackJson(pushMessage.typushid, "602", feedback);
                    }
                    return !(TextUtils.isEmpty(uid) || uid.equals("0")) || index[0] > 18;
                }
            }).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    SDKLog.e(e.getMessage(), e);
                }

                @Override
                public void onNext(String s) {
                    // Post-increment: logs the current count, then advances it for the stop test
                    // that follows.
                    SDKLog.i("feedbackJson tryToFeedToken index " + index[0]++);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
