/*
 * Stores one login account as a Realm row keyed by user id, in a layout that also keeps coins,
 * juan and an isOldData flag. The two factories build an unmanaged row from a LoginInfo result or
 * from a ServerUserInfo record. Both blank coins and juan, clear isOldData and stamp the time as
 * current epoch milliseconds in decimal text. Getters and setters go through the realmGet$ and
 * realmSet$ accessors, which read the plain fields here and are overridden by the Realm proxy on
 * managed instances.
 */
package com.alritra.alonesdk.internal.data.local.legacy;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.ServerUserInfo;

import io.realm.LocalLoginDataRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

/**
 * RealmClass marks this explicitly as a Realm model; extending RealmObject would already make it
 * one.
 */
@RealmClass
public class LocalLoginData extends RealmObject implements LocalLoginDataRealmProxyInterface {

    /**
     * Primary key, so the database keeps one row per user id; both factories copy it directly from
     * the info object.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String coins;
    private String juan;
    private String token;
    private String pwd;
    private String phone;
    private String time;
    private String picUrl;
    /**
     * Defaults to false: it is cleared in the constructor and again by both factories, so a row
     * holds true only after an explicit setOldData(true).
     */
    private boolean isOldData;

    public LocalLoginData() {
        // The context is injected before the isOldData assignment, so a proxy instance already has
        // its context when its overridden setter runs; a plain instance only sets the field.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$isOldData(false);
    }

    public static LocalLoginData fromLoginInfo(LoginInfo info) {
        LocalLoginData data = new LocalLoginData();
        data.setId(info.userId);
        data.setToken(info.token);
        data.setName(info.userName);
        // Neither info type supplies coins or juan, so both start as empty strings rather than
        // null.
        data.setCoins("");
        data.setJuan("");
        data.setOldData(false);
        data.setPhone(info.mobile);
        data.setPicUrl(info.avatar);
        // The password is stored as the login result gives it; fromServerUserInfo stores an empty
        // string instead.
        data.setPwd(info.userPwd);
        // Epoch milliseconds appended to an empty string, so 1500 ms is stored as "1500".
        data.setTime(System.currentTimeMillis() + "");
        return data;
    }

    public static LocalLoginData fromServerUserInfo(ServerUserInfo info) {
        LocalLoginData data = new LocalLoginData();
        // The id comes from info.id here rather than userId, and the avatar comes from purl; this
        // layout has no sns field, so snsInfo is not carried over.
        data.setId(info.id);
        data.setTime(System.currentTimeMillis() + "");
        data.setPwd("");
        data.setPicUrl(info.purl);
        data.setPhone(info.mobile);
        data.setCoins("");
        data.setJuan("");
        data.setName(info.userName);
        data.setToken(info.token);
        data.setOldData(false);
        return data;
    }

    public String getCoins() {
        return realmGet$coins();
    }

    public String getId() {
        return realmGet$id();
    }

    public String getJuan() {
        return realmGet$juan();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public String getPicUrl() {
        return realmGet$picUrl();
    }

    public String getPwd() {
        return realmGet$pwd();
    }

    public String getTime() {
        return realmGet$time();
    }

    public String getToken() {
        return realmGet$token();
    }

    public boolean isOldData() {
        return realmGet$isOldData();
    }

    public void setCoins(String coins) {
        realmSet$coins(coins);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setJuan(String juan) {
        realmSet$juan(juan);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setOldData(boolean oldData) {
        realmSet$isOldData(oldData);
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    public void setPicUrl(String picUrl) {
        realmSet$picUrl(picUrl);
    }

    public void setPwd(String pwd) {
        realmSet$pwd(pwd);
    }

    public void setTime(String time) {
        realmSet$time(time);
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    /**
     * These accessors implement the generated proxy interface and, on an unmanaged row, return or
     * assign the fields below. The public methods above must keep calling them so that managed
     * rows read and write the database.
     */
    @Override
    public String realmGet$coins() {
        return coins;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isOldData() {
        return isOldData;
    }

    @Override
    public String realmGet$juan() {
        return juan;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public String realmGet$picUrl() {
        return picUrl;
    }

    @Override
    public String realmGet$pwd() {
        return pwd;
    }

    @Override
    public String realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public void realmSet$coins(String coins) {
        this.coins = coins;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isOldData(boolean isOldData) {
        this.isOldData = isOldData;
    }

    @Override
    public void realmSet$juan(String juan) {
        this.juan = juan;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$picUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public void realmSet$pwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public void realmSet$time(String time) {
        this.time = time;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }

}
