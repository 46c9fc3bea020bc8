/*
 * Keeps a detached, plain-Java copy of an AloneLoginData row that can still be held and serialized
 * after the Realm that produced it is closed. read copies every field out of a live managed
 * object. write builds a new unmanaged AloneLoginData from the held values for the caller to
 * persist. The SerializedName annotations give Gson the JSON key for each field.
 */
package com.alritra.alonesdk.internal.data.local;

import com.google.gson.annotations.SerializedName;

public class AloneLoginDataWrapper implements RealmObjectWrapper<AloneLoginData> {

    /**
     * A single object shared by every caller, with all fields null and auto false; any read call
     * or setter used on it is seen by all of them.
     */
    public static final AloneLoginDataWrapper EMPTY = new AloneLoginDataWrapper();

    @SerializedName("userId")
    private String id;
    @SerializedName("userName")
    private String name;
    @SerializedName("Token")
    private String token;
    @SerializedName("passWord")
    private String pwd;
    /**
     * phone, time and pkName carry no SerializedName, so Gson uses the field names themselves as
     * JSON keys.
     */
    private String phone;
    private String time;
    @SerializedName("snsInfo")
    private String snsInfo;
    @SerializedName("headUrl")
    private String picUrl;
    @SerializedName("autoLogin")
    private boolean auto;
    @SerializedName("loginType")
    private String type;
    private String pkName;

    public String getId() {
        return id;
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

    public String getPkName() {
        return pkName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSnsInfo() {
        return snsInfo;
    }

    public String getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public boolean isAuto() {
        return auto;
    }

    @Override
    public void read(AloneLoginData data) {
        if (data == null || !data.isLoaded() || !data.isValid()) {
            return;
        }
        this.id = data.getId();
        this.name = data.getName();
        this.token = data.getToken();
        this.pwd = data.getPwd();
        this.phone = data.getPhone();
        this.time = data.getTime();
        this.snsInfo = data.getSnsInfo();
        this.picUrl = data.getPicUrl();
        this.auto = data.isAuto();
        this.type = data.getType();
        this.pkName = data.getPkName();
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSnsInfo(String snsInfo) {
        this.snsInfo = snsInfo;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Token and password print only as *** or null, so a logged wrapper shows whether they are set
     * but not their values.
     */
    @Override
    public String toString() {
        return "AloneLoginDataWrapper{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", token=" + (token == null ? "null" : "'***'") +
                ", pwd=" + (pwd == null ? "null" : "'***'") +
                ", phone='" + phone + '\'' +
                ", time='" + time + '\'' +
                ", snsInfo='" + snsInfo + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", auto=" + auto +
                ", type='" + type + '\'' +
                ", pkName='" + pkName + '\'' +
                '}';
    }

    /**
     * Returns a new unmanaged object that holds a copy of every field. Nothing reaches the
     * database until the caller stores it in a Realm, and a null id passes through unchanged.
     */
    @Override
    public AloneLoginData write() {
        AloneLoginData data = new AloneLoginData();
        data.setId(this.id);
        data.setName(this.name);
        data.setToken(this.token);
        data.setPwd(this.pwd);
        data.setPhone(this.phone);
        data.setTime(this.time);
        data.setSnsInfo(this.snsInfo);
        data.setPicUrl(this.picUrl);
        data.setAuto(this.auto);
        data.setType(this.type);
        data.setPkName(this.pkName);
        return data;
    }

}
