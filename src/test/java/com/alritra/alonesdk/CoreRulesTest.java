/*
 * Robolectric tests that drive the SDK's internal singletons against their real stores. They cover
 * the Realm login store through AloneLoginStatus and AloneLoginDataManager, Result and Response
 * parsing, the PayReq builder, BI line layout and file rolling in LogManager and BiLog, and RxBus
 * replay. The singletons and files persist across tests in one run, so every test that depends on
 * stored state first empties it with clearStore or clear. Helpers such as j, orZero and
 * waitForLine turn compact inputs into the exact strings the SDK reads or writes.
 */
package com.alritra.alonesdk;

import static org.junit.Assert.*;

import android.text.TextUtils;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.info.ServerUserInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.event.UnSafeEvent;
import com.alritra.alonesdk.internal.exception.AloneRuntimeError;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.alonesdk.internal.log.gasdk.GASDKManager;
import com.alritra.alonesdk.internal.log.local.BiLog;
import com.alritra.alonesdk.internal.login.AloneLoginDataManager;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamesdk.util.Util;

import io.realm.Realm;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.subjects.ReplaySubject;

/** The rules the SDK's jobs rest on: login store, server replies, pay request, BI lines and files, bus. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Builds a LoginInfo whose userList holds extra accounts returned with the logged-in one;
     * status.update stores each of them as its own record.
     */
    private static LoginInfo login(String uid, String mobile, String token, String pwd, ServerUserInfo... others) {
        LoginInfo info = new LoginInfo();
        info.userId = uid;
        info.mobile = mobile;
        info.token = token;
        info.userPwd = pwd;
        info.userList = Arrays.asList(others);
        return info;
    }

    private static ServerUserInfo user(String id, String mobile, String token) {
        ServerUserInfo u = new ServerUserInfo();
        u.id = id;
        u.mobile = mobile;
        u.token = token;
        return u;
    }

    /**
     * Blocking read of one stored record; a missing id yields AloneLoginDataWrapper.EMPTY, not
     * null, as the second test checks.
     */
    private static AloneLoginDataWrapper stored(String id) {
        return AloneLoginDataManager.get().findById(id).toBlocking().first();
    }

    private static void clearStore() {
        GASDKManager.getGASDK(); // made by the activity's create in the app, before any login
        // Deletes every object in the login Realm inside a blocking transaction, so the assertions
        // that follow see only what this test writes.
        AloneLoginDataManager.get().execTransactionBlocking(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.deleteAll();
            }
        });
    }

    @Test
    public void loginStatusUpdateSavesAccountsAndClearsTokensOfAChangedPhone() throws Exception {
        clearStore();
        AloneLoginStatus status = AloneLoginStatus.get();
        // The userList repeats u1 with token x and adds u2 with t2, all on phone 111, so update
        // must merge an account with a listed copy of itself.
        LoginInfo a = login("u1", "111", "t1", "p1", user("u1", "111", "x"), user("u2", "111", "t2"));
        assertTrue(status.update(a, new TokenInfo("t1", "guest", false)));
        AloneLoginDataWrapper u1 = stored("u1");
        assertEquals("t1", u1.getToken()); // the current login wins over its own userList entry
        assertEquals("guest", u1.getType());
        assertEquals("", u1.getPwd()); // not remembered: pwd cleared
        // Records written through update carry this app's package name, which
        // getLoginDataSync(true) later filters on.
        assertEquals(Configs.ctx().getPackageName(), u1.getPkName());
        assertEquals("t2", stored("u2").getToken());

        // an empty type keeps the stored one; same phone clears nothing
        LoginInfo b = login("u1", "111", "t1b", "p1b");
        assertTrue(status.update(b, new TokenInfo("t1b", "", true)));
        assertEquals("guest", stored("u1").getType());
        assertEquals("p1b", stored("u1").getPwd());
        // getLastLoginInfo now returns a, the session that b replaced, so update keeps exactly one
        // previous session.
        assertSame(a, status.getLastLoginInfo());

        // phone 111 -> 222: every record of 111 loses its token, a remembered pwd stays
        assertTrue(status.update(login("u3", "222", "t3", "p3"), new TokenInfo("t3", "facebook", true)));
        assertEquals("", stored("u1").getToken());
        assertEquals("p1b", stored("u1").getPwd());
        assertEquals("", stored("u2").getToken());
        assertEquals("t3", stored("u3").getToken());
        // b becomes the previous session only after this third update, so the previous session
        // shifts one step per successful update.
        assertSame(b, status.getLastLoginInfo());

        // previous session without a phone: only that user's token goes, its pwd is kept
        assertTrue(status.update(login("u4", "", "t4", "p4"), new TokenInfo("t4", "guest", true)));
        // u3 was the previous session, on phone 222; moving to u4 with an empty phone still clears
        // u3's token, because the phone changed from 222 to "".
        assertEquals("", stored("u3").getToken());
        LoginInfo e = login("u5", "333", "t5", "p5");
        // e is kept so that the failing update below can be checked against it.
        assertTrue(status.update(e, new TokenInfo("t5", "guest", true)));
        assertEquals("", stored("u4").getToken());
        assertEquals("p4", stored("u4").getPwd());

        // a failing transaction returns false and keeps the session
        assertFalse(status.update(login("u6", "333", "t6", ""), null));
        assertSame(e, status.getLoginInfo());
    }

    @Test
    public void loginDataManagerFindsLastCleansTokenAndRemovesByPhone() throws Exception {
        clearStore();
        AloneLoginStatus.get().update(login("m1", "555", "tok", "pw", user("m2", "556", "tok")),
                new TokenInfo("tok", "guest", true));
        // Keeps the two updates at distinct clock readings, so the m3 update is unambiguously the
        // later one for getLast.
        Thread.sleep(5);
        AloneLoginStatus.get().update(login("m3", "555", "t3", "pw3"), new TokenInfo("t3", "guest", true));
        assertEquals("m3", AloneLoginDataManager.get().getLast().toBlocking().first().getId());
        assertSame(AloneLoginDataWrapper.EMPTY, stored("nobody"));
        // getLoginDataSync returns the records as one JSON string; true limits it to this
        // package's records, while false includes the listed accounts too.
        String own = AloneLoginDataManager.get().getLoginDataSync(true);
        assertTrue(own.contains("\"m3\"") && !own.contains("\"m2\"")); // m2 came from a list: no package
        assertTrue(AloneLoginDataManager.get().getLoginDataSync(false).contains("\"m2\""));

        AloneLoginDataManager.get().cleanToken("tok"); // only the first record holding it
        // Concatenating the two tokens passes only if exactly one of m1 and m2 still holds "tok":
        // either "" + "tok" or "tok" + "".
        assertEquals("tok", stored("m1").getToken() + stored("m2").getToken());
        AloneLoginDataManager.get().cleanPwd("m3");
        assertEquals("", stored("m3").getPwd());

        // Removing phone 555 deletes m1 and m3 and reports code 0; m2 on phone 556 stays, and a
        // second removal finds nothing and reports code 1.
        assertEquals(0, AloneLoginDataManager.get().removeLoginData("555").toBlocking().first().getCode());
        assertSame(AloneLoginDataWrapper.EMPTY, stored("m1"));
        assertSame(AloneLoginDataWrapper.EMPTY, stored("m3"));
        assertEquals("m2", stored("m2").getId());
        assertEquals(1, AloneLoginDataManager.get().removeLoginData("555").toBlocking().first().getCode());
    }

    @Test
    public void resultParsesResultErrorEmptyAndBadJson() {
        // j swaps single quotes for double quotes so the JSON can be written inline; fields of the
        // result object such as id map onto the data class next to code and info.
        Result<ServerUserInfo> ok = Result.fromJson(j("{'result':{'code':0,'info':'fine','id':'7'}}"), ServerUserInfo.class);
        assertTrue(ok.isOk());
        assertEquals("fine", ok.getInfo());
        assertEquals("7", ok.getData().id);
        // With Void as the data class, getData is null even for a successful result.
        assertNull(Result.fromJson(j("{'result':{'code':0,'id':'7'}}"), Void.class).getData());

        // An error object wins over a result: code and info come from error, and data is dropped.
        Result<ServerUserInfo> err = Result.fromJson(j("{'result':{'code':0,'id':'7'},'error':{'code':12,'info':'bad'}}"), ServerUserInfo.class);
        assertEquals(12, err.getCode());
        assertEquals("bad", err.getInfo());
        assertNull(err.getData());
        // An error without a code still fails, with the code 10000.
        assertEquals(10000, Result.fromJson(j("{'error':{'info':'x'}}"), Void.class).getCode());

        // Null and empty input share code 10001 and the info "json = null"; an array at the top
        // level gives 10002; malformed text is echoed after "json error : ".
        assertEquals(10001, Result.fromJson(null, Void.class).getCode());
        assertEquals("json = null", Result.fromJson("", Void.class).getInfo());
        assertEquals(10002, Result.fromJson("[1]", Void.class).getCode());
        assertEquals("json error : {oops", Result.fromJson("{oops", Void.class).getInfo());

        String lj = j("{'result':{'code':0,'userId':'9','tcpsrv':{'host':'h'}}}");
        // parseLoginInfo keeps the whole raw reply in originalJson and exposes tcpsrv as a JSON
        // object.
        LoginInfo li = Result.parseLoginInfo(lj).getData();
        assertEquals("9", li.userId);
        assertEquals(lj, li.originalJson);
        assertEquals("h", li.tcpsrv.optString("host"));
        OrderInfo oi = Result.parseOrderInfo(j("{'result':{'code':0,'chargeInfo':{'platformOrderId':'o1','chargeData':{'k':1}}}}")).getData();
        assertEquals("o1", oi.platformOrderId);
        assertEquals(1, oi.chargeData.optInt("k"));
        // Without chargeInfo there is no OrderInfo, so data is null.
        assertNull(Result.parseOrderInfo(j("{'result':{'code':0}}")).getData());
    }

    @Test
    public void responseFromResultKeepsOkCodeAndFoldsFailures() {
        // The first argument is a base code. A success keeps it unchanged (3), while a failure
        // folds the server code into it: base 3 with server code 12 gives 3012.
        Response<ServerUserInfo> ok = Response.fromResult(3, Result.fromJson(j("{'result':{'code':0,'info':'i','id':'1'}}"), ServerUserInfo.class));
        assertEquals(3, ok.code);
        assertEquals("i", ok.msg);
        assertEquals("1", ok.data.id);
        Response<Void> failed = Response.fromResult(3, Result.fromJson(j("{'error':{'code':12,'info':'no'}}"), Void.class));
        assertEquals(3012, failed.code);
        assertEquals("no", failed.msg);
        // A null Result is rejected with AloneRuntimeError instead of producing a Response.
        assertThrows(AloneRuntimeError.class, () -> Response.fromResult(3, null));
    }

    @Test
    public void payReqNormalisesCountAndFoldsFieldsIntoExtras() {
        // Each pair is an input and its expected prodCount: null, empty and negative counts become
        // "1", while "0" and positive values pass through unchanged.
        String[][] counts = {{null, "1"}, {"", "1"}, {"-2", "1"}, {"0", "0"}, {"3", "3"}};
        for (String[] c : counts) {
            assertEquals(c[1], PayReq.newBuilder().withProdCount(c[0]).build().prodCount);
        }
        assertThrows(NumberFormatException.class, () -> PayReq.newBuilder().withProdCount("two").build());
        HashMap<String, String> extras = new HashMap<>();
        extras.put("prodName", "old");
        PayReq req = PayReq.newBuilder().withExtras(extras).withPrice("0.99").withProductName("Gems").build();
        // withExtras keeps the caller's map itself, so build writes prodName, prodPrice and gameId
        // into it, overwriting "old" and adding gameId with a null value.
        assertSame(extras, req.extras);
        assertEquals("Gems", extras.get("prodName"));
        assertEquals("0.99", extras.get("prodPrice"));
        assertTrue(extras.containsKey("gameId") && extras.get("gameId") == null);
        // Even when no extras are given, build creates a map that holds the prodPrice key.
        assertTrue(PayReq.newBuilder().build().extras.containsKey("prodPrice"));

        // a copy built again keeps the pay type, and the shared extras keep name and game
        PayReq full = PayReq.newBuilder().withExtras(extras).withProductName("Gems").withGameId("g1").withPayType("googleiab").build();
        assertEquals("googleiab", PayReq.newBuilder(full).build().payType);
        assertEquals("Gems", extras.get("prodName"));
        assertEquals("g1", extras.get("gameId"));
    }

    @Test
    public void biLineHoldsFixedFieldsThenAtMostTenValues() throws Exception {
        // BI lines go to LogManager's log directory; clearing it first makes log.0 hold only this
        // test's line when waitForLine reads it.
        File dir = new File(LogManager.get().getLogDir());
        clear(dir);
        // Thirteen values are passed, but only ten are kept: "" is written as "0", the tab in x\ty
        // becomes a comma, and 11 and 12 are dropped.
        LogManager.get().write("1001", "a", "", "x\ty", "4", "5", "6", "7", "8", "9", "10", "11", "12");
        String[] f = waitForLine(dir).split("\t", -1);
        // Field 2 is the write time in milliseconds; it is checked against the clock and then
        // reused in the expected list.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(f[2])) < 60000);
        // orZero applies the same empty-field and tab rule as the writer, so this expectation
        // holds whatever config, session and device the test runs with.
        assertEquals(Arrays.asList(orZero(Configs.string().getCloudId()), "1", f[2], "0", "0", "1001",
                orZero(AloneLoginStatus.get().getUid()), orZero(Configs.string().getGameId()),
                orZero(Configs.pkg().getClientId()), orZero(Configs.device().getMDeviceId()), "#IP",
                orZero(Util.getNetworkType4BiLog(Configs.ctx())), orZero(Configs.device().getPhoneMaker()),
                orZero(Configs.device().getDeviceName()), orZero(Configs.device().getPhoneType()),
                "a", "0", "x,y", "4", "5", "6", "7", "8", "9", "10"), Arrays.asList(f));

        clear(dir);
        LogManager.get().write("1002");
        // With no values the line still has its 15 fixed fields, and the values are not padded out
        // to ten.
        assertEquals(15, waitForLine(dir).split("\t", -1).length);
    }

    @Test
    public void biLogWritesUnderSdklogAndRollsFiles() throws Exception {
        // The BI log directory is sdklog under the app's private files dir.
        File dir = new File(Configs.ctx().getFilesDir(), "sdklog");
        assertEquals(dir.getPath(), LogManager.get().getLogDir());
        clear(dir);
        String d = dir.getPath() + File.separator;
        BiLog log = BiLog.get();
        // log returns the path it appended to; with the directory empty, the first file is log.0.
        assertEquals(d + "log.0", log.log("ab").toBlocking().first());
        log.log("cd").toBlocking().first();
        // "ab" and "cd" are 4 chars, so 8 bytes, which shows the second call appended to log.0 and
        // that log adds no line break of its own.
        assertEquals(8, new File(d + "log.0").length()); // two bytes a char, appended

        size(d + "log.0", 1024 * 500); // full at MAX_LEN: the next line opens log.1
        assertEquals(d + "log.1", log.log("e").toBlocking().first());
        assertEquals(d + "log.0", log.moveLog(d + "log.0")); // renamed only above MAX_LEN
        size(d + "log.0", 1024 * 500 + 2);
        // A move above MAX_LEN renames the file to alritra.N with the next free N (1 here, 2
        // below), and the source file no longer exists afterwards.
        assertEquals(d + "alritra.1", log.moveLog(d + "log.0"));
        assertFalse(new File(d + "log.0").exists());
        size(d + "log.1", 1024 * 600);
        assertEquals(d + "alritra.2", log.moveLog(d + "log.1"));

        size(d + "log.5", 0); // an empty newest file is skipped too
        assertEquals(d + "log.6", log.log("f").toBlocking().first());
    }

    @Test
    public void rxBusReplaysToALateSubscriberOnlyWithAReplaySubject() {
        // Both events are published on a ReplaySubject before anyone subscribes, so both are held
        // for the later subscriber.
        RxBus.get().publish("t3.replay", "a", ReplaySubject.create());
        RxBus.get().publish("t3.replay", "b", ReplaySubject.create()); // same subject kept
        List<String> got = new ArrayList<>();
        RxBus.get().subscribe(event("t3.replay", got));
        // A plain publish with no subscriber on t3.plain is lost; only "seen", sent after
        // subscribing, arrives.
        RxBus.get().publish("t3.plain", "lost");
        RxBus.get().subscribe(event("t3.plain", got));
        RxBus.get().publish("t3.plain", "seen");
        // The replay subject kept for t3.replay also delivers new events live, after the replayed
        // a and b.
        RxBus.get().publish("t3.replay", "c");
        assertEquals(Arrays.asList("t3.replay:a", "t3.replay:b", "t3.plain:seen", "t3.replay:c"), got);
    }

    /**
     * Records each delivery as "event:value", so the final list shows the order across both event
     * names.
     */
    private static UnSafeEvent<String> event(String name, final List<String> got) {
        return new UnSafeEvent<String>(name) {
            @Override
            public void onNext(String s) {
                got.add(getEvent() + ":" + s);
            }
        };
    }

    private static String j(String json) {
        return json.replace('\'', '"');
    }

    private static String orZero(String s) {
        // Matches how a BI line writes a field: empty becomes "0", and a tab, which is the field
        // separator, becomes a comma.
        return TextUtils.isEmpty(s) ? "0" : s.replace('\t', ',');
    }

    private static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Asserting on delete makes a file that cannot be removed fail the test, rather
                // than leave its line in the next read.
                assertTrue(f.delete());
            }
        }
    }

    private static void size(String path, long length) throws Exception {
        // setLength grows or truncates the file to exactly length bytes, which lets a test place a
        // file at, under or over MAX_LEN without writing data.
        RandomAccessFile f = new RandomAccessFile(path, "rw");
        f.setLength(length);
        f.close();
    }

    /** The one line LogManager.write appended off the main thread (written two bytes a char). */
    private static String waitForLine(File dir) throws Exception {
        File f = new File(dir, "log.0");
        // Polls up to 500 times with 10 ms sleeps, about five seconds, decoding as UTF-16BE until
        // the text ends with a newline, then strips the newline.
        for (int i = 0; i < 500; i++) {
            String s = f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_16BE) : "";
            if (s.endsWith("\n")) {
                return s.substring(0, s.length() - 1);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no BI line written in " + dir);
    }
}
