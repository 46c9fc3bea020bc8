/*
 * Typed payload for the two user requests; it holds just the purl field.
 */
package com.alritra.alonesdk.internal.data.info;

/**
 * Reply of open/v5/user/setAvatar and open/v5/user/setUserInfo; callers only check that it came.
 */
public class AvatarInfo {
    public String purl;
}
