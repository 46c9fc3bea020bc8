/*
 * Logs in a guest: the identity is the device ID, and the token comes from the server's
 * createGuest endpoint, which is sent package and device fields. getIdentity stores the login type
 * in a static field and returns the identity at once. getToken builds the request parameters,
 * then, on subscription on the IO scheduler, makes sure a UUID exists and logs a start event. It
 * then calls the server, parses the JSON into a Result and logs a success or failure event. Call
 * getIdentity before getToken, because getToken reads the login type that only getIdentity sets.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.barton.log.ebarton.EventType;
import com.alritra.alonesdk.internal.config.AloneConfigImpl;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.log.gasdk.GASDKManager;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 游客账号登录
 *
 * @see LoginSDKs
 * @see SDKLogin
 */
public class TyGuestSDK implements SDKLogin {
    /**
     * Static, so it is shared by every instance and holds the param of the most recent getIdentity
     * call; it stays null if getToken runs first, and null is then sent as the channel type and
     * logged.
     */
    private static String loginType;

    @Override
    public void onApplicationCreate(Application application) {
        LoginSDKs.get().regist("tyGuest", this);
    }

    @Override
    public void onAttachBaseContext(Context context, Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public Observable<IdentityInfo> getIdentity(String param, HashMap<String, String> extras) {
        loginType = param;
        IdentityInfo ic = new IdentityInfo();
        ic.extras = extras;
        ic.type = param;
        // Because the identity is the device ID, the same device always yields the same guest
        // identity.
        ic.identity = Configs.device().getDeviceId();
        return Observable.just(ic);
    }

    @Override
    public Observable<Result<TokenInfo>> getToken(IdentityInfo ic, HashMap<String, String> loginExtras) {
        // Final because the anonymous classes below capture it; it is still changed later, when
        // the uuid entry is overwritten on subscription.
        final HashMap<String, String> params = new HashMap<>();
        params.put("appId", Configs.pkg().getAppId());
        params.put("clientId", Configs.pkg().getClientId());
        params.put("deviceId", Configs.device().getDeviceId());
        params.put("phoneType", Configs.device().getPhoneType());
        params.put("deviceName", Configs.device().getDeviceName());
        params.put("mac", Configs.device().getMac());
        params.put("imei", Configs.device().getIMEI());
        params.put("imsi", Configs.device().getIMSI());
        params.put("androidId", Configs.device().getAndroidId());
        params.put("iccid", Configs.device().getICCID());
        params.put("uuid", Configs.device().getUUID());


        String sdk_login_track_id = ""; //登陆埋点所需的唯一登陆标识
        String alritra_sdklogin_interface = ""; // 调用的接口
        // A missing map, a missing key or an empty value all leave the default "". For example,
        // null loginExtras gives an empty track ID and an empty interface type.
        if (loginExtras != null && !TextUtils.isEmpty(loginExtras.get("sdk_login_track_id"))) {
            sdk_login_track_id = loginExtras.get("sdk_login_track_id");
        }
        if (loginExtras != null && !TextUtils.isEmpty(loginExtras.get("sdk_interface_type"))) {
            alritra_sdklogin_interface = loginExtras.get("sdk_interface_type");
        }

        // The track ID is always put in the map, even when empty, so the server always receives
        // the key.
        params.put("sdk_login_track_id", sdk_login_track_id);
        params.put("sdk_c_login_channel_type", loginType);

        // Final copies are taken so the anonymous classes can capture these values.
        final String loginTrackId = sdk_login_track_id;
        final String methodName = alritra_sdklogin_interface;
        // Observable.create defers this block until subscription. UUID generation and the start
        // event therefore happen at subscribe time, and again on every resubscription.
        Observable<HashMap<String, String>> createParams = Observable.create(new Observable.OnSubscribe<HashMap<String, String>>() {
            @Override
            public void call(Subscriber<? super HashMap<String, String>> subscriber) {
                String uuid = "";
                // 没有UUID时生成并保存一个新的
                if (TextUtils.isEmpty(Configs.device().getUUID())) {
                    // The generated UUID is saved through AloneConfigImpl so that later logins can
                    // take the else branch instead of generating a new one.
                    uuid = CMacAddr2.get().getUuid(Configs.ctx());
                    AloneConfigImpl.get().setUUID(uuid);
                    SDKLog.i("======1=========" + uuid);
                } else {
                    uuid = Configs.device().getUUID();
                    SDKLog.i("=======2========" + uuid);
                }
                // Replaces the uuid entry put earlier, which may have been empty.
                params.put("uuid", uuid);

                // The start event is logged before the request is sent, so each login attempt
                // records a start whatever its outcome.
                GASDKManager.getGASDK().track(EventType.LOGIN,
                        "sdk_c_login_by_sdkserver_start", SDKParamsBuilder.newInstance()
                                .append("sdk_login_channel_type", loginType)
                                .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                                .append("sdk_login_track_id", loginTrackId)
                                .append("sdk_interface_type", methodName)
                                .append("sdk_event_type", "normal"));
                subscriber.onNext(params);
            }
        });


        // subscribeOn(io) runs the create block and the request on an IO thread. The emitted map
        // is the same params object the inner code captures, so ignoring the flatMap argument
        // loses nothing.
        Observable<Result<TokenInfo>> tokenInfoResultObservable = createParams.subscribeOn(Schedulers.io()).flatMap(new Func1<HashMap<String, String>, Observable<Result<TokenInfo>>>() {
            @Override
            public Observable<Result<TokenInfo>> call(HashMap<String, String> stringStringHashMap) {
                String url = Configs.pkg().getServer();
                // The path is appended directly, so the configured server URL must end with a
                // slash.
                url = url + "open/v5/user/createGuest";
                Observable<String> result = ApiHelper.get().getString(url, params, true);
                return result.map(new Func1<String, Result<TokenInfo>>() {
                    @Override
                    public Result<TokenInfo> call(String content) {
                        Result<TokenInfo> result = Result.fromJson(content, TokenInfo.class);
                        // Success needs both code 0 and non-null data; code 0 with no data is
                        // logged as a failure.
                        if (result.getCode() == 0 && result.getData() != null) {
                            GASDKManager.getGASDK().track(EventType.LOGIN,
                                    "sdk_c_login_by_sdkserver_succ", SDKParamsBuilder.newInstance()
                                            .append("sdk_login_channel_type", loginType)
                                            .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                                            .append("sdk_login_track_id", loginTrackId)
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_event_type", "normal"));
                        } else {
                            // The failure event adds the server's code and info message and marks
                            // the event "abnormal".
                            GASDKManager.getGASDK().track(EventType.LOGIN,
                                    "sdk_c_login_by_sdkserver_fail", SDKParamsBuilder.newInstance()
                                            .append("sdk_login_channel_type", loginType)
                                            .append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
                                            .append("sdk_login_track_id", loginTrackId)
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", String.valueOf(result.getCode()))
                                            .append("sdk_error_msg", result.getInfo()));
                        }


                        // The parsed result is returned in both cases, so callers must check its
                        // code themselves; a server failure does not become an Rx error.
                        return result;
                    }
                });
            }
        });
        return tokenInfoResultObservable;
    }
}
