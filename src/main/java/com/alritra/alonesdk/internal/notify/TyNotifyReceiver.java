/*
 * Handles notification click and delete broadcasts and keeps the single parked push message. On a
 * click it reports the event, checks whether the app is in front, and either hands the message to
 * TYPushManager or launches the app with the message in the launch intent's extras. The static
 * persist, get and remove methods share the "push" preferences file, which holds one message at a
 * time and is cleared as a whole on removal.
 */
package com.alritra.alonesdk.internal.notify;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.safedk.android.utils.Logger;
import com.alritra.alonesdk.internal.notify.model.PushMessage;
import com.alritra.gamesdk.util.SDKLog;

import java.io.Serializable;
import java.util.List;

public class TyNotifyReceiver extends BroadcastReceiver {

    // 0: 前台, 2: 后台运行, 3: 未运行
    private int getAppState(Context context) {
        // Uses the same scan as TYPushManager: the app's package at position 0 of the task list
        // means foreground, and a null context counts as not running.
        int state = 3;
        if (context == null) {
            return state;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(99);
        String pkg = "";
        int tlen = list.size();
        for (int i = 0; i < tlen; i++) {
            ComponentName top = list.get(i).topActivity;
            pkg = top.getPackageName();
            if (TextUtils.isEmpty(pkg)) {
                continue;
            }
            if (pkg.equals(context.getPackageName())) {
                if (i == 0) {
                    state = 0;
                } else {
                    state = 2;
                }
                break;
            }
        }
        return state;
    }

    /**
     * Always returns a message for a non-null context; missing keys give empty strings and state
     * 3, so callers test the payload to tell whether anything was parked.
     */
    public static PushMessage getPersistedMsg(Context ctx) {
        if (ctx == null) {
            return null;
        }
        PushMessage message = new PushMessage();
        SharedPreferences preferences = ctx.getSharedPreferences("push", Context.MODE_PRIVATE);
        message.alert = preferences.getString("alert", "");
        message.typushid = preferences.getString("typushid", "");

        message.payload = preferences.getString("payload", "");
        message.state = preferences.getInt("state", 3);

        SDKLog.i("getPersistedMsg" + message.alert);
        return message;
    }

    /**
     * Each call overwrites the previous parked message because the four keys are fixed; apply
     * makes the write asynchronous.
     */
    public static void persistPushMsg(Context ctx, PushMessage message) {
        if (ctx == null) {
            return;
        }
        SharedPreferences pre = ctx.getSharedPreferences("push", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();

        editor.putString("alert", message.alert);
        editor.putString("typushid", message.typushid);
        editor.putString("payload", message.payload);
        editor.putInt("state", message.state);
        editor.apply();

        SDKLog.i("persistPushMsg" + message.alert);
    }

    /**
     * Clears every key in the "push" file, not only the four message keys.
     */
    public static void removePersistedMsg(Context ctx) {
        if (ctx == null) {
            return;
        }
        SharedPreferences pre = ctx.getSharedPreferences("push", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.clear();
        editor.apply();
        SDKLog.i("removePersistedMsg");
    }

    /**
     * Logs the call, then starts the activity only when the intent is non-null.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Launches only this app's own package: a message naming another package, or no package, is
     * ignored. The launch intent carries alert, typushid, payload and state as extras for the
     * launched activity to read.
     */
    private void startApp(Context context, PushMessage message) {
        if (context == null) {
            return;
        }
        if (message.packageName == null || !message.packageName.equals(context.getPackageName())) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo pkgInfo;
        try {
            pkgInfo = packageManager.getPackageInfo(message.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        Intent mainIntent = packageManager.getLaunchIntentForPackage(pkgInfo.applicationInfo.packageName);

        // NEW_TASK is needed because the context here belongs to a receiver, not an Activity;
        // BROUGHT_TO_FRONT and SINGLE_TOP bring a running instance forward rather than stacking a
        // new one.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        mainIntent.putExtra("alert", message.alert);
        mainIntent.putExtra("typushid", message.typushid);
        mainIntent.putExtra("payload", message.payload);
        mainIntent.putExtra("state", message.state);

        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, mainIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing action, or a "msg" extra that is absent or not a PushMessage, ends handling
        // without any report.
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (intent.hasExtra("msg")) {
            Serializable extra = intent.getSerializableExtra("msg");
            if (!(extra instanceof PushMessage)) {
                return;
            }
            PushMessage message = (PushMessage) extra;
            // A click reports the click event, then overwrites state with the live app state so
            // whoever gets the message can tell how the app stood when it was opened. A delete
            // action only reports the dismissal, with the message neither delivered nor parked,
            // and other actions do nothing.
            if (action.equals(TYPushManager.NOTIFICATION_ACTION_CLICK)) {
                // 点击
                TYPushManager.get().feedback(message.typushid, "hall_instant_push_click");
                message.state = getAppState(context);
                // Foreground (0) delivers the message in-process through onReceivePushMsg, which
                // parks it if no listener is set; every other state, including unexpected values,
                // launches the app instead.
                switch (message.state) {
                    case 0: {
                        TYPushManager.get().onReceivePushMsg(message);
                        break;
                    }
                    case 2: {
                        startApp(context, message);
                        break;
                    }
                    case 3: {
                        startApp(context, message);
                        break;
                    }
                    default: {
                        startApp(context, message);
                        break;
                    }
                }
            } else if (action.equals(TYPushManager.NOTIFICATION_ACTION_DELETE)) {
                // 删除
                TYPushManager.get().feedback(message.typushid, "hall_instant_push_del");
            }
        }
    }
}
