/*
 * Sends login and binding commands as the game does, and Facebook outcomes as launcher lines, to a
 * GameHost and its local server, then reads the replies the game receives. Facebook's cached token
 * is cleared before each start, so a Facebook command waits for a facebook line. The play helper
 * returns only a reply that arrived during that call.
 */
package com.zenbevio.dhome.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.login.AloneLoginManager;

import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.zenbevio.dhome.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The game's login commands: guest, login by token, Facebook, binding, and their failures. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // bindFails... runs first: no login yet in this JVM
public class LoginTest {
    /**
     * These command objects are passed as callSDKFunction's argument.
     */
    private static final String GUEST = "{\"cmd\":\"login\",\"loginType\":\"guest\"}";
    private static final String FACEBOOK = "{\"cmd\":\"login\",\"loginType\":\"facebook\"}";
    private final GameHost host = new GameHost();

    @Before
    public void start() {
        LoginManager.getInstance().logOut(); // no cached Facebook token: Facebook shows its login screen
        host.start();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Plays a launcher line; the reply of that type it brought, or null. */
    private JsonObject play(String line, String reply) {
        // The message count before the line lets play reject an older reply of the same type that
        // host.last may return.
        int seen = host.received().size();
        host.play(line);
        JsonObject m = host.last(reply);
        // The reply's latest position must be at or after seen, or null is returned. For example,
        // with 4 messages before, a reply at index 3 is old and gives null.
        return m != null && host.received().lastIndexOf(m) >= seen ? m : null;
    }

    private JsonObject game(String cmd, String reply) {
        // The command is spliced into the line unquoted, so it goes in as a JSON object rather
        // than a string.
        return play("[\"FrameworkHelper\",\"callSDKFunction\"," + cmd + "]", reply);
    }

    private static String bind(String userId) {
        return "{\"cmd\":\"bindAccount\",\"bindType\":\"facebook\",\"userId\":\"" + userId + "\"}";
    }

    @Test
    public void bindFailsWithoutLoginOrForAnotherUser() {
        // The bind starts Facebook and waits, and the next line's cancel gives
        // bind_account_cancel.
        game(bind("10001"), null);
        assertEquals("login cancel", play("[\"facebook\",\"cancel\"]", "bind_account_cancel").get("msg").getAsString());
        game(bind("10001"), null);
        // Facebook succeeds, but with no one logged in the bind fails with both messages joined.
        assertEquals("Please log in before binding an account.Please log in first.",
                play("[\"facebook\",\"ok\",\"fb-1\",\"fbtoken\"]", "bind_account_fail").get("msg").getAsString());

        // Logged in as a guest, a bind naming another user id fails at once, before any bindSns
        // request reaches the server.
        game(GUEST, "login_success");
        assertNotNull(game(bind("10002"), "bind_account_fail"));
        assertEquals(0, host.server.requests("open/v5/user/bindSns").size());
    }

    @Test
    public void facebookBindsToTheLoggedInUser() {
        game(GUEST, "login_success");
        // This bind names 10001, the id the guest login gives, so the Facebook outcome binds it.
        game(bind("10001"), null);
        assertNotNull(play("[\"facebook\",\"ok\",\"fb-2\",\"fbtoken\"]", "bind_account_success"));
        // Facebook now logs in to the guest's account
        assertEquals("10001", game(FACEBOOK, "login_success").get("userId").getAsString());
    }

    @Test
    public void facebookLoginGivesItsOwnUser() {
        // No reply yet: the command waits for the facebook line.
        game(FACEBOOK, null);
        JsonObject ok = play("[\"facebook\",\"ok\",\"fb-3\",\"fbtoken\"]", "login_success");
        assertEquals("10001", ok.get("userId").getAsString());
        assertEquals("facebook", ok.get("loginType").getAsString());
        // The server saw the Facebook user id as the identity in the first loginBySns request.
        assertEquals("fb-3", host.server.requests("open/v5/user/loginBySns").get(0).get("identity"));

        // that token lacks a permission asked for now: Facebook's login screen comes again
        HashMap<String, String> extras = new HashMap<>();
        extras.put("fb_extra_permissions", "email");
        // The login manager is called directly with an extra permission. Both outcomes are ignored
        // because only the started activity is checked.
        AloneLoginManager.get().getIdentity("facebook", extras).subscribe(i -> { }, e -> { });
        host.settle();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
    }

    @Test
    public void aRequestMovesToTheBackupUrlWhenTheServerIsDown() throws Exception {
        // Binding port 0 takes a free port, and closing it leaves nothing listening there, so the
        // first URL is refused.
        ServerSocket free = new ServerSocket(0);
        String down = "http://127.0.0.1:" + free.getLocalPort() + "/";
        free.close();
        String path = "open/v5/user/getLanguage";
        List<String> got = new ArrayList<>();
        // The list supplies a backup URL on the local server, and got receives either the body or
        // the error text.
        ApiHelper.get().getString(down + path, new HashMap<String, String>(), true,
                new ArrayList<>(Collections.singletonList(host.server.url() + path))).subscribe(got::add, e -> got.add("error " + e));
        // await blocks until the request ends one way or the other.
        host.await(() -> !got.isEmpty());
        // Only the backup reached the server, once, and its answer was a JSON body.
        assertEquals(1, host.server.requests(path).size());
        assertTrue(got.get(0), got.get(0).startsWith("{"));
    }

    @Test
    public void guestLoginKeepsItsUser() {
        JsonObject first = game(GUEST, "login_success");
        // The reply names the type tyGuest, not guest as in the command.
        assertEquals("tyGuest", first.get("loginType").getAsString());
        // A second guest login gives an identical reply, with the same user and token.
        assertEquals(first, game(GUEST, "login_success"));
    }

    @Test
    public void loginByTheReturnedToken() {
        // The token from the guest reply logs in again to that same user.
        String token = game(GUEST, "login_success").get("token").getAsString();
        JsonObject ok = game("{\"cmd\":\"loginByToken\",\"token\":\"" + token + "\",\"loginType\":\"tyGuest\"}",
                "login_success");
        assertEquals("10001", ok.get("userId").getAsString());
    }

    @Test
    public void loginFailures() {
        // A token the server never issued fails with its message, and an unknown type fails with
        // the type in brackets.
        assertEquals("invalid token", game("{\"cmd\":\"loginByToken\",\"token\":\"made-up\",\"loginType\":\"tyGuest\"}",
                "login_failed").get("msg").getAsString());
        assertEquals("This login type is not available.[qq]",
                game("{\"cmd\":\"login\",\"loginType\":\"qq\"}", "login_failed").get("msg").getAsString());
        // A Facebook cancel gives login_cancel. A Facebook error gives login_failed with a generic
        // message, not the error text.
        game(FACEBOOK, null);
        assertNotNull(play("[\"facebook\",\"cancel\"]", "login_cancel"));
        game(FACEBOOK, null);
        assertEquals("login failed", play("[\"facebook\",\"error\",\"network down\"]", "login_failed").get("msg").getAsString());
        // None of these attempts produced a login_success at any point.
        assertNull(host.last("login_success"));
    }
}
