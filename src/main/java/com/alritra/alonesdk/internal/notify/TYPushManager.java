/*
 * Keeps the SDK's push state in one lazily created instance. It stores push tokens per token type
 * in the "com.alritra.sdk" preferences and hands them to TokenSubmit for upload, passes incoming
 * push messages to the game's listener, and reports push events to a log server. A message that
 * arrives before setListener is called is parked in TyNotifyReceiver's "push" preferences and
 * replayed once a listener is set, so at most one missed message is kept. TyNotifyReceiver drives
 * the click and delete paths by calling feedback and onReceivePushMsg on this same instance.
 */
package com.alritra.alonesdk.internal.notify;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.internal.notify.model.PushMessage;
import com.alritra.alonesdk.push.PushService;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

public class TYPushManager implements PushService {
    public static final String PUSH_SERVER = "http://push.bi.example/";
    /**
     * Null until setListener runs; onReceivePushMsg checks it to choose between delivering a
     * message now and parking it for later.
     */
    private Callback<PushMessage> callback = null;

    //log收集用
    private static final String FEED_SERVER = "http://client-log.example/clog/report";

    public static final String ACTION_RECEIVE = "receive";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_ENTER = "enter";
    public static final String ACTION_DELETE = "delete";

    /**
     * Intent actions that TyNotifyReceiver matches to tell a notification click from a dismissal.
     */
    public static final String NOTIFICATION_ACTION_CLICK = "android.intent.action.alritra.notify.click";
    public static final String NOTIFICATION_ACTION_DELETE = "android.intent.action.alritra.notify.delete";

    /**
     * Holds the app version marker and the push tokens. It is a separate file from "push", which
     * removePersistedMsg wipes entirely, so clearing a parked message never touches the tokens.
     */
    private static final String PUSH_CONF_FILE = "com.alritra.sdk";
    private PushMessage msg;

    private TYPushManager() {
    }

    /**
     * The instance is built the first time this is called (see CREATOR), and every later call
     * returns that same object.
     */
    public static TYPushManager get() {
        return CREATOR.INS;
    }

    /**
     * Returns true once per app version name and records that version, so the first call after an
     * install or upgrade returns true and every later call for that version returns false.
     * Example: stored "1.2" and current "1.3" stores "1.3" and returns true, and the next call
     * returns false. apply makes the write visible in-process at once but writes it to disk later.
     */
    public static boolean checkNeedStartWork(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
        String currentVersion = Configs.device().getVersionName();
        if (currentVersion.equals(sp.getString("push.appver", ""))) {
            return false;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("push.appver", currentVersion);
        editor.apply();
        return true;
    }

    /**
     * Returns the token last saved for this type, or an empty string if none was ever saved.
     */
    public String getPushToken(Context ctx, String tokenType) {
        SharedPreferences sp = ctx.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
        return sp.getString("push.token."+tokenType, "");
    }

    /**
     * The upload starts before the local save, but it runs on its own ten-second poll (see
     * TokenSubmit), so saving is never held up waiting for a login. Each token type has its own
     * key, so tokens of several types are stored side by side.
     */
    public void savePushToken(Context ctx, String token, String tokenType, String accessId,String projectId) {
        SharedPreferences sp = ctx.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        SDKLog.i(tokenType + " token is :" + token);
        //向服务器提供push token
        new TokenSubmit().tryToFeedToken(token, tokenType, accessId, projectId);
        //保存到本地
        editor.putString("push.token."+tokenType, token);
        editor.apply();
    }

    // 0: 前台, 2: 后台运行, 3: 未运行
    private int getAppState(Context context) {
        // Scans running tasks from the most recent one. The app counts as 0 if its package tops
        // the first task, as 2 if it tops a later task, and stays 3 if it is absent. Example:
        // tasks [launcher, this app] give 2.
        int state = 3;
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
     * An empty tyPushId only logs and drops the event; otherwise the action is sent to the log
     * server with the id as param1.
     */
    public void feedback(String tyPushId, String action) {
        if (!TextUtils.isEmpty(tyPushId)) {
            SDKLog.i("log feed back action:[" + action + "]\ttypushid:[" + tyPushId + "]");
            reportPushEvent(action, tyPushId);
        } else {
            SDKLog.i("typushid is empty");
        }
    }

    /**
     * Unlike feedback, this sends jsonParam through LogManager using action as the event id, and
     * tyPushId only gates the call and appears in the log. A null jsonParam or a failed report
     * lands in the catch and is only logged.
     */
    public void feedbackJson(String tyPushId, String action, JSONObject jsonParam) {
        if (!TextUtils.isEmpty(tyPushId)) {
            try {
                SDKLog.i("log feed back action:[" + action + "]\ttypushid:[" + tyPushId + "]");
                LogManager.get().reportJsonString(action, jsonParam.toString());
            } catch (Exception e) {
                SDKLog.e("feedback ERROR" + e.getLocalizedMessage(), e);
            }
        } else {
            SDKLog.i("typushid is empty");
        }
    }

    /**
     * With a listener present, the message is delivered at once and any parked message is then
     * cleared so it cannot be replayed later. With no listener, the message overwrites the single
     * parked slot.
     */
    public void onReceivePushMsg(PushMessage message) {
        if (callback != null) {
            callback.call(0, Response.fromData(28, message));
            SDKLog.e("SDK PUSH CALLBACK at onReceivePushMsg \nalert="+message.alert+"\ntypushid="+message.typushid+"\npayload="+message.payload+"\nstate="+message.state);
            TyNotifyReceiver.removePersistedMsg(Configs.ctx());
        } else {
            //还没有设置监听时先保存到本地，设置监听后再回调
            TyNotifyReceiver.persistPushMsg(Configs.ctx(), message);
        }
    }

    /**
     * Only publishes PUSH_START with the application context, so the event never carries an
     * Activity; the start work belongs to the RxBus subscribers of that event.
     */
    public void start(Context context) {
        Context ctx = context.getApplicationContext();
        RxBus.get().publish("PUSH_START", ctx);
    }
    /**
     * The listener is stored before the replay, so messages that arrive afterward go straight to
     * it; a parked message is delivered with the same 28 code as live ones and then removed.
     */
    @Override
    public void setListener(Callback<PushMessage> callback) {
        this.callback = callback;
        PushMessage message = TyNotifyReceiver.getPersistedMsg(Configs.ctx());
        // getPersistedMsg returns a message with empty fields when nothing is parked, so an empty
        // payload is what means there is no message to replay.
        if (message != null && !TextUtils.isEmpty(message.payload)) {
            callback.call(0, Response.fromData(28, message));
            SDKLog.e("SDK PUSH CALLBACK at setObserver \nalert="+message.alert+"\ntypushid="+message.typushid+"\npayload="+message.payload+"\nstate="+message.state);
            TyNotifyReceiver.removePersistedMsg(Configs.ctx());
        }
    }
    /**
     * 向日志服务器上报推送事件
     */
    private void reportPushEvent(String event, String tyPushId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("eventid", event);
        params.put("param1", tyPushId);
        params.put("clientid", Configs.pkg().getClientId());
        params.put("gameid", Configs.string().getGameId());
        params.put("userid", AloneLoginStatus.get().getUid());

        // The request is fire-and-forget: the reply is only logged, success is recognised by
        // result.ok equal to "1", and errors are logged without a retry.
        ApiHelper.get().getJSON(FEED_SERVER, params).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(), e);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.i((jsonObject != null) ? jsonObject.toString() : "feed back log json is empty");
                if (jsonObject != null) {
                    JSONObject result = jsonObject.optJSONObject("result");
                    if (result != null && result.optString("ok").equals("1")) {
                        SDKLog.i("feed back log success!");
                    }
                }
            }
        });
    }

    /**
     * Holder class: INS is created when get() first touches CREATOR, and JVM class initialisation
     * makes that creation happen once even across threads.
     */
    private static final class CREATOR {
        private static TYPushManager INS = new TYPushManager();
    }

}
