/*
 * Implements AloneApi by chaining RxJava observables from the login manager and the third-party
 * SDK manager, then turning their outcome into Callback codes. Login-style calls all funnel into
 * subscribeLogin: a third-party identity or a stored token becomes a server Result. Payment goes
 * to the pay type's SDK, and errors are mapped through ErrorUtil. No state is kept here apart from
 * the singleton itself.
 */
package com.alritra.alonesdk.internal;

import android.content.Context;

import com.alritra.alonesdk.AloneApi;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.TYResultSubscriber;
import com.alritra.alonesdk.TYSubscriber;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.ErrorUtil;
import com.alritra.alonesdk.internal.exception.LoginError;
import com.alritra.alonesdk.internal.login.AloneLoginManager;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.PermissionsHelper;

import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class AloneApiImpl implements AloneApi {

    private AloneApiImpl() {
    }

    /**
     * Lazy singleton: the JVM loads the CREATOR holder class, and builds the instance, only on the
     * first get(); class initialisation is thread-safe.
     */
    public static AloneApiImpl get() {
        return CREATOR.INSTANCE;
    }

    @Override
    public void bindSns(final String uid, String type, Callback<LoginInfo> callback) {
        // The identity is fetched first with an empty extras map, and only then does flatMap bind
        // it to uid. A failed or cancelled identity step therefore never reaches the bind request.
        subscribeLogin(AloneLoginManager.get().getIdentity(type, new HashMap<String, String>())
                .flatMap(new Func1<IdentityInfo, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(IdentityInfo identityInfo) {
                        return AloneLoginManager.get().bindSns(uid, identityInfo);
                    }
                }), callback);
    }

    @Override
    public boolean checkPermissions(Context context, String[] permissions, String desc) {
        return PermissionsHelper.checkAndRequestPermissions(context, permissions, desc,
                PermissionsHelper.REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void login(String type, Callback<LoginInfo> callback) {
        subscribeLogin(AloneLoginManager.get().getIdentity(type, new HashMap<String, String>())
                .flatMap(new Func1<IdentityInfo, Observable<Result<LoginInfo>>>() {
                    @Override
                    public Observable<Result<LoginInfo>> call(IdentityInfo identityInfo) {
                        return AloneLoginManager.get().loginByIdentity(identityInfo);
                    }
                }), callback);
    }

    @Override
    public void loginByToken(String token, String type, Callback<LoginInfo> callback) {
        // auto is always true here, and no identity step runs; the token goes straight to the
        // login-and-sync call.
        subscribeLogin(AloneLoginManager.get().loginByTokenAndSync(new TokenInfo(token, type, true)),
                callback);
    }

    @Override
    public void pay(PayReq payReq, final Callback<String> callback) {
        // Both subscription and delivery are on the main thread, so the pay SDK starts there and
        // the callback runs there too.
        ThirdSDKManager.get().getInvoker().payByTypeNew(payReq.payType, payReq)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TYSubscriber<PayResult>() {
                    @Override
                    public void onStart1() {
                    }

                    @Override
                    public void onError1(Throwable throwable) {
                        ErrorUtil.printStacktrace(throwable);
                        // The error is first mapped to a pay response code, for example 25 for a
                        // cancel or 38 for a missing billing point. callbackCode then maps that to
                        // 2 or 1, so cancel gives (2, 25) and anything else gives (1, code).
                        int code = ErrorUtil.payCode(throwable);
                        callback.call(ErrorUtil.callbackCode(code), Response.<String>fromThrowable(code, throwable));
                    }

                    @Override
                    public void onNext1(PayResult result) {
                        // Success always reports callback code 0 with response code 23 and the
                        // paid order id as data.
                        callback.call(0, Response.fromData(23, result.orderId));
                    }
                });
    }

    @Override
    public void thirdExtend(String sdkName, String command) {
        AloneLoginManager.get().thirdExtend(sdkName, command);
    }

    @Override
    public void thirdExtendWithCallback(String sdkName, String command, Callback<String> callback) {
        AloneLoginManager.get().thirdExtendWithCallback(sdkName, command, callback);
    }

    /**
     * A Facebook cancel arrives as LoginError("login cancel") and gives code 2; every other error
     * gives 1. The TYResultSubscriber also runs its post-login work after a success.
     */
    private void subscribeLogin(Observable<Result<LoginInfo>> login, final Callback<LoginInfo> callback) {
        login.subscribe(new TYResultSubscriber<LoginInfo>() {
            @Override
            public void onStart1() {
            }

            @Override
            public void onError1(Throwable throwable) {
                ErrorUtil.printStacktrace(throwable);
                // Both conditions must hold: a LoginError("login failed") gives 1, and so does a
                // non-LoginError carrying the message "login cancel".
                int code = throwable instanceof LoginError
                        && "login cancel".equals(throwable.getMessage()) ? 2 : 1;
                callback.call(code, Response.<LoginInfo>fromThrowable(code, throwable));
            }

            @Override
            public void onNext1(Result<LoginInfo> result) {
                // The server Result is passed through with response code 0.
                callback.call(0, Response.fromResult(0, result));
            }
        });
    }

    /**
     * Holder class for the lazy, thread-safe singleton returned by get().
     */
    private static final class CREATOR {
        private static final AloneApiImpl INSTANCE = new AloneApiImpl();
    }
}
