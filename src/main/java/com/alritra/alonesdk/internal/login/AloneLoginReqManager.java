/*
 * Builds the parameter map for each user endpoint and sends it through ApiHelper. The reply is
 * then turned into a typed Result. Every request also carries appId, clientId and deviceId.
 * User-bound calls read uid, token and authorCode from AloneLoginStatus at call time, so they act
 * on whoever is logged in at that moment.
 */
package com.alritra.alonesdk.internal.login;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.AvatarInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamesdk.util.LanguageUtil;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

/**
 * One server request per member, against Configs.pkg().getServer(). Results arrive on the main
 * thread (ApiHelper's scheduling); a failed request still gives a Result, whose code callers check.
 */
public class AloneLoginReqManager {

    private AloneLoginReqManager() {
    }

    public static AloneLoginReqManager get() {
        return CREATOR.INSTANCE;
    }

    /**
     * Adds appId, clientId and deviceId to the map it is given, so these always override
     * same-named caller extras. The map is changed in place.
     */
    private Observable<String> request(String path, HashMap<String, String> params) {
        params.put("appId", Configs.pkg().getAppId());
        params.put("clientId", Configs.pkg().getClientId());
        params.put("deviceId", Configs.device().getDeviceId());
        // The paths have no leading slash, so the configured server address has to end with one;
        // for example a base ending in "/" plus "open/v5/user/bindSns".
        return ApiHelper.get().getString(Configs.pkg().getServer() + path, params, true);
    }

    /**
     * Parses the raw reply into Result<T> with clazz as the result type; Void is used where only
     * code and info matter.
     */
    private <T> Observable<Result<T>> request(String path, HashMap<String, String> params, final Class<T> clazz) {
        return request(path, params).map(new Func1<String, Result<T>>() {
            @Override
            public Result<T> call(String content) {
                return Result.fromJson(content, clazz);
            }
        });
    }

    /**
     * The logged-in user's uid, token and authorCode, for the requests that act on that user.
     */
    private HashMap<String, String> userParams() {
        HashMap<String, String> params = new HashMap<>();
        TokenInfo tokenInfo = AloneLoginStatus.get().getTokenInfo();
        params.put("uid", AloneLoginStatus.get().getUid());
        // An empty string is sent when nobody is logged in; uid and authorCode are passed as
        // AloneLoginStatus returns them.
        params.put("token", tokenInfo != null ? tokenInfo.token : "");
        params.put("authorCode", AloneLoginStatus.get().getAuthCode());
        return params;
    }

    /**
     * The identity's sns ids (snsToken ...) go along with its type, snsType and identity.
     */
    private static void putIdentity(HashMap<String, String> params, IdentityInfo identityInfo) {
        // ids go in first, so a provider value named type, snsType or identity is overwritten by
        // the identity's own fields.
        if (identityInfo.ids != null) {
            params.putAll(identityInfo.ids);
        }
        params.put("type", identityInfo.type);
        params.put("snsType", identityInfo.snsType);
        params.put("identity", identityInfo.identity);
    }

    /**
     * Binds the identity to user uid; the reply carries only code and info.
     */
    public Observable<Result<Void>> bindSns(String uid, LoginInfo loginInfo, IdentityInfo identityInfo) {
        HashMap<String, String> params = new HashMap<>();
        putIdentity(params, identityInfo);
        params.put("uid", uid);
        // Unlike the other user calls, token and authorCode come from the given LoginInfo, not
        // from the current login status.
        params.put("token", loginInfo.token);
        params.put("authorCode", loginInfo.authorCode);
        return request("open/v5/user/bindSns", params, Void.class);
    }

    /**
     * The language pack (JSON text) comes back in the result's info.
     */
    public Observable<Result<Void>> getLanguageContent(String language) {
        HashMap<String, String> params = new HashMap<>();
        params.put("language", language);
        return request("open/v5/user/getLanguage", params, Void.class);
    }

    /**
     * Like getLanguageContent, and also tells the server the device's current locale.
     */
    public Observable<Result<Void>> getLocaleLanguage(String language) {
        HashMap<String, String> params = new HashMap<>();
        params.put("language", language);
        params.put("locale", LanguageUtil.getCurrentLocale(Configs.ctx()));
        return request("open/v5/user/getLanguage", params, Void.class);
    }

    /**
     * Turns a third-party identity (e.g. a Facebook user id with its snsToken) into a token of our
     * server.
     */
    public Observable<Result<TokenInfo>> getToken4Sns(IdentityInfo identityInfo, HashMap<String, String> extras) {
        // The extras are copied, so the identity and base parameters added below do not change the
        // caller's map.
        HashMap<String, String> params = extras != null ? new HashMap<>(extras) : new HashMap<String, String>();
        putIdentity(params, identityInfo);
        return request("open/v5/user/loginBySns", params, TokenInfo.class);
    }

    public Observable<Result<UserListInfo>> listUserByToken(TokenInfo tokenInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", tokenInfo.token);
        params.put("type", tokenInfo.type);
        return request("open/v5/user/listUserByToken", params, UserListInfo.class);
    }

    public Observable<Result<LoginInfo>> loginByToken(TokenInfo tokenInfo) {
        HashMap<String, String> params = new HashMap<>();
        if (tokenInfo.extras != null) {
            params.putAll(tokenInfo.extras);
        }
        params.put("token", tokenInfo.token);
        params.put("type", tokenInfo.type);
        // Uses Result.parseLoginInfo instead of fromJson so that the transient originalJson and
        // tcpsrv fields of LoginInfo get filled.
        return request("open/v5/user/loginByToken", params).map(new Func1<String, Result<LoginInfo>>() {
            @Override
            public Result<LoginInfo> call(String content) {
                return Result.parseLoginInfo(content);
            }
        });
    }

    /**
     * avatar is the picture's path; hd asks for the high-definition version.
     */
    public Observable<Result<AvatarInfo>> setAvatar(String avatar, boolean hd) {
        HashMap<String, String> params = userParams();
        params.put("avatar", avatar);
        params.put("hd", String.valueOf(hd));
        return request("open/v5/user/setAvatar", params, AvatarInfo.class);
    }

    /**
     * userInfo is the value to store for the logged-in user (the language, when called from
     * setLocaleUserInfo); extras go along as further parameters.
     */
    public Observable<Result<AvatarInfo>> setUserInfo(String userInfo, HashMap<String, String> extras) {
        // Order matters: caller extras first, then the user's uid, token and authorCode overwrite
        // any same keys, then userInfo.
        HashMap<String, String> params = extras != null ? new HashMap<>(extras) : new HashMap<String, String>();
        params.putAll(userParams());
        params.put("userInfo", userInfo);
        return request("open/v5/user/setUserInfo", params, AvatarInfo.class);
    }

    /**
     * Holder class for the lazy, thread-safe singleton returned by get().
     */
    private static final class CREATOR {
        private static final AloneLoginReqManager INSTANCE = new AloneLoginReqManager();
    }
}
