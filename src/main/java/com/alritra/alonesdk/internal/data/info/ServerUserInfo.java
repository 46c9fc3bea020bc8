/*
 * Plain fields for one userList entry; each entry carries its own token.
 */
package com.alritra.alonesdk.internal.data.info;

/**
 * One account in the server's userList.
 */
public class ServerUserInfo {
    public String id;
    public String userName;
    public String mobile;
    public String purl;
    public String token;
    public String snsInfo;
}
