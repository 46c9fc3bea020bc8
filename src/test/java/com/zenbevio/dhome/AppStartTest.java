package com.zenbevio.dhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alritra.alonesdk.AloneSdk;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

/** The app starts as the manifest declares it, and each lifecycle step reaches the SDK classes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppStartTest {
    private final GameHost host = new GameHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void startTellsTheGameThatAdsAreReady() {
        host.start();
        assertNotNull(host.last("adbox_init_success"));
    }

    @Test
    public void lifecycleStepsReachTheSdkClasses() {
        host.start();
        assertTrue(LoginSDKs.get().getSDK("tyGuest") instanceof TyGuestSDK);
        assertTrue(LoginSDKs.get().getSDK("facebook") instanceof FacebookSDK);
        assertTrue(PaySDKs.get().getSDK("googleiab") instanceof GooglePlaySDK);
        assertTrue(PushSDKs.get().getSDK("firebasepush") instanceof FirebasePushSDK);

        // activity result -> FacebookSDK: the login activity's cancel ends the game's Facebook login
        host.play("[\"FrameworkHelper\",\"callSDKFunction\",{\"cmd\":\"login\",\"loginType\":\"facebook\"}]");
        host.play("[\"facebook\",\"cancel\"]");
        assertEquals("login cancel", host.last("login_cancel").get("msg").getAsString());

        // new intent -> FirebasePushSDK, destroy -> GooglePlaySDK's billing teardown
        AloneSdk.logEnable(true);
        host.play("[\"activity\",\"newIntent\",{\"alert\":\"hi\"}]");
        host.play("[\"activity\",\"destroy\"]");
        assertTrue(logged("----onNewIntent:---"));
        assertTrue(logged("Destroying the manager."));
    }

    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
