/*
 * Android-side helpers that a Unity game calls for device identifiers and for two modal dialogs.
 * The identifier lookups are static and go through UnityPlayer.currentActivity. The dialog methods
 * use the Activity captured when an instance is created. Button choices are sent back to named
 * Unity scene objects with UnitySendMessage, or they open system settings or a browser through the
 * null-checking startActivity wrapper.
 */
package com.zenbevio.dhome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

public class UnityAndroidHelper {

    /**
     * Captured once at construction, so an instance keeps the Activity that was current then; the
     * dialogs attach to it.
     */
    private Activity activity = UnityPlayer.currentActivity;


    /**
     * Returns an empty string when the lookup throws or yields null, so callers never get null;
     * the value is written to the debug log.
     */
    public static String getAndroidId() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(
                    UnityPlayer.currentActivity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {

        }
        if (androidId == null) {
            androidId = "";
        }
        Log.d("getAndroidId:", androidId);

        return androidId;
    }

    /**
     * Needs the phone-state permission. A SecurityException, or a NullPointerException when no
     * telephony service exists, is swallowed and the result stays an empty string.
     */
    public static String getIMEI() {
        String imei = "";

        try {
            TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (deviceId != null) {
                imei = deviceId;

            }
        } catch (Exception ex) {

        }
        Log.d("getIMEI:", imei);
        return imei;
    }

    /**
     * Logs a fixed message, ignores a null intent, and otherwise starts the activity from the
     * given Activity.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


    /**
     * check notification permission has set
     */
    public boolean isNotificationOpen() {
        // Reflects the app-wide notification switch in system settings, not a per-channel setting.
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    /**
     * show notification permission dialog
     */
    public void showNotificationAlert() {

        // When notifications are already on, nothing is shown and Unity receives no message.
        if (isNotificationOpen()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton("AGREE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // AGREE opens this app's details settings page; no message goes to Unity on this
                // path.
                showNotifictionSetting();

            }
        });
        builder.setNegativeButton("NO, THANKS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The object name hall_main_scene1 and method onMsgFromAndroid must match the
                // Unity scene exactly for IgnoreNotification to arrive.
                UnityPlayer.UnitySendMessage("hall_main_scene1", "onMsgFromAndroid", "IgnoreNotification");

            }
        });

        // A custom title view is used so that size, centring and bold can be set; setFakeBoldText
        // draws bold strokes without a bold font.
        final TextView title = new TextView(activity);
        title.setText("Receive Notifications?");
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(23);
        TextPaint tp = title.getPaint();
        tp.setFakeBoldText(true);

        final TextView msg = new TextView(activity);
        msg.setText("\nTap AGREE to receive notifications of alerts and updates for this App.\n\nOr you can always adjust these settings later.");
        msg.setPadding(30, 10, 10, 10);
        msg.setGravity(Gravity.LEFT);
        msg.setTextSize(18);
        builder.setCustomTitle(title);
        builder.setView(msg);
        // Not cancelable, so back and outside taps cannot close it and one button must be chosen.
        builder.setCancelable(false);
        builder.create();
        builder.show();

    }

    /**
     * jump to notification permission setting
     */
    public void showNotifictionSetting() {
        Intent mIntent = new Intent();
        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds package:<name>, pointing the settings screen at this app.
        mIntent.setData(Uri.fromParts("package", activity.getApplication().getPackageName(), null));
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, mIntent);
    }

    /**
     * show policy dialog
     */
    public void showPolicyAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // OK is the only button and sends login to login_scene; since the dialog is not
        // cancelable, this is the only way to dismiss it.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                UnityPlayer.UnitySendMessage("login_scene", "onMsgFromAndroid", "login");

            }
        });

        final TextView title = new TextView(activity);
        title.setText("Notice");
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(23);
        TextPaint tp = title.getPaint();
        tp.setFakeBoldText(true);
        builder.setCustomTitle(title);

        final TextView msg = new TextView(activity);
        msg.setText("Tap OK to accept our \n Terms of Service and Privacy Policy");
        msg.setPadding(10, 10, 10, 10);
        msg.setGravity(Gravity.CENTER);
        msg.setTextSize(18);


        // Spans are placed by searching the text. In "Tap OK to accept our \n Terms of Service and
        // Privacy Policy", Terms starts at 23 and " and" at 39, so the first link covers Terms of
        // Service. The second runs from Privacy at 44 to the end at 58. If a wording change makes
        // a search fail, it returns -1 and setSpan throws IndexOutOfBoundsException.
        SpannableString ss = new SpannableString(msg.getText());
        String str = ss.toString();
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0AC3BC")), str.indexOf("Terms"), str.indexOf(" and"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0AC3BC")), str.indexOf("Privacy"), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The underlines use INCLUSIVE flags, which matter only if text is later inserted at their
        // edges.
        ss.setSpan(new UnderlineSpan(), str.indexOf("Terms"), str.indexOf(" and"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new UnderlineSpan(), str.indexOf("Privacy"), str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Each ClickableSpan opens its fixed page with ACTION_VIEW through the null-checking
        // wrapper.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                it.setData(Uri.parse("http://terms.gamestudio.example/agreement_en.html"));
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, it);

            }

        }, str.indexOf("Terms"), str.indexOf(" and"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                it.setData(Uri.parse("http://privacy.gamestudio.example/agreement_en.html"));
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, it);
            }

        }, str.indexOf("Privacy"), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.setText(ss);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpans; without it the
        // links would not respond.
        msg.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setCancelable(false);
        builder.setView(msg);
        builder.create();
        builder.show();

    }

}
