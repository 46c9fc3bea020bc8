/*
 * Holds the process-wide current login (a LoginInfo and TokenInfo pair) and the pair before it,
 * guarded by a fair read-write lock, and persists accounts to Realm. update writes every other
 * user in the login's user list plus the current account in one blocking transaction. Only if that
 * transaction succeeds does it move the current pair into the last fields and install the new
 * pair. updateUserList only writes accounts, and getUid and getAuthCode return "" when no login is
 * held.
 */
package com.alritra.alonesdk.internal.login;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.ServerUserInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.local.AloneLoginData;
import com.alritra.alonesdk.internal.log.gasdk.GASDKManager;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AloneLoginStatus {

    /**
     * Fair ordering: when the lock is released it is handed to the thread that has waited longest,
     * so writers are not starved by a stream of readers.
     */
    private final Lock readLock;
    private final Lock writeLock;
    /**
     * The current pair is replaced only by a successful update, which also copies the old pair
     * into lastLoginInfo and lastTokenInfo.
     */
    private LoginInfo cLoginInfo;
    private TokenInfo cTokenInfo;
    private LoginInfo lastLoginInfo;
    private TokenInfo lastTokenInfo;

    private AloneLoginStatus() {
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
        readLock = lock.readLock();
        writeLock = lock.writeLock();
    }

    /**
     * Builds the log text for save and returns null for a null record.
     */
    private String dump(AloneLoginData alonelogin){
        if (alonelogin == null){
            return null;
        }

        // token and pwd are masked so they never reach the log
        return "AloneLoginData{" +
                "id='" + alonelogin.getId() + '\'' +
                ", name='" + alonelogin.getName() + '\'' +
                ", token='" + (TextUtils.isEmpty(alonelogin.getToken()) ? "" : "***") + '\'' +
                ", pwd='" + (TextUtils.isEmpty(alonelogin.getPwd()) ? "" : "***") + '\'' +
                ", phone='" + alonelogin.getPhone() + '\'' +
                ", time='" + alonelogin.getTime() + '\'' +
                ", snsInfo='" + alonelogin.getSnsInfo() + '\'' +
                ", picUrl='" + alonelogin.getPicUrl() + '\'' +
                ", auto=" + alonelogin.isAuto() +
                ", type='" + alonelogin.getType() + '\'' +
                '}';
    }

    public static AloneLoginStatus get() {
        return CREATOR.INSTANCE;
    }

    /**
     * Must run inside a Realm write transaction; copyToRealmOrUpdate inserts the record or
     * overwrites the stored one with the same primary key.
     */
    private void save(Realm realm, AloneLoginData loginData) {
        SDKLog.i("["+System.currentTimeMillis()+"] [Realm.save] : "+dump(loginData));
        realm.copyToRealmOrUpdate(loginData);
    }

    public String getAuthCode() {
        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            return loginInfo.authorCode;
        }
        return "";
    }

    public LoginInfo getLastLoginInfo() {
        readLock.lock();
        try {
            return lastLoginInfo;
        } finally {
            readLock.unlock();
        }
    }

    public TokenInfo getLastTokenInfo() {
        readLock.lock();
        try {
            return lastTokenInfo;
        } finally {
            readLock.unlock();
        }
    }

    public LoginInfo getLoginInfo() {
        readLock.lock();
        try {
            return cLoginInfo;
        } finally {
            readLock.unlock();
        }
    }

    public TokenInfo getTokenInfo() {
        readLock.lock();
        try {
            return cTokenInfo;
        } finally {
            readLock.unlock();
        }
    }

    public String getUid() {
        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            return loginInfo.userId;
        }
        return "";
    }

    /**
     * Holds the write lock for the whole blocking transaction, so readers wait until both the
     * database and the fields are updated.
     */
    public boolean update(final LoginInfo loginInfo, final TokenInfo tokenInfo) {
        boolean update = false;
        writeLock.lock();
        try {
            //保存到数据库
            SDKLog.i("save data to db");
            Realm.Transaction transaction = new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    // 一次性登录信息
                    if (loginInfo.userList != null && loginInfo.userList.size() > 0) {
                        for (int i = 0; i < loginInfo.userList.size(); ++i) {
                            ServerUserInfo serverUserInfo = loginInfo.userList.get(i);
                            if (!serverUserInfo.id.equals(loginInfo.userId)) {
                                // 当前登录账号会被统一处理
                                AloneLoginData loginData = AloneLoginData
                                        .fromServerUserInfo(serverUserInfo);
                                save(realm, loginData);
                            }
                            // The 5 ms pause runs once per list entry inside the transaction, so a
                            // 20-user list adds about 100 ms while the write lock is held.
                            SystemClock.sleep(5);
                        }
                    }

                    // 当前登录账号
                    AloneLoginData loginData = AloneLoginData.fromLoginInfo(loginInfo);
                    // The token's type and auto flag replace whatever fromLoginInfo set for them.
                    loginData.setType(tokenInfo.type);
                    loginData.setAuto(tokenInfo.auto);
                    // A token without a type keeps the type already stored for this id, if a
                    // record exists.
                    if (TextUtils.isEmpty(tokenInfo.type)) {
                        AloneLoginData loginData2 = realm.where(AloneLoginData.class)
                                .equalTo("id", loginData.getId()).findFirst();
                        if (loginData2 != null) {
                            loginData2.load();
                            loginData.setType(loginData2.getType());
                        }
                    }
                    // 若本次登录时不勾选“记住密码”复选框，需要把之前存的本地数据的pwd置空
                    if(!loginData.isAuto()) {
                        loginData.setPwd("");
                    }
                    loginData.setPkName(AloneConfigImpl.get().getPackageName());
                    save(realm, loginData);
                    // 切换手机号后, 原先手机号的token失效
                    if (cLoginInfo != null &&
                            !TextUtils.equals(cLoginInfo.mobile, loginInfo.mobile)) {
                        // With a previous mobile, every stored record with that phone loses its
                        // token, and its password too if it is not auto. Without one, only the
                        // previous user's record loses its token.
                        if (!TextUtils.isEmpty(cLoginInfo.mobile)) {
                            RealmResults<AloneLoginData> oldData = realm.where(
                                    AloneLoginData.class)
                                    .equalTo("phone", cLoginInfo.mobile)
                                    .findAll();
                            oldData.load();
                            if (oldData.size() > 0) {
                                SparseArray<String> ids = new SparseArray<>(oldData.size());
                                for (int i = 0, size = oldData.size(); i < size; ++i) {
                                    ids.put(i, oldData.get(i).getId());
                                }
                                for (int i = 0, size = ids.size(); i < size; ++i) {
                                    AloneLoginData oldData2 = realm.where(AloneLoginData.class)
                                            .equalTo("id", ids.get(i)).findFirst();
                                    if (oldData2 != null) {
                                        oldData2.load();
                                        oldData2.setToken("");
                                        if(!oldData2.isAuto()) {
                                            //清空密码
                                            oldData2.setPwd("");
                                        }
                                        save(realm, oldData2);
                                    }
                                }
                            }
                        } else {
                            AloneLoginData oldData = realm.where(AloneLoginData.class)
                                    .equalTo("id", cLoginInfo.userId).findFirst();
                            if (oldData != null) {
                                oldData.load();
                                oldData.setToken("");
                                realm.copyToRealmOrUpdate(oldData);
                            }
                        }
                    }
                }
            };
            // The fields move only when the transaction reports success, so a failed save leaves
            // both the current and the last pair unchanged.
            update = AloneLoginDataManager.get().execTransactionBlocking(transaction);
            if (update) {
                // Example: log in as A, then as B; last becomes A and current becomes B. If B's
                // save fails, current stays A.
                lastTokenInfo = cTokenInfo;
                lastLoginInfo = cLoginInfo;
                cTokenInfo = tokenInfo;
                cLoginInfo = loginInfo;
                // Points the analytics user id at the newly installed login.
                GASDKManager.getInstance().setUserId(cLoginInfo.userId);
            }
        } finally {
            writeLock.unlock();
        }
        return update;
    }

    /**
     * Saves every listed user, including the current one, under the write lock so it cannot
     * interleave with update. It never changes the in-memory pair.
     */
    public boolean updateUserList(final UserListInfo userListInfo, final TokenInfo tokenInfo) {
        writeLock.lock();
        try {
            // 保存到数据库
            SDKLog.i("updateUserList save data to db");
            Realm.Transaction transaction = new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if (userListInfo.userList != null && userListInfo.userList.size() > 0) {
                        for (int i = 0; i < userListInfo.userList.size(); ++i) {
                            ServerUserInfo serverUserInfo = userListInfo.userList.get(i);
                            AloneLoginData loginData = AloneLoginData
                                    .fromServerUserInfo(serverUserInfo);
                            save(realm, loginData);
                            SystemClock.sleep(5);
                        }
                    }
                }
            };
            return AloneLoginDataManager.get().execTransactionBlocking(transaction);
        } finally {
            writeLock.unlock();
        }
    }

    private static final class CREATOR {
        private static final AloneLoginStatus INSTANCE = new AloneLoginStatus();
    }
}
