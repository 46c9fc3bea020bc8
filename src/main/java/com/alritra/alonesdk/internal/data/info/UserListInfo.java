/*
 * Wraps the userList array of the user-list reply.
 */
package com.alritra.alonesdk.internal.data.info;

import java.util.List;

/**
 * Reply of open/v5/user/listUserByToken.
 */
public class UserListInfo {
    public List<ServerUserInfo> userList;
}
