/*
 * Drives FrameworkHelper through a GameHost, mostly as JSON launcher lines the way the game sends
 * them. It checks what comes back: commands the game receives, views on the activity's window,
 * logs by tag, started intents, crash files and an encode/decode round trip. Each test calls
 * start, which queues an advertising id before the host starts, and the host is stopped after
 * every test. The configured screen of 360 by 640 dp at xxhdpi is 1080 by 1920 pixels, which the
 * margin numbers below rest on.
 */
package com.zenbevio.dhome.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alritra.alonesdk.internal.exception.CrashHandler;
import com.applovin.mediation.ads.MaxAdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenbevio.dhome.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** FrameworkHelper's ad, analytics, device, crash and encoding calls as the game makes them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FrameworkHelperTest {
    /**
     * The host is not started here; each test calls start itself so the googleId line goes in
     * first.
     */
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    /** Play services answer with an advertising id (read once a process, at the first start). */
    private void start() {
        host.play("[\"googleId\",\"38400000-8cf0-11bd-b23e-10b96e40000d\"]");
        host.start();
    }

    /** One launcher line calling FrameworkHelper's static method with these arguments. */
    private Object play(Object... args) {
        // The list is copied because Arrays.asList is fixed-size and can't take the class name in
        // front; for example, play("Vibrate", 200) becomes ["FrameworkHelper","Vibrate",200].
        List<Object> line = new ArrayList<>(Arrays.asList(args));
        line.add(0, "FrameworkHelper");
        // Returns what the host gives back for the call, which tests cast to the method's result,
        // such as a Boolean or String.
        return host.play(new Gson().toJson(line));
    }

    private List<String> cmdsSince(int from) {
        List<String> cmds = new ArrayList<>();
        // Takes the cmd of every message from index from onward, in arrival order. from is a size
        // recorded earlier, so only commands since then are compared.
        for (JsonObject m : host.received().subList(from, host.received().size())) {
            cmds.add(m.get("cmd").getAsString());
        }
        return cmds;
    }

    /** The ad views on screen. */
    private List<MaxAdView> ads() {
        // The whole decor view is searched, so an ad counts wherever in the window the helper adds
        // it.
        return adViews(host.activity().getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<MaxAdView> adViews(View v, List<MaxAdView> out) {
        // A view is checked before its children, and children are visited depth first in order.
        if (v instanceof MaxAdView) {
            out.add((MaxAdView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            adViews(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private MaxAdView onlyAd() {
        // Fails here unless exactly one ad is on screen.
        assertEquals(1, ads().size());
        return ads().get(0);
    }

    private static FrameLayout.LayoutParams placed(View ad) {
        // Placement is read from the ad's parent's layout params, which must be FrameLayout's or
        // the cast fails.
        return (FrameLayout.LayoutParams) ((View) ad.getParent()).getLayoutParams();
    }

    @Test
    public void adsLoadPlayAndPlaceTheirViews() {
        start();
        // The count is recorded first so later cmdsSince(n) sees only new messages.
        int n = host.received().size();
        // Playing before any load sends the game nothing, which the unchanged count shows.
        play("PlayInterstitialVideo");
        play("PlayRewardedVideo");
        assertEquals(n, host.received().size());

        // shown in the same frame as its load: the first load hides it; hide and show bring it back
        FrameworkHelper.LoadBanner("banner-1");
        FrameworkHelper.ShowBannerVideo("top");
        // settle runs the queued load and show before placement and visibility are read.
        host.settle();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, placed(onlyAd()).gravity);
        assertEquals(150, placed(onlyAd()).height); // 50dp at xxhdpi
        assertEquals(View.GONE, onlyAd().getVisibility());
        // Hiding removes the view from the screen, not just its visibility. The game hears
        // will_show, load_success and close in that order.
        play("HideBannerVideo");
        assertEquals(Arrays.asList("adbox_bannerad_will_show", "adbox_Banner_load_success", "adbox_Banner_close"), cmdsSince(n));
        // host.last gives the latest message with that cmd, whose slot id is the one passed to
        // LoadBanner.
        assertEquals("banner-1", host.last("adbox_Banner_load_success").get("slotId").getAsString());
        assertTrue(ads().isEmpty());
        // Showing after a hide adds the view back at the new position, visible this time.
        play("ShowBannerVideo", "bottom");
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, placed(onlyAd()).gravity);
        assertEquals(View.VISIBLE, onlyAd().getVisibility());
        play("HideBannerVideo");

        // The count is recorded again so only the interstitial and rewarded messages are compared.
        n = host.received().size();
        // By the time these plays return, each ad has gone through load, start and close, and the
        // reward also reports completed before its close.
        play("LoadInterstitialAd", "inter-1");
        play("PlayInterstitialVideo");
        play("LoadRewardAd", "reward-1");
        play("PlayRewardedVideo");
        assertEquals(Arrays.asList("adbox_interstitial_load_success", "adbox_interstitial_start", "adbox_interstitial_closed",
                "adbox_reward_load_success", "adbox_reward_start", "adbox_reward_completed", "adbox_reward_closed"), cmdsSince(n));

        // native feed: x, y are screen fractions (y from the bottom) turned into offsets from the centre;
        // showAfterLoad shows it where the load put it
        n = host.received().size();
        // With showAfterLoad true the feed appears from this call alone. x 0.5 is the centre,
        // since 0.5 * 1080 - 1080 / 2 gives a left offset of 0.
        play("LoadNativeFeed", 0.5, 0.75, 300, 250, true, "native-1");
        assertEquals(View.VISIBLE, onlyAd().getVisibility());
        assertEquals(-480, placed(onlyAd()).topMargin); // (1 - 0.75) * 1920 - 1920 / 2
        // Hiding removes the native view, just as it does the banner.
        play("HideNativeFeed");
        assertTrue(ads().isEmpty());
        // A show can move the feed. Because y counts from the bottom, 0.25 lands below the centre
        // and gives a positive top margin.
        play("ShowNativeFeed", 0.75, 0.25);
        FrameLayout.LayoutParams p = placed(onlyAd());
        assertEquals(Gravity.CENTER, p.gravity);
        assertEquals(270, p.leftMargin); // 0.75 * 1080 - 1080 / 2
        assertEquals(480, p.topMargin); // (1 - 0.25) * 1920 - 1920 / 2
        assertEquals(View.VISIBLE, onlyAd().getVisibility());
        play("HideNativeFeed");
        assertTrue(ads().isEmpty());
        // The native hides send nothing, so the only messages are the feed's load and show, then
        // ReInitAdMax's init success.
        play("ReInitAdMax");
        assertEquals(Arrays.asList("adbox_NativeFeed_load_success", "adbox_NativeFeed_will_show", "adbox_init_success"), cmdsSince(n));
    }

    @Test
    public void operatingLogsReachTheLoggersAndGaEventsAreNamedById() {
        start();
        // Logs from start are cleared so each logger's first two entries are the two operating
        // logs.
        ShadowLog.clear();
        // A log without params is written as its name and empty braces. With JSON params, each
        // key=value appears inside the braces in no fixed order, so only containment is checked.
        play("SendOperatingLog", "level_up");
        play("SendOperatingLog", "buy", "{\"item\":\"sword\",\"count\":2}");
        // sendBiLog tracks its numeric id as the event name, with an empty user_id because no user
        // is set yet.
        play("sendBiLog", 1001, "{\"ad\":\"reward\"}");
        play("SetBartonConfiguartionUserId", "user-42");
        // After the user id is set the GA log carries it, and this call is tracked as af_report.
        play("sendGALog", -7, "{\"af\":\"x\"}");
        // Both analytics loggers must get the same two events in the same order.
        for (String tag : new String[] {"AppEventsLogger", "FirebaseAnalytics"}) {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
            assertEquals("level_up { }", logs.get(0).msg);
            assertTrue(logs.get(1).msg.startsWith("buy {") && logs.get(1).msg.contains(" item=sword") && logs.get(1).msg.contains(" count=2"));
        }
        // GASDK messages are collected whole and only membership is checked, so other tracking
        // lines don't matter.
        List<String> ga = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GASDK")) {
            ga.add(item.msg);
        }
        assertTrue(ga.contains("track 1001 {\"user_id\":\"\",\"ad\":\"reward\"}"));
        assertTrue(ga.contains("track af_report {\"user_id\":\"user-42\",\"af\":\"x\"}"));
    }

    @Test
    public void deviceCallsAnswerTheGameAndOpenSettings() {
        start();
        // The reply carries the advertising id from start with its dashes removed, plus a
        // 32-character device id.
        play("GetGoogleID");
        JsonObject id = host.last("get_googleId_success");
        assertEquals("384000008cf011bdb23e10b96e40000d", id.get("googleId").getAsString());
        assertEquals(32, id.get("deviceId").getAsString().length());

        Application app = RuntimeEnvironment.getApplication();
        // Notifications are on by default, so the first answer is "true"; isOpen is read as a
        // string.
        play("IsPushPermission");
        assertEquals("true", host.last("get_push_permission").get("isOpen").getAsString());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        play("IsPushPermission");
        assertEquals("false", host.last("get_push_permission").get("isOpen").getAsString());

        // GoSetting is called directly rather than through a line, and it opens the app's details
        // settings.
        FrameworkHelper.GoSetting();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.zenbevio.dhome", settings.getDataString());
        // The vibration length in milliseconds reaches the vibrator unchanged.
        play("Vibrate", 200);
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // A granted permission answers true right away.
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        assertEquals(true, play("checkPermissions", new String[] {"android.permission.INTERNET"}, "net"));
        String[] camera = {"android.permission.CAMERA"};
        // The first check of an ungranted permission requests it from the system and answers
        // false. The second check still answers false and shows the given message in a dialog.
        assertEquals(false, play("checkPermissions", camera, "The camera takes your photo"));
        assertArrayEquals(camera, shadowOf(host.activity()).getLastRequestedPermission().requestedPermissions);
        assertEquals(false, play("checkPermissions", camera, "The camera takes your photo"));
        assertEquals("The camera takes your photo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void javaCrashIsWrittenByCrashHandlerThenHandedOnOrExits() throws Exception {
        // Android's own handler, there before the app starts, still gets the crash after CrashHandler's log
        List<Throwable> reported = new ArrayList<>();
        // The lambda only collects what is handed on and ends nothing, so a chained crash leaves
        // the process running.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> reported.add(e));
        start();
        // Declared final so the anonymous SecurityManager can add to it.
        final List<Integer> exits = new ArrayList<>();
        // the test keeps the JVM when CrashHandler ends the process (JDK 17 allows this)
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check is allowed, so only exits are intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Throwing stops System.exit from ending the JVM, and the status is kept for the
                // check at the end.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // First crash: CrashHandler writes its log and hands the exception to the collecting
            // handler, so nothing exits.
            crash();
            assertEquals(1, reported.size());
            assertEquals("CrashReport.testJavaCrash", reported.get(0).getMessage());
            assertTrue(exits.isEmpty());
            // with no handler before it, CrashHandler ends the process with a failure status
            Thread.setDefaultUncaughtExceptionHandler(null);
            // Running init after the default handler is cleared leaves CrashHandler with no
            // handler to hand on to.
            CrashHandler.get().init();
            crash();
        } finally {
            // Restored in finally so the exit interception doesn't outlive this test, even when an
            // assert fails.
            System.setSecurityManager(null);
        }
        // Exactly one exit, with status 1, while the collecting handler still saw only the first
        // crash.
        assertEquals(Arrays.asList(1), exits);
        assertEquals(1, reported.size());
        // Each crash writes one file under sdklog/crash in the activity's files dir. logs[0] is
        // whichever file listFiles returns first, and the checks hold for either because both
        // crashes are the same.
        File[] logs = new File(host.activity().getFilesDir(), "sdklog/crash").listFiles();
        assertEquals(2, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("client_id_pkg=dhome_android\n"));
        assertTrue(log, log.contains("java.lang.RuntimeException: CrashReport.testJavaCrash"));
        assertTrue(log, log.contains("at com.zenbevio.dhome.sdk.FrameworkHelper.TryJavaCrash("));
    }

    private static void crash() throws InterruptedException {
        // The crash is thrown on its own thread so it reaches the default uncaught handler instead
        // of failing the test thread. join waits until the handler has finished.
        Thread game = new Thread(FrameworkHelper::TryJavaCrash);
        game.start();
        game.join();
    }

    @Test
    public void nicaiEncodingRoundTripsJson() {
        // Non-ASCII characters check that the encoding keeps multibyte text through the round
        // trip.
        String json = "{\"name\":\"Zoë 你好\",\"n\":1}";
        String coded = (String) play("callNicaiEncode", json);
        // The encoded form must differ from the input, and decoding it must give the input back
        // exactly.
        assertNotEquals(json, coded);
        assertEquals(json, play("callNicaiDecode", coded));
    }
}
