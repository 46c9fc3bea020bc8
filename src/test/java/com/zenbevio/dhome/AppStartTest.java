/*
 * Starts the game's UnityPlayerActivity through GameHost under Robolectric and checks what the
 * start and later lifecycle steps reach. JUnit builds a new test instance, and so a new GameHost
 * and server, for every test method, and stop ends them afterwards. The first test reads the
 * ads-ready message and the Realm default path after start. The second test checks the SDK
 * registries, then drives a Facebook login cancel, a second player, a new intent and a destroy
 * through launcher lines. It reads the results from the Unity messages GameHost collected and from
 * ShadowLog.
 */
package com.zenbevio.dhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamecenter.android.thirdSDK.FacebookSDK;
import com.alritra.gamecenter.android.thirdSDK.FirebasePushSDK;
import com.alritra.gamecenter.android.thirdSDK.GooglePlaySDK;
import com.alritra.gamecenter.android.thirdSDK.TyGuestSDK;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PushSDKs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

import io.realm.Realm;

import java.io.File;

/** The app starts as the manifest declares it, and each lifecycle step reaches the SDK classes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppStartTest {
    /**
     * One host per test instance, so every test begins with its own server and no player until
     * start runs.
     */
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        // Stops the server and destroys the player unless a test line already destroyed it, so the
        // next test can launch its own player in the same JVM.
        host.stop();
    }

    @Test
    public void startTellsTheGameThatAdsAreReady() {
        host.start();
        // last returns null when no message with this cmd reached Unity, so this fails if start
        // never reported the ads as ready.
        assertNotNull(host.last("adbox_init_success"));
        // the account database lives in the shared account folder, which exists and is writable
        File shared = new File(SDKBufDir.GetAccountDBFile(host.activity(), host.activity().getString(R.string.ty_appId)));
        assertEquals(new File(shared, "alone.alritra.realm").getAbsolutePath(), Realm.getDefaultConfiguration().getPath());
    }

    @Test
    public void lifecycleStepsReachTheSdkClasses() {
        host.start();
        // instanceof is also false for null, so a key the registry does not know fails the test
        // just as a wrong class does.
        assertTrue(LoginSDKs.get().getSDK("tyGuest") instanceof TyGuestSDK);
        assertTrue(LoginSDKs.get().getSDK("facebook") instanceof FacebookSDK);
        assertTrue(PaySDKs.get().getSDK("googleiab") instanceof GooglePlaySDK);
        assertTrue(PushSDKs.get().getSDK("firebasepush") instanceof FirebasePushSDK);

        // activity result -> FacebookSDK: the login activity's cancel ends the game's Facebook login
        host.play("[\"FrameworkHelper\",\"callSDKFunction\",{\"cmd\":\"login\",\"loginType\":\"facebook\"}]");
        // The login line leaves an activity started for result, and this line answers the most
        // recent such request with RESULT_CANCELED (see GameHost.facebook).
        host.play("[\"facebook\",\"cancel\"]");
        assertEquals("login cancel", host.last("login_cancel").get("msg").getAsString());

        // a second player while the first lives finishes at once
        ActivityController<UnityPlayerActivity> second = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        // The check runs right after create, so the finish must already have happened during
        // onCreate.
        assertTrue(second.get().isFinishing());
        second.destroy();

        // new intent -> FirebasePushSDK, destroy -> GooglePlaySDK's billing teardown
        AloneSdk.logEnable(true);
        host.play("[\"activity\",\"newIntent\",{\"alert\":\"hi\"}]");
        host.play("[\"activity\",\"destroy\"]");
        assertTrue(logged("----onNewIntent:---"));
        assertTrue(logged("Destroying the manager."));
    }

    /**
     * Matches the whole message exactly, across every tag ShadowLog captured in this test, so a
     * line that only contains msg does not count.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
