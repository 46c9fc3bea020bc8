/*
 * Public fields filled from the login reply. The transient ones are skipped by field-based
 * serialization and filled by hand instead.
 */
package com.alritra.alonesdk.internal.data.info;

import org.json.JSONObject;

import java.util.List;

/**
 * The server's login reply (result object of open/v5/user/loginByToken and friends).
 */
public class LoginInfo {
    public String userId;
    public String userName;
    public String token;
    /**
     * authorCode, like token, is sent back with later user requests (bindSns, setAvatar,
     * setUserInfo).
     */
    public String authorCode;
    public String mobile;
    public String avatar;
    public String userPwd;
    public String snsId;
    /** other accounts known for this device or phone */
    public List<ServerUserInfo> userList;

    /** set by Result.parseLoginInfo: the whole reply, and its tcpsrv object if present */
    public transient String originalJson;
    public transient JSONObject tcpsrv;

    @Override
    public String toString() {
        // Leaves out authorCode and userPwd and masks the token as '***', so the object can be
        // logged. userList shows only its size, with null counted as 0.
        return "LoginInfo{userId='" + userId + "', userName='" + userName + "', mobile='" + mobile
                + "', snsId='" + snsId + "', token=" + (token == null ? "null" : "'***'")
                + ", users=" + (userList == null ? 0 : userList.size()) + '}';
    }
}
