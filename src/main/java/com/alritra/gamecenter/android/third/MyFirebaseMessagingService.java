/*
 * Firebase messaging service that registers the device's push token with the SDK and reports each
 * received data message. A new token is saved through TYPushManager under the firebasepush type
 * together with the project_id setting. Each message with a data payload is answered with a 600
 * feedback carrying its push ids and push time.
 */
package com.alritra.gamecenter.android.third;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.notify.TYPushManager;
import com.alritra.alonesdk.internal.notify.model.PushMessage;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public MyFirebaseMessagingService() {
    }


    @Override
    public void onNewToken(String token) {
        SDKLog.i("Refreshed token: " + token);
        sendRegistrationToServer(token);
    }


    /**
     * projectId is read from ThirdSDKManager's settings and only logged and forwarded, so a
     * missing setting is passed on as read.
     */
    private void sendRegistrationToServer(String token) {
        String projectId = ThirdSDKManager.getString("project_id");
        SDKLog.i("--projectId-" + projectId);
        TYPushManager.get().savePushToken(Configs.ctx(), token, "firebasepush", "", projectId);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SDKLog.i("From: " + remoteMessage.getFrom());
        // Messages without data, such as notification-only ones, are logged by sender and get no
        // feedback.
        if (remoteMessage.getData().size() > 0) {
            SDKLog.i("Message data payload: " + remoteMessage.getData());
            SDKLog.i("payload: " + remoteMessage.getData().get("payload"));
            String messageID = remoteMessage.getMessageId();
            SDKLog.i("[MyReceiver] 接收from : " + remoteMessage.getFrom());
            SDKLog.i("[MyReceiver] 接收messageId: " + messageID);
            try {
                Map<String, String> params = remoteMessage.getData();
                PushMessage pushMessage = new PushMessage();
                pushMessage.alert = params.get("alert");
                pushMessage.typushid = params.get("typushid");
                pushMessage.payload = params.get("payload");
                pushMessage.state = 0;
                pushMessage.packageName = Util.getPackageName(Configs.ctx());

                // A key missing from the data map gives null, and JSONObject.put drops a null
                // value, so that field is absent from the feedback; any failure while building or
                // sending is printed and the message is otherwise dropped.
                JSONObject feedback = new JSONObject();
                feedback.put("pushType", "firebasepush");
                feedback.put("olapId", params.get("olapId"));
                feedback.put("docmId", params.get("docmId"));
                feedback.put("typushid", pushMessage.typushid);
                feedback.put("pushTime", params.get("pushTime"));
                // Report that the push message was received
                TYPushManager.get().feedbackJson(pushMessage.typushid, "600", feedback);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
