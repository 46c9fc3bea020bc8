/*
 * End-to-end Robolectric tests that drive the SDK through GameHost. host.play feeds the JSON
 * command arrays that the game and its notification, FCM and activity hosts send, and host.server
 * records what reached the push and BI endpoints. Work runs asynchronously, so await calls
 * host.settle repeatedly until a condition holds, and bi and lastPushReport read the latest
 * matching server record. Each test starts its own host and stop tears it down, while SDK
 * singletons such as the login session persist across tests in the same JVM.
 */
package com.alritra.alonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.internal.notify.TYPushManager;
import com.alritra.alonesdk.internal.notify.model.PushMessage;
import com.alritra.alonesdk.log.BiLogger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbevio.dhome.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Push tokens, push messages, notification clicks and deletes, and BI logging, driven as the game and its hosts do. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PushAndBiLogTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh GameHost.
     */
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void pushTokenIsReportedOnceAUserIsLoggedIn() {
        host.start();
        // The FCM token arrives before login and is stored under firebasepush straight away.
        host.play("[\"fcm\",\"token\",\"tok-1\"]");
        assertEquals("tok-1", TYPushManager.get().getPushToken(host.activity(), "firebasepush"));
        // reported only with a session (an earlier test in this JVM may have left one)
        assertEquals(AloneLoginStatus.get().getUid().isEmpty(), host.server.pushTokens().isEmpty());

        String uid = login();
        // Logging in triggers the report: BI event 604 must carry this user's id and the token
        // stored earlier.
        await(() -> bi(604) != null && bi(604).get("user_id").getAsString().equals(uid));
        assertEquals("tok-1", bi(604).getAsJsonObject("event_params").get("pushToken").getAsString());
        Map<String, String> report = lastPushReport();
        assertEquals("tok-1", report.get("token"));
        assertEquals(uid, report.get("userId"));
    }

    @Test
    public void biLogCommandSetsTheLanguageOfTheNextPushTokenReport() {
        host.start();
        login();
        // The biLog command's text is itself a JSON string, escaped twice here; its
        // ACTION_GET_LANGUAGE action sets the language to fr.
        host.play("[\"FrameworkHelper\",\"callSDKFunction\",{\"cmd\":\"biLog\",\"text\":"
                + "\"{\\\"action\\\":\\\"ACTION_GET_LANGUAGE\\\",\\\"localLanguage\\\":\\\"fr\\\"}\"}]");
        host.play("[\"fcm\",\"token\",\"tok-fr\"]");
        await(() -> lastPushReport() != null && "tok-fr".equals(lastPushReport().get("token")));
        assertEquals("fr", lastPushReport().get("language"));
    }

    @Test
    public void pushMessageReports600AndTheOpenedActivity602() {
        host.start();
        // A push arriving over FCM is reported as BI event 600 with its typushid and olapId and
        // log_type 101, before anyone has logged in.
        host.play("[\"fcm\",\"message\",{\"alert\":\"Hi\",\"typushid\":\"p1\",\"payload\":\"gift\",\"olapId\":\"o1\"}]");
        await(() -> bi(600) != null);
        JsonObject params = bi(600).getAsJsonObject("event_params");
        assertEquals("p1", params.get("typushid").getAsString());
        assertEquals("o1", params.get("olapId").getAsString());
        assertEquals("101", bi(600).get("log_type").getAsString());

        String uid = login();
        // Opening the app from a push through a new intent reports event 602, tagged with the
        // logged-in user.
        host.play("[\"activity\",\"newIntent\",{\"alert\":\"Hi\",\"typushid\":\"p2\",\"payload\":\"gift\"}]");
        await(() -> bi(602) != null);
        assertEquals("p2", bi(602).getAsJsonObject("event_params").get("typushid").getAsString());
        assertEquals(uid, bi(602).get("user_id").getAsString());
    }

    @Test
    public void notificationClickReachesTheGameOrStartsTheAppAndDeleteIsFedBack() {
        host.start();
        AloneSdk.logEnable(true);
        List<Response<PushMessage>> got = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        // in front before any listener: kept until the game sets one
        host.play(notification("click", "p1"));
        assertTrue(got.isEmpty());
        // setListener hands over the held p1 message synchronously, so got has one entry straight
        // after the call.
        AloneSdk.getPushService().setListener((code, response) -> {
            codes.add(code);
            got.add(response);
        });
        assertEquals(1, got.size());
        assertEquals("gift-p1", got.get(0).data.payload);
        // in front with a listener: handed over at once
        host.play(notification("click", "p2"));
        assertEquals(2, got.size());
        assertEquals("gift-p2", got.get(1).data.payload);
        // State 0 marks a click handled while in front; the background click below gives state 2
        // in the intent.
        assertEquals(0, got.get(1).data.state);
        assertEquals("[0, 0]", codes.toString());
        // Both deliveries carry response code 28, while the code argument passed to the listener
        // is 0.
        assertEquals(28, got.get(0).code);
        assertEquals(28, got.get(1).code);
        // The feedback line is checked in ShadowLog, which is why logging is enabled at the start
        // of this test.
        assertTrue(logged("log feed back action:[hall_instant_push_click]\ttypushid:[p2]"));

        // in the background: the app is started with the message's extras
        host.play("[\"activity\",\"pause\"]");
        host.play("[\"activity\",\"stop\"]");
        host.play(notification("click", "p3"));
        Intent intent = host.activity().getIntent();
        assertEquals("gift-p3", intent.getStringExtra("payload"));
        assertEquals(2, intent.getIntExtra("state", -1));

        host.play(notification("delete", "p4"));
        assertTrue(logged("log feed back action:[hall_instant_push_del]\ttypushid:[p4]"));
        // A delete only sends feedback; got still has two entries, so the listener was not called.
        assertEquals(2, got.size());
    }

    @Test
    public void biLoggerWritesToSdklogAndReportsToTheBiServer() throws Exception {
        host.start();
        BiLogger logger = AloneSdk.getBiLogger();
        // write only appends to the local sdklog files, while report sends a tab-separated line
        // and reportJson a JSON record to the BI server.
        logger.write("701", "lvl", "3");
        logger.report("702", "r1");
        logger.reportJson("703", "j1");
        // Waits for both server-side paths; the local file write is read directly afterwards.
        await(() -> bi(703) != null && host.server.biLines().size() > 0);

        StringBuilder files = new StringBuilder();
        for (File f : new File(host.activity().getFilesDir(), "sdklog").listFiles()) {
            // The files are decoded as UTF-16BE, two bytes per char.
            files.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_16BE));
        }
        // (?s) lets .* span lines, so the 701 line can sit anywhere in the joined text of all
        // files.
        assertTrue(files.toString(), files.toString().matches("(?s).*\t701\t[^\n]*\tlvl\t3\n.*"));
        String line = host.server.biLines().get(0);
        assertTrue(line, line.contains("\t702\t") && line.endsWith("\tr1"));
        assertEquals("j1", bi(703).getAsJsonObject("event_params").get("param0").getAsString());
    }

    @Test
    public void biReportsAreSentAgainOnceTheServerIsBack() throws Exception {
        host.start();
        AloneSdk.logEnable(true);
        TestScheduler clock = new TestScheduler(); // the retry's 10 s wait
        // Routes the computation scheduler to clock, so the test moves time forward instead of
        // waiting for the retry delay.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            // Binding port 0 and then closing it leaves a local port with nothing listening, so
            // both reports fail to connect and schedule a retry.
            ServerSocket free = new ServerSocket(0);
            AloneSdk.getConfigs().setBiLogServer("http://127.0.0.1:" + free.getLocalPort() + "/");
            free.close();
            AloneSdk.getBiLogger().report("705", "r5");
            AloneSdk.getBiLogger().reportJson("706", "j6");
            // Two "get error" lines mean both reports failed once and queued their retries.
            await(() -> ShadowLog.getLogs().stream().filter(item -> item.msg.startsWith("get error, it will try after")).count() >= 2);
            host.settle(); // both retries queue on the clock before the test moves it (TestScheduler is not thread-safe)
            // Switches to the working server; each await step then advances the clock 10 s to fire
            // pending retries until both records arrive.
            AloneSdk.getConfigs().setBiLogServer(host.server.url());
            await(() -> {
                clock.advanceTimeBy(10, TimeUnit.SECONDS);
                return bi(706) != null && host.server.biLines().stream().anyMatch(line -> line.contains("\t705\t"));
            });
        } finally {
            // Reset in finally so later tests get the real computation scheduler even if this one
            // fails.
            RxJavaHooks.reset();
        }
    }

    private String login() {
        // A guest login through the game's command path; the userId comes back in the
        // login_success message.
        host.play("[\"FrameworkHelper\",\"callSDKFunction\",{\"cmd\":\"login\",\"loginType\":\"guest\"}]");
        await(() -> host.last("login_success") != null);
        return host.last("login_success").get("userId").getAsString();
    }

    private static String notification(String what, String id) {
        return "[\"notification\",\"" + what + "\",{\"alert\":\"Hi\",\"typushid\":\"" + id + "\",\"payload\":\"gift-" + id + "\"}]";
    }

    private void await(BooleanSupplier done) {
        // At most 30 settle rounds, then one final check, so a condition that never holds fails
        // with "still waiting".
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            host.settle();
        }
        assertTrue("still waiting", done.getAsBoolean());
    }

    /** The latest BI record with that event id the server received, or null. */
    private JsonObject bi(int event) {
        JsonObject found = null;
        // Scans every record and keeps the last match, so a repeated event id yields the most
        // recent record.
        for (String r : host.server.biReports()) {
            JsonObject o = JsonParser.parseString(r).getAsJsonObject();
            if (o.has("event_id") && o.get("event_id").getAsInt() == event) {
                found = o;
            }
        }
        return found;
    }

    private Map<String, String> lastPushReport() {
        List<Map<String, String>> reports = host.server.requests("push/report_data.json");
        // Null until a push report has been received, which is why the await conditions check for
        // null first.
        return reports.isEmpty() ? null : reports.get(reports.size() - 1);
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals(msg));
    }
}
