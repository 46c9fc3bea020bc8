/*
 * Uploads a push token to the backend once a user is logged in. tryToFeedToken polls the login uid
 * every ten seconds; when a real uid appears or the retries run out, it calls feedPushToken once
 * and stops polling. feedPushToken needs both a uid and an auth code. It sends the token with app
 * and device details as a request whose reply is only logged, and the five-argument form also logs
 * a "604" event through the SDK's BI logger. The index field is the poll counter, reset by each
 * tryToFeedToken call.
 */
package com.alritra.alonesdk.internal.notify;

import android.content.Context;
import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class TokenSubmit {
    /**
     * Poll counter: set to 1 when polling starts and raised by one for each emitted uid; once it
     * passes 18 the poll stops waiting for a login.
     */
    private int index = 1;

    /**
     * Returns silently when there is no uid or no auth code, so a token is never sent without a
     * login; otherwise it sends the token with the client, package, access and app ids.
     */
    private void feedPushToken(final String token, final String tokenType, String accessId, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String authorizeCode = AloneLoginStatus.get().getAuthCode();
        if (TextUtils.isEmpty(authorizeCode)) {
            return;
        }

        HashMap<String, String> tmpMap = new HashMap<>();
        tmpMap.put("type", tokenType);
        tmpMap.put("authorCode", authorizeCode);
        tmpMap.put("token", token);
        tmpMap.put("userId", uid);
        tmpMap.put("clientId", Configs.pkg().getClientId());
        tmpMap.put("package", Configs.device().getPackageName());
        tmpMap.put("accessId", accessId);
        tmpMap.put("appId", Configs.pkg().getAppId());

        // The endpoint is a path under the package config's server base.
        String submitUrl = Configs.pkg().getServer() + "open/v3/push/submitPushToken";
        ApiHelper.get().getJSON(submitUrl, tmpMap, true).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // Only code "0" counts as success; a reply with no result object or no code is
                // ignored without a log line.
                JSONObject result = jsonObject.optJSONObject("result");
                if (result != null && result.has("code")) {
                    String code = result.optString("code");
                    if (!TextUtils.isEmpty(code) && code.equals("0")) {
                        SDKLog.i("feed push token success");
                    } else {
                        SDKLog.e("feed push token failed. code:[" + code + "]");
                    }
                }
            }
        });
    }

    /**
     * Sends a larger report than the four-argument form, adding project, game and cloud ids,
     * locale, time zone and device and build details, to the push server named in AloneSdk's
     * configs.
     */
    private void feedPushToken(final String token, final String tokenType, String accessId, String uid, String projectId) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String authorizeCode = AloneLoginStatus.get().getAuthCode();
        if (TextUtils.isEmpty(authorizeCode)) {
            return;
        }
        Context con = Configs.ctx();
        HashMap<String, String> tmpMap = new HashMap<>();
        tmpMap.put("type", tokenType);
        tmpMap.put("authorCode", authorizeCode);
        tmpMap.put("token", token);
        tmpMap.put("userId", uid);
        tmpMap.put("clientId", Configs.pkg().getClientId());
        tmpMap.put("package", Configs.device().getPackageName());
        tmpMap.put("projectId", projectId);
        tmpMap.put("appId", Configs.pkg().getAppId());
        tmpMap.put("gameId", Configs.string().getGameId());
        tmpMap.put("cloudId", Configs.string().getCloudId());
        tmpMap.put("country", Util.getCountry());
        tmpMap.put("language", Util.getLanguage(con, "firebasepush"));
        tmpMap.put("timeZone", Util.getCurrentTimeZone());
        tmpMap.put("phoneType", Util.getPhoneType(con));
        tmpMap.put("deviceId", Configs.device().getDeviceId());
        tmpMap.put("deviceName", Configs.device().getDeviceName());
        tmpMap.put("mac", Configs.device().getMac());
        tmpMap.put("androidId", Configs.device().getAndroidId());
        tmpMap.put("buildName", Configs.device().getBuildName());
        tmpMap.put("buildNumber", Configs.string().getBuildNumber());
        tmpMap.put("hardwareName", Configs.device().getHardwareName());
        tmpMap.put("osVersion", Configs.device().getOsVersion());
        tmpMap.put("osName", Configs.device().getOsName());
        tmpMap.put("apiLevel", Configs.device().getApiLevel());
        tmpMap.put("appVersionName", Configs.device().getVersionName());
        tmpMap.put("appVersionCode", Configs.device().getVersionCode());
        // "1" means push permission is granted and "2" means it is not.
        tmpMap.put("pushPermission", Util.checkPushPermissions() ? "1" : "2");
        String submitUrl = AloneSdk.getConfigs().getPushServer() + "push/report_data.json";
        ApiHelper.get().getJSON(submitUrl, tmpMap, true).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                JSONObject result = jsonObject.optJSONObject("result");
                if (result != null && result.has("code")) {
                    String code = result.optString("code");
                    if (!TextUtils.isEmpty(code) && code.equals("0")) {
                        SDKLog.i("feed push token success");
                    } else {
                        SDKLog.e("feed push token failed. code:[" + code + "]");
                    }
                }
            }
        });

        // The BI event is sent right after the request starts and does not wait for its reply, so
        // it is logged even if the upload later fails. It is skipped only when the uid or
        // auth-code check above returns early.
        JSONObject dic = new JSONObject();
        try {
            dic.put("pushToken", token);
            dic.put("pushType", tokenType);
            AloneSdk.getBiLogger().reportJsonString("604", dic.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 每10秒检查一次登录状态，登录成功或超过18次后上报token
    void tryToFeedToken(final String token, final String tokenType, String accessId) {
        // An empty token or type ends here with no polling. Otherwise index restarts at 1, and a
        // ten-second interval whose first tick fires at once reads the current uid on each tick.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(tokenType)) return;
        SDKLog.i("try to feed " + tokenType + "'s push token");
        index = 1;
        Observable.interval(0, 10, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        return Observable.just(AloneLoginStatus.get().getUid());
                    }
                })
                .takeUntil(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String uid) {
                        // A uid counts as logged in when it is non-empty and not "0". On the
                        // timeout path feedPushToken is still called: with an empty uid it returns
                        // at once, and a "0" uid passes its empty check.
                        if ((!TextUtils.isEmpty(uid) && !uid.equals("0")) || index > 18) {
                            feedPushToken(token, tokenType, accessId, uid);
                        }
                        // Returning true ends the interval after this uid, so each tryToFeedToken
                        // uploads at most once. Because index rises with each emitted uid, the
                        // timeout falls near the eighteenth tick, about three minutes in.
                        return (!TextUtils.isEmpty(uid) && !uid.equals("0")) || index > 18;
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(String uid) {
                        // The post-increment logs the old value and leaves index one higher for
                        // the next stop check.
                        SDKLog.i("tryToFeedToken index " + index++);
                    }
                });
    }


    /**
     * Polls the same way as the three-argument form but ends in the five-argument feedPushToken,
     * so projectId and the device details are sent; this is the form savePushToken calls.
     */
    public void tryToFeedToken(final String token, final String tokenType, String accessId, String projectId) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(tokenType)) return;
        SDKLog.i("try to feed " + tokenType + "'s push token");
        index = 1;
        Observable.interval(0, 10, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        return Observable.just(AloneLoginStatus.get().getUid());
                    }
                })
                .takeUntil(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String uid) {
                        // Uses the same login test and timeout as the three-argument form.
                        if ((!TextUtils.isEmpty(uid) && !uid.equals("0")) || index > 18) {
                            feedPushToken(token, tokenType, accessId, uid, projectId);
                        }
                        return (!TextUtils.isEmpty(uid) && !uid.equals("0")) || index > 18;
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(String uid) {
                        SDKLog.i("tryToFeedToken index " + index++);
                    }
                });
    }
}
