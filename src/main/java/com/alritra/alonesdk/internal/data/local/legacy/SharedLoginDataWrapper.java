/*
 * Keeps a plain-Java copy of a LocalLoginData row that outlives the Realm it came from. read fills
 * it from a live managed row, and write produces a new unmanaged LocalLoginData carrying the same
 * values. Unlike the row, a fresh wrapper starts with a built-in avatar link in picUrl and
 * isOldData false.
 */
package com.alritra.alonesdk.internal.data.local.legacy;

import com.alritra.alonesdk.internal.data.local.RealmObjectWrapper;

public class SharedLoginDataWrapper implements RealmObjectWrapper<LocalLoginData> {

    private String id;
    private String name;
    private String coins;
    private String juan;
    private String token;
    private String pwd;
    private String phone;
    private String time;
    /**
     * This default avatar holds until read or setPicUrl replaces it; read copies the row's value
     * even when that is null, so after a read the default is gone.
     */
    private String picUrl = "http://avatar.example/avatar/head_female_2.png";
    private boolean isOldData = false;

    public String getCoins() {
        return coins;
    }

    public String getId() {
        return id;
    }

    public String getJuan() {
        return juan;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPwd() {
        return pwd;
    }

    public String getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public boolean isOldData() {
        return isOldData;
    }

    @Override
    public void read(LocalLoginData data) {
        if (data == null || !data.isLoaded() || !data.isValid()) {
            return;
        }
        this.id = data.getId();
        this.name = data.getName();
        this.coins = data.getCoins();
        this.juan = data.getJuan();
        this.token = data.getToken();
        this.pwd = data.getPwd();
        this.phone = data.getPhone();
        this.time = data.getTime();
        this.picUrl = data.getPicUrl();
        this.isOldData = data.isOldData();
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJuan(String juan) {
        this.juan = juan;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOldData(boolean oldData) {
        isOldData = oldData;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "SharedLoginDataWrapper{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", coins='" + coins + '\'' +
                ", juan='" + juan + '\'' +
                ", token=" + (token == null ? "null" : "'***'") +
                ", pwd=" + (pwd == null ? "null" : "'***'") +
                ", phone='" + phone + '\'' +
                ", time='" + time + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", isOldData=" + isOldData +
                '}';
    }

    @Override
    public LocalLoginData write() {
        LocalLoginData data = new LocalLoginData();
        data.setId(this.id);
        data.setName(this.name);
        data.setCoins(this.coins);
        data.setJuan(this.juan);
        data.setToken(this.token);
        data.setPwd(this.pwd);
        data.setPhone(this.phone);
        data.setTime(this.time);
        data.setPicUrl(this.picUrl);
        data.setOldData(this.isOldData);
        return data;
    }

}
