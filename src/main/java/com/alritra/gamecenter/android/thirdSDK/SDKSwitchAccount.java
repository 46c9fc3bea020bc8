/*
 * switchAccount emits the new account's identity, which stands in for getIdentity's result in a
 * login.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.login.IdentityInfo;

import java.util.HashMap;

import rx.Observable;

/**
 * A login channel that can switch to another account; the token step is its getToken.
 */
public interface SDKSwitchAccount extends SDKLogin {
    Observable<IdentityInfo> switchAccount(String type, HashMap<String, String> extras);
}
