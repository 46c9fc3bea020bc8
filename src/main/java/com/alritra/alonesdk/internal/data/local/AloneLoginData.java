/*
 * Holds one saved login account as a Realm row keyed by user id, built either from a LoginInfo
 * login result or from a ServerUserInfo record. The two static factories copy the account fields,
 * stamp the time with the current epoch milliseconds written as decimal text, and mark the account
 * for auto login; type and pkName are left null for the caller to fill. Every public getter and
 * setter goes through the realmGet$ and realmSet$ accessors. Here those accessors only read and
 * write the plain fields, while a Realm proxy subclass overrides them so that a managed instance
 * reads and writes the database.
 */
package com.alritra.alonesdk.internal.data.local;

import android.text.TextUtils;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.ServerUserInfo;

import io.realm.AloneLoginDataRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class AloneLoginData extends RealmObject implements AloneLoginDataRealmProxyInterface {

    /**
     * Primary key, so the database keeps at most one row per user id; both factories take it
     * straight from the source info object.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String token;
    private String pwd;
    private String phone;
    private String time;
    private String snsInfo;
    private String picUrl;
    /**
     * Auto-login flag; both factories set it to true.
     */
    private boolean auto;
    private String type;
    private String pkName;

    public AloneLoginData() {
        // When Realm creates this class as its generated proxy, the proxy's object context is
        // injected here before any accessor runs; a plain new instance skips this and stays
        // unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public static AloneLoginData fromLoginInfo(LoginInfo info) {
        AloneLoginData data = new AloneLoginData();
        data.setId(info.userId);
        data.setToken(info.token);
        data.setName(info.userName);
        data.setPhone(info.mobile);
        data.setPicUrl(info.avatar);
        data.setPwd(info.userPwd);
        // A missing sns id becomes an empty string instead of null, so rows built by this factory
        // always hold a non-null snsInfo.
        data.setSnsInfo(TextUtils.isEmpty(info.snsId) ? "" : info.snsId);
        // Time is stored as text by appending the epoch milliseconds to an empty string, so 1500
        // ms becomes "1500".
        data.setTime(System.currentTimeMillis() + "");
        data.setAuto(true);
        return data;
    }

    /**
     * ServerUserInfo brings no password, so pwd is stored as an empty string rather than null, and
     * the avatar is taken from purl; type and pkName stay null as in fromLoginInfo.
     */
    public static AloneLoginData fromServerUserInfo(ServerUserInfo info) {
        AloneLoginData data = new AloneLoginData();
        data.setId(info.id);
        data.setName(info.userName);
        data.setPhone(info.mobile);
        data.setTime(System.currentTimeMillis() + "");
        data.setPwd("");
        data.setPicUrl(info.purl);
        data.setToken(info.token);
        data.setSnsInfo(TextUtils.isEmpty(info.snsInfo) ? "" : info.snsInfo);
        data.setAuto(true);
        return data;
    }

    public String getId() {
        return realmGet$id();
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

    public String getPkName() {
        return realmGet$pkName();
    }

    public String getPwd() {
        return realmGet$pwd();
    }

    public String getSnsInfo() {
        return realmGet$snsInfo();
    }

    public String getTime() {
        return realmGet$time();
    }

    public String getToken() {
        return realmGet$token();
    }

    public String getType() {
        return realmGet$type();
    }

    public boolean isAuto() {
        return realmGet$auto();
    }

    public void setAuto(boolean auto) {
        realmSet$auto(auto);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    public void setPicUrl(String picUrl) {
        realmSet$picUrl(picUrl);
    }

    public void setPkName(String pkName) {
        realmSet$pkName(pkName);
    }

    public void setPwd(String pwd) {
        realmSet$pwd(pwd);
    }

    public void setSnsInfo(String snsInfo) {
        realmSet$snsInfo(snsInfo);
    }

    public void setTime(String time) {
        realmSet$time(time);
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    /**
     * These accessors implement the generated proxy interface and, on an unmanaged object, simply
     * return or assign the fields. The public getters and setters above call them instead of
     * touching the fields, which keeps managed objects reading and writing the database.
     */
    @Override
    public boolean realmGet$auto() {
        return auto;
    }

    @Override
    public String realmGet$id() {
        return id;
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
    public String realmGet$pkName() {
        return pkName;
    }

    @Override
    public String realmGet$pwd() {
        return pwd;
    }

    @Override
    public String realmGet$snsInfo() {
        return snsInfo;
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
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$auto(boolean auto) {
        this.auto = auto;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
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
    public void realmSet$pkName(String pkName) {
        this.pkName = pkName;
    }

    @Override
    public void realmSet$pwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public void realmSet$snsInfo(String snsInfo) {
        this.snsInfo = snsInfo;
    }

    @Override
    public void realmSet$time(String time) {
        this.time = time;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

}
