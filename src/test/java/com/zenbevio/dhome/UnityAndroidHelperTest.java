/*
 * Checks UnityAndroidHelper against a started GameHost: device ids read from secure settings and
 * telephony, a notification alert shown only when notifications are off, and the policy dialog's
 * links and buttons. Helpers press a dialog button and then drain the main looper, take the next
 * started activity and check its action, read the last message logged under the Unity tag, and
 * search a view tree for a clickable span by its text.
 */
package com.zenbevio.dhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** UnityAndroidHelper's device ids and dialogs on the game's activity. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UnityAndroidHelperTest {
    /**
     * The host is started before each test and stopped after it, in start and stop.
     */
    private final GameHost host = new GameHost();

    @Before
    public void start() {
        host.start();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void idsAreTheDevicesOrEmpty() {
        // Before any id or device id is set, both calls give the empty string rather than null.
        assertEquals("", UnityAndroidHelper.getAndroidId());
        assertEquals("", UnityAndroidHelper.getIMEI()); // no phone-state permission
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        // The device id set above is returned only after READ_PHONE_STATE is granted here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("9774d56d682e549c", UnityAndroidHelper.getAndroidId());
        assertEquals("356938035643809", UnityAndroidHelper.getIMEI());
    }

    @Test
    public void notificationAlertOnlyWhenOffAndItsButtons() {
        UnityAndroidHelper helper = new UnityAndroidHelper();
        // Notifications are enabled by default, so no dialog is shown at all.
        helper.showNotificationAlert();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Turning notifications off is what makes the next showNotificationAlert open a dialog.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(helper.isNotificationOpen());
        helper.showNotificationAlert();
        // The dialog can't be dismissed by back or an outside touch, so the user must pick a
        // button.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        press(AlertDialog.BUTTON_POSITIVE);
        // The positive button opens the app's details page in system settings, with the package as
        // the data URI.
        assertEquals("package:com.zenbevio.dhome", started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        // The alert is shown again because the first one was answered. The negative button sends
        // IgnoreNotification to the game instead, logged as fields joined by bars.
        helper.showNotificationAlert();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("hall_main_scene1|onMsgFromAndroid|IgnoreNotification", lastUnityMessage());

        // This call skips the dialog and goes straight to the same settings page.
        helper.showNotifictionSetting();
        assertEquals("package:com.zenbevio.dhome", started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
    }

    @Test
    public void policyLinksOpenTheirPagesAndOkLogsIn() {
        new UnityAndroidHelper().showPolicyAlert();
        // The links are searched from the window's decor view, so click finds the span wherever
        // the dialog's layout puts the text.
        View content = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        // Each link span opens its page with ACTION_VIEW, and started reads the URL back from the
        // next started activity.
        click(content, "Terms of Service");
        assertEquals("http://terms.gamestudio.example/agreement_en.html", started(Intent.ACTION_VIEW));
        click(content, "Privacy Policy");
        assertEquals("http://privacy.gamestudio.example/agreement_en.html", started(Intent.ACTION_VIEW));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("login_scene|onMsgFromAndroid|login", lastUnityMessage());
    }

    private static void press(int button) {
        // The click only queues the dialog's handler work on the main looper. Idling the looper
        // runs it before the caller checks intents or logs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String started(String action) {
        // This consumes the intent, so the next call sees the following one. If nothing was
        // started, the result is null and getAction throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent.getDataString();
    }

    private static String lastUnityMessage() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // If nothing was logged under Unity, this fails with get(-1).
        return logs.get(logs.size() - 1).msg;
    }

    /** Taps the link whose text is exactly {@code text}. */
    private static boolean click(View v, String text) {
        // A TextView's text is searched only when it is Spanned. A span matches only when its
        // covered text equals text exactly, so "Privacy" would not match "Privacy Policy".
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned s = (Spanned) ((TextView) v).getText();
            for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(text)) {
                    span.onClick(v);
                    return true;
                }
            }
        }
        // If there was no match, children are searched depth first in order, stopping at the first
        // match. A view that isn't a ViewGroup ends the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        // false means no link with that text exists anywhere under v. Callers ignore the result,
        // so a missing link shows up only as a failed started check.
        return false;
    }
}
