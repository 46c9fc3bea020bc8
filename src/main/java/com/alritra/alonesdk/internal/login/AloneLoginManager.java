/*
 * Runs the SDK's login flows: it gets a token from the third-party invoker, from a stored local
 * account, or from the current login status, exchanges it with the server through
 * AloneLoginReqManager, and records the outcome in AloneLoginStatus. Most flows that change the
 * login end in loginByTokenAndSync, whose UpdateLoginStatusFunc turns a failed or empty server
 * result, or a failed local save, into an error in the stream. Profile edits (bindSns,
 * setUserInfo, updateAvatar) first require a login held in AloneLoginStatus, and after the server
 * accepts them they log in again with the current token so the stored status picks up the change.
 * refreshUserInfo does the same for the account list through UpdateUserListStatusFunc.
 */
package com.alritra.alonesdk.internal.login;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.internal.data.info.AvatarInfo;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.AloneIllegalError;
import com.alritra.alonesdk.internal.exception.AloneRuntimeError;
import com.alritra.alonesdk.internal.exception.BindSnsError;
import com.alritra.alonesdk.internal.exception.GetTokenError;
import com.alritra.alonesdk.internal.exception.GuestLoginError;
import com.alritra.alonesdk.internal.exception.NeedLoginError;
import com.alritra.alonesdk.internal.exception.SwitchIllegalError;
import com.alritra.alonesdk.internal.exception.SyncLoginInfoError;
import com.alritra.alonesdk.internal.exception.SyncUserListError;
import com.alritra.alonesdk.internal.exception.TokenError;
import com.alritra.alonesdk.internal.exception.TokenUserListError;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.LanguageUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AloneLoginManager {

    private AloneLoginManager() {
    }

    /**
     * Returns the one shared instance, which is built when the CREATOR holder class is first
     * initialised, so it is created lazily on the first call.
     */
    public static AloneLoginManager get() {
        return CREATOR.INSTANCE;
    }

    /**
     * Fetches the user list for the token; UpdateUserListStatusFunc raises an error on a non-ok or
     * empty result or a failed local save, and otherwise passes the result through unchanged.
     */
    private Observable<Result<UserListInfo>> refreshUserInfo(TokenInfo tokenInfo) {
        return listUserByToken(tokenInfo).map(new UpdateUserListStatusFunc(tokenInfo));
    }

    /**
     * Three guards run before any request: a token must be held, and uid must match both getUid()
     * and the held LoginInfo's userId. After the server accepts the bind, the user logs in again
     * with the held token so the status reflects the new binding.
     */
    public Observable<Result<LoginInfo>> bindSns(final String uid,
                                                 final IdentityInfo identityInfo) {
        TokenInfo tInfo = AloneLoginStatus.get().getTokenInfo();
        if (tInfo == null) {
            return Observable.error(
                    new NeedLoginError(AloneSdk.getConfigs().getLangContent().get(
                            "bind_account")));
        }
        // getUid() returns "" when nothing is logged in, so an empty uid passes this check only if
        // the held LoginInfo has an empty userId.
        if (!TextUtils.equals(uid, AloneLoginStatus.get().getUid())) {
            return Observable.error(new RuntimeException(
                    AloneSdk.getConfigs().getLangContent().get(
                            "login_status_not_match")));
        }
        final LoginInfo loginInfo = AloneLoginStatus.get().getLoginInfo();
        SDKLog.i("AloneLoginStatus.get().loginInfo() ===> " + loginInfo.toString());
        if (!loginInfo.userId.equals(uid)) {
            return Observable.error(new RuntimeException(
                    AloneSdk.getConfigs().getLangContent().get(
                            "login_status_not_match")));
        }
        return AloneLoginReqManager.get().bindSns(uid, loginInfo, identityInfo)
                .flatMap(new Func1<Result<Void>, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(Result<Void> result) {
                        if (!result.isOk()) {
                            throw new BindSnsError(uid, identityInfo, result);
                        }
                        // The token is read again from the status when the bind response arrives;
                        // it is not the tInfo captured before the request.
                        return loginByTokenAndSync(AloneLoginStatus.get().getTokenInfo());
                    }
                });
    }

    public void exitGame(String extra) {
        ThirdSDKManager.get().getInvoker().exitGame(extra);
    }

    public Observable<IdentityInfo> getIdentity(String type,
                                                HashMap<String, String> extra) {
        return ThirdSDKManager.get().getInvoker().getIdentity(type, extra);
    }

    public Observable<Result<Void>> getLanguageContent(final String language) {
        return AloneLoginReqManager.get().getLanguageContent(language);
    }

    @NonNull
    public Observable<Result<Void>> getLocaleLanguage(Context context, String language) {
        return AloneLoginReqManager.get().getLocaleLanguage(language);
    }

    @NonNull
    public Observable<Result<UserListInfo>> listUserByToken(TokenInfo tokenInfo) {
        return AloneLoginReqManager.get().listUserByToken(tokenInfo);
    }

    /**
     * Two steps: the invoker turns the identity into a token, then that token is exchanged for a
     * login and saved to the status.
     */
    public Observable<Result<LoginInfo>> loginByIdentity(final IdentityInfo identityInfo) {
        // 1. get token from 3rd
        SDKLog.i("login by identity : " + identityInfo.type + "\t" + identityInfo.identity);
        return ThirdSDKManager.get().getInvoker().getToken(identityInfo)
                .flatMap(new Func1<Result<TokenInfo>, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(Result<TokenInfo> tokenInfoResult) {
                        // An ok result that carries no token counts as a failure, just like a
                        // non-ok result.
                        if (!tokenInfoResult.isOk() || tokenInfoResult.getData() == null) {
                            throw new GetTokenError(tokenInfoResult, identityInfo);
                        }
                        // 2. login by token
                        return loginByTokenAndSync(tokenInfoResult.getData());
                    }
                });
    }

    /**
     * Performs only the server exchange and leaves AloneLoginStatus unchanged; loginByTokenAndSync
     * adds the status update.
     */
    @NonNull
    public Observable<Result<LoginInfo>> loginByToken(TokenInfo tokenInfo) {
        return AloneLoginReqManager.get().loginByToken(tokenInfo);
    }

    public Observable<Result<LoginInfo>> loginByTokenAndSync(TokenInfo tokenInfo) {
        // login by token, then save the result to the login status (fails if saving fails)
        return loginByToken(tokenInfo).map(new UpdateLoginStatusFunc(tokenInfo));
    }

    public void logoutAccount(String extra) {
        ThirdSDKManager.get().getInvoker().logoutAccount(extra);
    }

    /**
     * 刷新用户数据
     */
    public Observable<Result<UserListInfo>> refreshUserInfo() {
        // The body runs on the io scheduler and blocks twice: once to read the last stored account
        // and once for the refreshed user list. There are three outcomes: no stored account, a
        // stored token, or a stored account without a token.
        return Observable.<Result<UserListInfo>>create(new Observable.OnSubscribe<Result<UserListInfo>>() {
            @Override
            public void call(Subscriber<? super Result<UserListInfo>> subscriber) {
                AloneLoginDataWrapper wrapper = AloneLoginDataManager.get().getLast().toBlocking()
                        .first();
                // EMPTY is the sentinel that getLast emits when no account is stored.
                if (wrapper.equals(AloneLoginDataWrapper.EMPTY)) {
                    subscriber.onError(new AloneRuntimeError(AloneSdk.getConfigs().getLangContent().get(
                            "no_available_account")));
                } else if (!TextUtils.isEmpty(wrapper.getToken())) {
                    // Rebuilds the token from the stored token string, login type and auto flag,
                    // so the refresh uses the same credentials as the last saved login.
                    TokenInfo tokenInfo = new TokenInfo(wrapper.getToken(), wrapper.getType(),
                            wrapper.isAuto());
                    SDKLog.i("refreshUserInfo by TokenInfo : " + tokenInfo.type + "\t" +
                            tokenInfo);
                    Result<UserListInfo> infoResult = AloneLoginManager.this.refreshUserInfo(tokenInfo)
                            .toBlocking().first();
                    if (infoResult != null) {
                        subscriber.onNext(infoResult);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new AloneRuntimeError("Result is null"));
                    }
                } else {
                    subscriber.onError(new AloneRuntimeError(AloneSdk.getConfigs().getLangContent().get("no_available_token")));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        try {
                            // Only logs; doOnError does not consume the error, so the subscriber
                            // still receives it on the main thread.
                            if (throwable instanceof GuestLoginError) {
                                SDKLog.e("That's impossible! Guest login failed!");
                            }
                        } catch (Exception e) {
                            SDKLog.e("Exception while doOnError occurred [" + e.getClass()
                                    + "] : " + e.getMessage(), e);
                        }
                    }
                });
    }

    /**
     * 设置用户数据(包括语言包字段)
     */
    public Observable<Result<AvatarInfo>> setLocaleUserInfo(final Context context, final String userInfo,
                                                            final HashMap<String, String> extras) {
        // The same userInfo string is sent as the language argument of getLanguageContent and
        // later as the user info of setUserInfo. Unlike setUserInfo, this method checks for no
        // login first and does not re-sync the login status afterwards.
        return AloneLoginReqManager.get().getLanguageContent(userInfo).flatMap(new Func1<Result<Void>, Observable<Result<AvatarInfo>>>() {
            @Override
            public Observable<Result<AvatarInfo>> call(Result<Void> voidResult) {
                // An empty info string is treated as a failure because that string is the language
                // JSON that is stored next; the error carries it as its message.
                if (!voidResult.isOk() || TextUtils.isEmpty(voidResult.getInfo())) {
                    throw new AloneRuntimeError(voidResult.getInfo());
                }
                // A JSON parse failure is only printed, so the user-info request below still runs
                // and the previous language map stays in AloneSdk.
                try {
                    LanguageUtil.setLanguageContent(context, voidResult.getInfo());
                    AloneSdk.setLangContent(LanguageUtil.jsonToMap(voidResult.getInfo()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return AloneLoginReqManager.get().setUserInfo(userInfo, extras);
            }
        });
    }

    /**
     * 设置用户数据
     */
    public Observable<Result<LoginInfo>> setUserInfo(String userInfo,
                                                     HashMap<String, String> extras) {
        // Needs a held login, detected by a non-empty uid; otherwise the stream fails at once with
        // NeedLoginError.
        if (TextUtils.isEmpty(AloneLoginStatus.get().getUid())) {
            return Observable.error(
                    new NeedLoginError(AloneSdk.getConfigs().getLangContent().get(
                            "set_user_info")));
        }
        return AloneLoginReqManager.get().setUserInfo(userInfo, extras)
                .flatMap(new Func1<Result<AvatarInfo>, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(Result<AvatarInfo> result) {
                        // A non-ok result or missing avatar data fails with the server's info
                        // text; on success the login is repeated with the held token to refresh
                        // the status.
                        if (!result.isOk() || result.getData() == null) {
                            throw new AloneRuntimeError(result.getInfo());
                        }
                        // trigger sync user info
                        return loginByTokenAndSync(AloneLoginStatus.get().getTokenInfo());
                    }
                });
    }

    /**
     * 切换账号
     */
    public Observable<Result<LoginInfo>> switchAccount(final String uid) {
        // Looks up the stored account for uid, then chooses how to log in. If the stored phone
        // equals the current login's mobile and a token is stored, it logs in with that token. If
        // the stored account has no phone and no SNS info, it logs in as a guest when no token is
        // stored and with the token otherwise. Anything else fails with SwitchIllegalError.
        return AloneLoginDataManager.get().findById(uid).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<AloneLoginDataWrapper, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(AloneLoginDataWrapper loginData) {
                        final LoginInfo loginInfo = AloneLoginStatus.get().getLoginInfo();
                        // A switch needs a current login, because the phone check below compares
                        // against its mobile.
                        if (loginInfo == null) {
                            throw new NeedLoginError(AloneSdk.getConfigs().getLangContent().get(
                                    "switch_account"));
                        }
                        if (loginData.equals(AloneLoginDataWrapper.EMPTY)) {
                            throw new SwitchIllegalError(uid, null);
                        }
                        // Example: stored phone "A" with a token while the current mobile is "A"
                        // leads to a token login. Stored phone "B" while the current mobile is "A"
                        // falls through, and because the phone is non-empty it ends in
                        // SwitchIllegalError.
                        if (loginData.getPhone().equals(loginInfo.mobile) &&
                                !TextUtils.isEmpty(loginData.getToken())) {
                            TokenInfo tokenInfo = new TokenInfo(loginData.getToken(),
                                    loginData.getType(), loginData.isAuto());
                            return loginByTokenAndSync(tokenInfo);
                        }
                        if (TextUtils.isEmpty(loginData.getPhone())
                                && TextUtils.isEmpty(loginData.getSnsInfo())) {
                            // With no token stored, a fresh guest token is requested through the
                            // "tyGuest" login type, passing the stored auto flag as the extra.
                            if (TextUtils.isEmpty(loginData.getToken())) {
                                // 游客登录
                                return ThirdSDKManager
                                        .get()
                                        .getInvoker()
                                        .loginByType("tyGuest",
                                                LoginUtil.genAutoExtra(loginData.isAuto()))
                                        .flatMap(new Func1<
                                                Result<TokenInfo>,
                                                Observable<Result<LoginInfo>>>() {
                                            @Override
                                            public Observable<Result<LoginInfo>> call(
                                                    Result<TokenInfo> tokenInfoResult) {
                                                // A failed or empty guest token becomes
                                                // GuestLoginError in the stream.
                                                if (!tokenInfoResult.isOk() ||
                                                        tokenInfoResult.getData() == null) {
                                                    throw new GuestLoginError(tokenInfoResult);
                                                }
                                                // 2. login by token
                                                return loginByTokenAndSync(
                                                        tokenInfoResult.getData());
                                            }
                                        });
                            }
                            TokenInfo tokenInfo = new TokenInfo(loginData.getToken(),
                                    loginData.getType(), loginData.isAuto());
                            return loginByTokenAndSync(tokenInfo);
                        } else {
                            throw new SwitchIllegalError(uid, loginData);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 直接调用第三方切换账号方法，并用返回的token登录
     */
    public Observable<Result<LoginInfo>> switchThirdAccount(final String thirdType, HashMap<String
            , String> bundle) {
        // The invoker performs the third-party switch, and the token it returns is exchanged for a
        // login and saved to the status.
        return ThirdSDKManager.get().getInvoker()
                .switchThirdAccount(thirdType, bundle)
                .flatMap(new Func1<Result<TokenInfo>, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(Result<TokenInfo> tokenInfoResult) {
                        SDKLog.i("SwitchAccount:tokenInfo" + (tokenInfoResult.getData() != null));
                        final TokenInfo tokenInfo = tokenInfoResult.getData();
                        // An ok result fails here when the token object is missing or its token
                        // string is empty.
                        if (!tokenInfoResult.isOk() || tokenInfo == null ||
                                TextUtils.isEmpty(tokenInfo.token)) {
                            throw new GetTokenError(tokenInfoResult, null);
                        }
                        // The login type on the returned TokenInfo is overwritten with thirdType,
                        // so the status and the stored account record that type.
                        tokenInfo.type = thirdType;
                        return loginByTokenAndSync(tokenInfo);
                    }
                });
    }

    public void thirdExtend(final String params, final String msg) {
        ThirdSDKManager.get().getInvoker().thirdExtend(params, msg);
    }

    public void thirdExtendWithCallback(final String params, final String msg, Callback<String>
            callback) {
        ThirdSDKManager.get().getInvoker().thirdExtendWithCallback(params, msg, callback);
    }

    /**
     * Needs a held login and a non-empty avatar path; the hd flag is passed to the request as
     * given.
     */
    public Observable<Result<LoginInfo>> updateAvatar(String avatar, boolean hd) {
        if (TextUtils.isEmpty(AloneLoginStatus.get().getUid())) {
            return Observable.error(
                    new NeedLoginError(AloneSdk.getConfigs().getLangContent().get("set_avatar")));
        }
        if (TextUtils.isEmpty(avatar)) {
            return Observable.error(new AloneIllegalError("empty path"));
        }
        return AloneLoginReqManager.get().setAvatar(avatar, hd)
                .flatMap(new Func1<Result<AvatarInfo>, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(Result<AvatarInfo> result) {
                        // On success the login is repeated with the held token so the status picks
                        // up the new avatar.
                        if (!result.isOk() || result.getData() == null) {
                            throw new AloneRuntimeError(result.getInfo());
                        }
                        // trigger sync user info
                        return loginByTokenAndSync(AloneLoginStatus.get().getTokenInfo());
                    }
                });
    }

    private static final class CREATOR {

        private static final AloneLoginManager INSTANCE = new AloneLoginManager();

    }

    /**
     * Used as a map step after the server login. Exceptions thrown here reach the subscriber
     * through onError, and a successful result is returned unchanged.
     */
    private class UpdateLoginStatusFunc implements Func1<Result<LoginInfo>, Result<LoginInfo>> {

        private final TokenInfo mTokenInfo;

        private UpdateLoginStatusFunc(TokenInfo tokenInfo) {
            this.mTokenInfo = tokenInfo;
        }

        @Override
        public Result<LoginInfo> call(Result<LoginInfo> loginResult) {
            if (!loginResult.isOk() || loginResult.getData() == null) {
                throw new TokenError(loginResult, mTokenInfo);
            }
            // update returns false when the Realm transaction fails; the in-memory login is then
            // left as it was.
            if (!AloneLoginStatus.get().update(loginResult.getData(), mTokenInfo)) {
                throw new SyncLoginInfoError(loginResult, mTokenInfo);
            }
            return loginResult;
        }
    }

    /**
     * Same error checks as UpdateLoginStatusFunc, but the save goes through updateUserList, which
     * writes only stored accounts and never changes the current login.
     */
    private class UpdateUserListStatusFunc
            implements Func1<Result<UserListInfo>, Result<UserListInfo>> {

        private final TokenInfo mTokenInfo;

        private UpdateUserListStatusFunc(TokenInfo tokenInfo) {
            this.mTokenInfo = tokenInfo;
        }

        @Override
        public Result<UserListInfo> call(Result<UserListInfo> userListResult) {
            if (!userListResult.isOk() || userListResult.getData() == null) {
                throw new TokenUserListError(userListResult, mTokenInfo);
            }
            if (!AloneLoginStatus.get().updateUserList(userListResult.getData(), mTokenInfo)) {
                throw new SyncUserListError(userListResult, mTokenInfo);
            }
            return userListResult;
        }
    }
}
