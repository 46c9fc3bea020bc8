/*
 * Login channel interface in two chained steps: getToken takes the IdentityInfo that getIdentity
 * emitted and returns the server's Result wrapping a TokenInfo.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;

import java.util.HashMap;

import rx.Observable;

/**
 * A login channel: first the identity from the channel, then the SDK server's token for it.
 */
public interface SDKLogin extends SDKBase {
    Observable<IdentityInfo> getIdentity(String param, HashMap<String, String> extras);

    Observable<Result<TokenInfo>> getToken(IdentityInfo ic, HashMap<String, String> loginExtras);
}
