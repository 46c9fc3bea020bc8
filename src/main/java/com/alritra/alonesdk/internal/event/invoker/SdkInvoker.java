/*
 * Connects the SDK core to the registries of third-party SDKs in two ways. init subscribes to the
 * activity lifecycle events on RxBus and passes each one to every registered lifecycle SDK. The
 * Observable-returning methods look up an SDK by type in the matching registry and return its
 * stream. If none is found they return an error Observable carrying LoginTypeError or
 * PayTypeError, so failures arrive through onError. The void methods only log a missing SDK. Login
 * flows chain getIdentity into a shared getToken step that stamps the token with the login type
 * and tracking ids.
 */
package com.alritra.alonesdk.internal.event.invoker;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.event.RxBus;
import com.alritra.alonesdk.internal.event.UnSafeEvent;
import com.alritra.alonesdk.internal.exception.LoginTypeError;
import com.alritra.alonesdk.internal.exception.PayTypeError;
import com.alritra.alonesdk.internal.login.LoginUtil;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKExit;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.SDKExtendWithCallback;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKPay;
import com.alritra.gamecenter.android.thirdSDK.SDKSwitchAccount;
import com.alritra.gamecenter.android.thirdSDK.SDKUserInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExitSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendWithCallbackSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeMoreSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.SwitchAccountSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.UserInfoSDKs;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SdkInvoker {
    /**
     * Returns quietly when the registry gives no list and skips null entries. The other SDKLife
     * helpers below follow the same pattern.
     */
    private void callOnActivityDestroy(Activity activity){
        List<SDKDestroy> list = DestroySDKs.get().getAll();
        if(list == null)return;
        for(SDKDestroy sdkDestroy : list){
            if(sdkDestroy != null)
                sdkDestroy.onActivityDestroy(activity);
        }
    }

    private void callOnPause(Activity activity){
        List<SDKLife> list = LifeSDKs.get().getAll();
        if(list == null)return;
        for(SDKLife sdkLife : list){
            if(sdkLife != null)
                sdkLife.onPause(activity);
        }
    }

    /**
     * Calls every SDKLifeMore entry in registry order. A null or empty list does nothing.
     */
    private void callOnRestart(){
        List<SDKLifeMore> list = LifeMoreSDKs.get().getAll();
        if(list != null && list.size() > 0){
            for(SDKLifeMore sdkLife : list){
                sdkLife.onRestart();
            }
        }
    }

    private void callOnStop(){
        List<SDKLifeMore> list = LifeMoreSDKs.get().getAll();
        if(list != null && list.size() > 0){
            for(SDKLifeMore sdkLife : list){
                sdkLife.onStop();
            }
        }
    }

    private void callOnStart(){
        List<SDKLifeMore> list = LifeMoreSDKs.get().getAll();
        if(list != null && list.size() > 0){
            for(SDKLifeMore sdkLife : list){
                sdkLife.onStart();
            }
        }
    }

    private void callOnNewIntent(Intent intent ){
        List<SDKLifeMore> list = LifeMoreSDKs.get().getAll();
        if(list != null && list.size() > 0){
            for(SDKLifeMore sdkLife : list){
                sdkLife.onNewIntent(intent);
            }
        }
    }

    private void callOnResume(Activity activity){
        List<SDKLife> list = LifeSDKs.get().getAll();
        if(list == null)return;
        for(SDKLife sdkLife : list){
            if(sdkLife != null)
                sdkLife.onResume(activity);
        }
    }

    private void callOnActivityResult(SDKLife.ActivityResult result){
        List<SDKLife> list = LifeSDKs.get().getAll();
        if(list == null)return;
        for(SDKLife sdkLife : list){
            if(sdkLife != null)
                sdkLife.onActivityResult(result);
        }
    }

    /**
     * Each name must equal the string its publisher uses, because RxBus keys subjects by name and
     * casts payloads unchecked. Calling init twice adds a second set of subscribers, so each
     * lifecycle SDK would then be called twice per event.
     */
    public void init(){

        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_DESTROY") {
            @Override
            public void onNext(Activity act) {
                callOnActivityDestroy(act);
            }
        });

        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_PAUSE") {
            @Override
            public void onNext(Activity act) {
                callOnPause(act);
            }
        });

        // The activity payload is ignored, because the SDKLifeMore restart, stop and start
        // callbacks take no arguments.
        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_RESTART") {
            @Override
            public void onNext(Activity act) {
                callOnRestart();
            }
        });

        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_STOP") {
            @Override
            public void onNext(Activity act) {
                callOnStop();
            }
        });

        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_START") {
            @Override
            public void onNext(Activity act) {
                callOnStart();
            }
        });

        RxBus.get().subscribe(new UnSafeEvent<Intent>("ON_NEW_INTENT") {
            @Override
            public void onNext(Intent intent) {
                callOnNewIntent(intent);
            }
        });

        RxBus.get().subscribe(new UnSafeEvent<Activity>("ON_ACT_RESUME") {
            @Override
            public void onNext(Activity act) {
                callOnResume(act);
            }
        });

        RxBus.get().subscribe(new UnSafeEvent<SDKLife.ActivityResult>("ON_ACT_RESULT") {
            @Override
            public void onNext(SDKLife.ActivityResult result) { callOnActivityResult(result); }
        });
    }

    @NonNull
    public Observable<IdentityInfo> getIdentity(String loginType,HashMap<String,String> extras){
        // extras may be null. Only the log checks for this, and the map is passed on unchanged.
        SDKLog.i("invoke login sdk getIdentity " + loginType + "\t" +((extras == null) ? "" : extras.toString()));
        SDKLogin login = LoginSDKs.get().getSDK(loginType);
        if(login == null){
            SDKLog.i("query login sdk failed");
            return Observable.error(new LoginTypeError(loginType));
        }else {
            // The identity stream comes straight from the SDK, with no scheduling applied here.
            return login.getIdentity(loginType,extras);
        }
    }

    /**
     * Shared by getToken, loginByType and switchThirdAccount. Only a result that is ok and has
     * data is enriched. Any other result passes through unchanged.
     */
    private Observable<Result<TokenInfo>> getToken(@NonNull final IdentityInfo identityInfo, @NonNull SDKLogin login, final HashMap<String,String> extras){
        return login.getToken(identityInfo,extras).map(new Func1<Result<TokenInfo>, Result<TokenInfo>>() {
            @Override
            public Result<TokenInfo> call(Result<TokenInfo> tokenInfoResult) {
                if(tokenInfoResult.getData() != null && tokenInfoResult.isOk()){
                    // The login type is taken from the identity, and auto is derived from the
                    // extras by LoginUtil.
                    tokenInfoResult.getData().type = identityInfo.type;
                    tokenInfoResult.getData().auto = LoginUtil.getExtraAuto(extras);
                    // Created on demand so that the two puts below always have a map.
                    if (tokenInfoResult.getData().extras == null) {
                        tokenInfoResult.getData().extras = new HashMap<String, String>();
                    }
                    // Copies each tracking value from identityInfo.ids when it is present and
                    // non-empty, otherwise stores "". So a successful token always has both keys.
                    // Example: when ids is null, "sdk_interface_type" maps to "".
                    tokenInfoResult.getData().extras.put("sdk_interface_type",
                                                                                        identityInfo.ids != null && !TextUtils.isEmpty(identityInfo.ids.get("sdk_interface_type")) ?
                                                                                                identityInfo.ids.get("sdk_interface_type") : "");
                    tokenInfoResult.getData().extras.put("sdk_login_track_id",
                                                                                        identityInfo.ids != null && !TextUtils.isEmpty(identityInfo.ids.get("sdk_login_track_id")) ?
                                                                                                identityInfo.ids.get("sdk_login_track_id") : "");
                }
                return tokenInfoResult;
            }
        });
    }

    /**
     * @param identityInfo 登陆身份识别标识
     */
    @NonNull
    public Observable<Result<TokenInfo>> getToken(@NonNull final IdentityInfo identityInfo){
        // The identity's own type selects the SDK, and its own extras are passed to the token
        // step.
        SDKLog.i("invoke login sdk getToken " + identityInfo.type + "\t" +identityInfo.identity + "\t" +((identityInfo.extras == null) ? "" :identityInfo.extras.toString()));
        SDKLogin login = LoginSDKs.get().getSDK(identityInfo.type);
        if(login == null){
            SDKLog.i("query login sdk failed");
            return Observable.error(new LoginTypeError(identityInfo.type));
        }else {
            return getToken(identityInfo,login,identityInfo.extras);
        }
    }

    @NonNull
    public Observable<Result<TokenInfo>> loginByType(String type, final HashMap<String,String> extras){
        SDKLog.i("invoke login sdk loginByType " + type + "\t" +((extras == null) ? "" : extras.toString()));
        final SDKLogin login = LoginSDKs.get().getSDK(type);
        if(login == null) {
            SDKLog.i("query login sdk failed");
            return Observable.error(new LoginTypeError(type));
        }else {
            // The SDK is resolved once up front. Each emitted identity becomes a token request on
            // that same SDK, using the caller's extras.
            return login.getIdentity(type,extras).flatMap(new Func1<IdentityInfo, Observable<Result<TokenInfo>>>() {
                @Override
                public Observable<Result<TokenInfo>> call(IdentityInfo identityInfo) {
                    return getToken(identityInfo,login,extras);
                }
            });
        }
    }

    @NonNull
    public Observable<PayResult> payByType(String type, OrderInfo orderInfo){
        // Only the lookup happens here. The pay SDK's stream is returned as it is, with no
        // scheduling.
        SDKPay pay = PaySDKs.get().getSDK(type);
        if(pay == null){
            SDKLog.i("query pay sdk failed [" + type + "]");
            return Observable.error(new PayTypeError(type));
        }else {
            return pay.pay(type,orderInfo);
        }
    }

    @NonNull
    public Observable<PayResult> payByTypeNew(String type, PayReq payReq) {
        // Same lookup as payByType, but the SDK receives a PayReq through its other pay overload.
        SDKPay pay = PaySDKs.get().getSDK(type);
        if(pay == null){
            SDKLog.i("query pay sdk failed [" + type + "]");
            return Observable.error(new PayTypeError(type));
        }else {
            return pay.pay(type,payReq);
        }
    }

    @NonNull
    public Observable<Result<TokenInfo>> switchThirdAccount(String type, final HashMap<String,String> extras){
        // A missing switch-account SDK is reported as LoginTypeError. The object is also passed
        // where an SDKLogin is expected, so it supplies the token step too.
        final SDKSwitchAccount switchAccount = SwitchAccountSDKs.get().getSDK(type);
        if(switchAccount == null) {
            SDKLog.i("query switchAccount sdk failed");
            return Observable.error(new LoginTypeError(type));
        }else {
            return switchAccount.switchAccount(type,extras).flatMap(new Func1<IdentityInfo, Observable<Result<TokenInfo>>>() {
                @Override
                public Observable<Result<TokenInfo>> call(IdentityInfo identityInfo) {
                    // Unlike loginByType, the token step uses the extras carried on the identity,
                    // not the caller's extras.
                    return getToken(identityInfo,switchAccount,identityInfo.extras);
                }
            });
        }
    }

    public void exitGame(String type){
        // A missing SDK is only logged, and the caller gets no result or error.
        SDKExit sdkExit = ExitSDKs.get().getSDK(type);
        if(sdkExit == null){
            SDKLog.e("The corresponding SDK was not found, please confirm sdkname");
            return;
        }
        sdkExit.exitGame();
    }

    public void logoutAccount(String type){
        SDKExit sdkExit = ExitSDKs.get().getSDK(type);
        if(sdkExit == null){
            SDKLog.e("The corresponding SDK was not found, please confirm sdkname");
            return;
        }
        sdkExit.logoutAccount();
    }

    /**
     * 第三方扩展接口
     * @param sdkName 第三方sdk名
     * @param command 自定义命令或参数
     */
    public void thirdExtend(String sdkName, String command){
        SDKExtend extend = ExtendSDKs.get().getSDK(sdkName);
        if(extend == null){
            SDKLog.e("未找到对应的SDK，请确认sdkName");
            return;
        }
        extend.command(sdkName, command);
    }

    /**
     * 第三方扩展接口（带返回值）
     * @param sdkName 第三方sdk名
     * @param command 自定义命令或参数
     * @param callback 回调接口
     */
    public void thirdExtendWithCallback(String sdkName, String command, Callback<String> callback){
        // When no SDK is found, the method logs and returns without invoking callback.
        SDKExtendWithCallback extend = ExtendWithCallbackSDKs.get().getSDK(sdkName);
        if(extend == null){
            SDKLog.e("未找到对应的SDK，请确认sdkName");
            return;
        }
        extend.command(sdkName, command, callback);
    }

    public Observable<HashMap<String,String>> getPayInfo(String type){
        SDKPay pay = PaySDKs.get().getSDK(type);
        if(pay == null){
            SDKLog.i("query pay sdk failed [" + type + "]");
            return Observable.error(new PayTypeError(type));
        }else {
            return pay.getPayInfo(type);
        }
    }

    public Observable<HashMap<String,String>> getUserInfo(String type){
        SDKUserInfo userInfo = UserInfoSDKs.get().getSDK(type);
        if(userInfo == null){
            SDKLog.i("query userInfo sdk failed");
            return Observable.error(new LoginTypeError(type));
        } else{
            // This is the only method that sets threads: the SDK's work is subscribed on the
            // computation scheduler, and results are delivered on the Android main thread.
            return userInfo.getUserInfo(type).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
        }
    }

}
