/*
 * SDK interface returning user information, by type, as a string map.
 */
package com.alritra.gamecenter.android.thirdSDK;

import java.util.HashMap;

import rx.Observable;

public interface SDKUserInfo extends SDKBase {
    Observable<HashMap<String, String>> getUserInfo(String type);
}
