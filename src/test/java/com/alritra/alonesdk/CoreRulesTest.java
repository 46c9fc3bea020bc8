package com.alritra.alonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.text.TextUtils;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.info.ServerUserInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.local.AloneLoginData;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.event.UnSafeEvent;
import com.alritra.alonesdk.internal.exception.AloneRuntimeError;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.alonesdk.internal.log.gasdk.GASDKMnanger;
import com.alritra.alonesdk.internal.log.local.BiLog;
import com.alritra.alonesdk.internal.login.AloneLoginDataManager;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamesdk.util.Util;

import io.realm.Realm;

import java.io.File;
import java.io.RandomAccessFile;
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

    private static AloneLoginDataWrapper stored(String id) {
        return AloneLoginDataManager.get().findById(id).toBlocking().first();
    }

    private static void clearStore() {
        GASDKMnanger.getGASDK(); // made by the activity's create in the app, before any login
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
        LoginInfo a = login("u1", "111", "t1", "p1", user("u1", "111", "x"), user("u2", "111", "t2"));
        assertTrue(status.update(a, new TokenInfo("t1", "guest", false)));
        assertSame(a, status.getLoginInfo());
        assertEquals("u1", status.getUid());
        AloneLoginDataWrapper u1 = stored("u1");
        assertEquals("t1", u1.getToken()); // the current login wins over its own userList entry
        assertEquals("guest", u1.getType());
        assertEquals("", u1.getPwd()); // not remembered: pwd cleared
        assertEquals(Configs.ctx().getPackageName(), u1.getPkName());
        assertEquals("t2", stored("u2").getToken());

        // an empty type keeps the stored one; same phone clears nothing
        LoginInfo b = login("u1", "111", "t1b", "p1b");
        assertTrue(status.update(b, new TokenInfo("t1b", "", true)));
        assertEquals("guest", stored("u1").getType());
        assertEquals("p1b", stored("u1").getPwd());
        assertSame(a, status.getLastLoginInfo());

        // phone 111 -> 222: every record of 111 loses its token, a remembered pwd stays
        assertTrue(status.update(login("u3", "222", "t3", "p3"), new TokenInfo("t3", "facebook", true)));
        assertEquals("", stored("u1").getToken());
        assertEquals("p1b", stored("u1").getPwd());
        assertEquals("", stored("u2").getToken());
        assertEquals("t3", stored("u3").getToken());
        assertSame(b, status.getLastLoginInfo());

        // previous session without a phone: only that user's token goes, its pwd is kept
        assertTrue(status.update(login("u4", "", "t4", "p4"), new TokenInfo("t4", "guest", true)));
        assertEquals("", stored("u3").getToken());
        LoginInfo e = login("u5", "333", "t5", "p5");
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
        AloneLoginStatus.get().update(login("m1", "555", "tok", "pw", user("m2", "555", "tok")),
                new TokenInfo("tok", "guest", true));
        Thread.sleep(5);
        AloneLoginStatus.get().update(login("m3", "777", "t3", "pw3"), new TokenInfo("t3", "guest", true));
        assertEquals("m3", AloneLoginDataManager.get().getLast().toBlocking().first().getId());
        assertSame(AloneLoginDataWrapper.EMPTY, stored("nobody"));
        String own = AloneLoginDataManager.get().getLoginDataSync(true);
        assertTrue(own.contains("\"m3\"") && !own.contains("\"m2\"")); // m2 came from a list: no package
        assertTrue(AloneLoginDataManager.get().getLoginDataSync(false).contains("\"m2\""));

        AloneLoginDataManager.get().cleanToken("tok"); // only the first record holding it
        assertEquals("tok", stored("m1").getToken() + stored("m2").getToken());
        AloneLoginDataManager.get().cleanPwd("m3");
        assertEquals("", stored("m3").getPwd());

        Result<Void> removed = AloneLoginDataManager.get().removeLoginData("555").toBlocking().first();
        assertEquals(0, removed.getCode());
        assertSame(AloneLoginDataWrapper.EMPTY, stored("m1"));
        assertSame(AloneLoginDataWrapper.EMPTY, stored("m2"));
        assertEquals("m3", stored("m3").getId());
        assertEquals(1, AloneLoginDataManager.get().removeLoginData("555").toBlocking().first().getCode());
    }

    @Test
    public void resultParsesResultErrorEmptyAndBadJson() {
        Result<ServerUserInfo> ok = Result.fromJson("{\"result\":{\"code\":0,\"info\":\"fine\",\"id\":\"7\"}}", ServerUserInfo.class);
        assertTrue(ok.isOk());
        assertEquals("fine", ok.getInfo());
        assertEquals("7", ok.getData().id);
        assertEquals(0, Result.fromJson("{\"result\":{\"id\":\"7\"}}", ServerUserInfo.class).getCode());
        assertNull(Result.fromJson("{\"result\":{\"code\":0,\"id\":\"7\"}}", Void.class).getData());

        Result<ServerUserInfo> err = Result.fromJson("{\"result\":{\"code\":0,\"id\":\"7\"},\"error\":{\"code\":12,\"info\":\"bad\"}}", ServerUserInfo.class);
        assertEquals(12, err.getCode());
        assertEquals("bad", err.getInfo());
        assertNull(err.getData());
        assertEquals(10000, Result.fromJson("{\"error\":{\"info\":\"x\"}}", Void.class).getCode());

        for (String empty : new String[]{null, ""}) {
            Result<Void> r = Result.fromJson(empty, Void.class);
            assertEquals(10001, r.getCode());
            assertEquals("json = null", r.getInfo());
        }
        for (String bad : new String[]{"{oops", "[1]"}) {
            Result<Void> r = Result.fromJson(bad, Void.class);
            assertEquals(10002, r.getCode());
            assertEquals("json error : " + bad, r.getInfo());
        }

        String lj = "{\"result\":{\"code\":0,\"userId\":\"9\",\"tcpsrv\":{\"host\":\"h\"}}}";
        LoginInfo li = Result.parseLoginInfo(lj).getData();
        assertEquals("9", li.userId);
        assertEquals(lj, li.originalJson);
        assertEquals("h", li.tcpsrv.optString("host"));
        OrderInfo oi = Result.parseOrderInfo("{\"result\":{\"code\":0,\"chargeInfo\":{\"platformOrderId\":\"o1\",\"chargeData\":{\"k\":1}}}}").getData();
        assertEquals("o1", oi.platformOrderId);
        assertEquals(1, oi.chargeData.optInt("k"));
        assertNull(Result.parseOrderInfo("{\"result\":{\"code\":0}}").getData());
    }

    @Test
    public void responseFromResultKeepsOkCodeAndFoldsFailures() {
        Response<ServerUserInfo> ok = Response.fromResult(3, Result.fromJson("{\"result\":{\"code\":0,\"info\":\"i\",\"id\":\"1\"}}", ServerUserInfo.class));
        assertEquals(3, ok.code);
        assertEquals("i", ok.msg);
        assertEquals("1", ok.data.id);
        Response<Void> failed = Response.fromResult(3, Result.fromJson("{\"error\":{\"code\":12,\"info\":\"no\"}}", Void.class));
        assertEquals(3012, failed.code);
        assertEquals("no", failed.msg);
        assertEquals(10002, Response.fromResult(0, Result.fromJson("x", Void.class)).code);
        try {
            Response.fromResult(3, null);
            fail();
        } catch (AloneRuntimeError expected) {
            // a null result is a programming error
        }
    }

    @Test
    public void payReqNormalisesCountAndFoldsFieldsIntoExtras() {
        String[][] counts = {{null, "1"}, {"", "1"}, {"-2", "1"}, {"0", "0"}, {"3", "3"}};
        for (String[] c : counts) {
            assertEquals(c[1], PayReq.newBuilder().withProdCount(c[0]).build().prodCount);
        }
        try {
            PayReq.newBuilder().withProdCount("two").build();
            fail();
        } catch (NumberFormatException expected) {
            // a non-empty count must be a number
        }
        HashMap<String, String> extras = new HashMap<>();
        extras.put("prodName", "old");
        extras.put("mine", "kept");
        PayReq req = PayReq.newBuilder().withExtras(extras).withPrice("0.99").withProductName("Gems").build();
        assertSame(extras, req.extras);
        assertEquals("Gems", extras.get("prodName"));
        assertEquals("0.99", extras.get("prodPrice"));
        assertEquals("kept", extras.get("mine"));
        assertTrue(extras.containsKey("gameId") && extras.get("gameId") == null);
        assertTrue(PayReq.newBuilder().build().extras.containsKey("prodPrice"));
    }

    @Test
    public void biLineHoldsFixedFieldsThenAtMostTenValues() throws Exception {
        File dir = new File(LogManager.get().getLogDir());
        clear(dir);
        LogManager.get().write("1001", "a", "", "x\ty", "4", "5", "6", "7", "8", "9", "10", "11", "12");
        String[] f = waitForLine(dir).split("\t", -1);
        assertEquals(25, f.length);
        assertEquals(orZero(Configs.string().getCloudId()), f[0]);
        assertEquals("1", f[1]);
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(f[2])) < 60000);
        assertEquals("0", f[3]);
        assertEquals("1001", f[5]);
        assertEquals(orZero(AloneLoginStatus.get().getUid()), f[6]);
        assertEquals(orZero(Configs.string().getGameId()), f[7]);
        assertEquals(orZero(Configs.pkg().getClientId()), f[8]);
        assertEquals(orZero(Configs.device().getMDeviceId()), f[9]);
        assertEquals("#IP", f[10]);
        assertEquals(orZero(Util.getNetworkType4BiLog(Configs.ctx())), f[11]);
        assertEquals(orZero(Configs.device().getPhoneMaker()), f[12]);
        assertEquals(orZero(Configs.device().getDeviceName()), f[13]);
        assertEquals(orZero(Configs.device().getPhoneType()), f[14]);
        assertEquals(Arrays.asList("a", "0", "x,y", "4", "5", "6", "7", "8", "9", "10"),
                Arrays.asList(f).subList(15, 25));

        clear(dir);
        LogManager.get().write("1002");
        assertEquals(15, waitForLine(dir).split("\t", -1).length);
    }

    @Test
    public void biLogWritesUnderSdklogAndRollsFiles() throws Exception {
        File dir = new File(Configs.ctx().getFilesDir(), "sdklog");
        assertEquals(dir.getPath(), LogManager.get().getLogDir());
        clear(dir);
        BiLog log = BiLog.get();
        String p0 = log.log("ab").toBlocking().first();
        assertEquals(new File(dir, "log.0").getPath(), p0);
        log.log("cd").toBlocking().first();
        assertEquals(8, new File(p0).length()); // two bytes a char, appended
        assertEquals(p0, log.moveLog(p0)); // not full: stays

        size(p0, 1024 * 500); // full at MAX_LEN: the next line opens log.1
        assertEquals(new File(dir, "log.1").getPath(), log.log("e").toBlocking().first());
        assertEquals(p0, log.moveLog(p0)); // renamed only above MAX_LEN
        size(p0, 1024 * 500 + 2);
        assertEquals(new File(dir, "alritra.1").getPath(), log.moveLog(p0));
        assertFalse(new File(p0).exists());
        String p1 = new File(dir, "log.1").getPath();
        size(p1, 1024 * 600);
        assertEquals(new File(dir, "alritra.2").getPath(), log.moveLog(p1));
        assertTrue(new File(dir, "alritra.2").length() == 1024 * 600);

        size(new File(dir, "log.5").getPath(), 0); // an empty newest file is skipped too
        assertEquals(new File(dir, "log.6").getPath(), log.log("f").toBlocking().first());
    }

    @Test
    public void rxBusReplaysToALateSubscriberOnlyWithAReplaySubject() {
        RxBus.get().publish("t3.replay", "a", ReplaySubject.<String>create());
        RxBus.get().publish("t3.replay", "b", ReplaySubject.<String>create()); // same subject kept
        final List<String> got = new ArrayList<>();
        RxBus.get().subscribe(new UnSafeEvent<String>("t3.replay") {
            @Override
            public void onNext(String s) {
                got.add("r:" + s);
            }
        });
        RxBus.get().publish("t3.plain", "lost");
        RxBus.get().subscribe(new UnSafeEvent<String>("t3.plain") {
            @Override
            public void onNext(String s) {
                got.add("p:" + s);
            }
        });
        RxBus.get().publish("t3.plain", "seen");
        RxBus.get().publish("t3.replay", "c");
        assertEquals(Arrays.asList("r:a", "r:b", "p:seen", "r:c"), got);
    }

    private static String orZero(String s) {
        return TextUtils.isEmpty(s) ? "0" : s.replace('\t', ',');
    }

    private static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                assertTrue(f.delete());
            }
        }
    }

    private static void size(String path, long length) throws Exception {
        RandomAccessFile f = new RandomAccessFile(path, "rw");
        f.setLength(length);
        f.close();
    }

    /** The one line LogManager.write appended (off the main thread), read back as chars. */
    private static String waitForLine(File dir) throws Exception {
        for (int i = 0; i < 500; i++) {
            File f = new File(dir, "log.0");
            if (f.length() > 0) {
                RandomAccessFile in = new RandomAccessFile(f, "r");
                StringBuilder sb = new StringBuilder();
                while (in.getFilePointer() < in.length()) {
                    sb.append(in.readChar());
                }
                in.close();
                if (sb.charAt(sb.length() - 1) == '\n') {
                    assertEquals(sb.indexOf("\n"), sb.length() - 1);
                    assertFalse(sb.charAt(sb.length() - 2) == '\t');
                    return sb.substring(0, sb.length() - 1);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no BI line written in " + dir);
    }
}
