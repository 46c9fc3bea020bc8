/*
 * Wraps one Retrofit call in an RxJava stream that sends the request on the IO scheduler and
 * converts the body to a String or JSONObject. It then delivers the value on the Android main
 * thread and resubscribes on failure. The Builder gathers the api, url, params, backup urls and
 * retry count, adds the common device and session params to the map, and passes everything to the
 * adapter through its setters. The deferred request and the retry predicate share the mutable url,
 * backup and retryTimes fields, so one adapter serves one request chain. Call build() first, then
 * one of get, getJSON, post or postJSON.
 */
package com.alritra.alonesdk.internal.data.server;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.LanguageUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ApiAdapter {
    /**
     * Retries left on the current url. The retry predicate counts this down only after the backup
     * list is empty.
     */
    private int retryTimes;
    private HashMap<String, String> map = null;
    private String url = null;
    /**
     * Backup urls are taken from the end of this list. It is the caller's list, and entries are
     * removed from it as they are tried.
     */
    private List<String> backup = null;
    private ApiHelper.Api api = null;


    private ApiAdapter() {
    }

    @NonNull
    private Func1<JSONObject, Boolean> getJsonPredicate() {
        return new Func1<JSONObject, Boolean>() {
            @Override
            public Boolean call(JSONObject jsonObject) {
                return jsonObject!=null;
            }
        };
    }

    @NonNull
    private Func2<Integer, Throwable, Boolean> getRetry() {
        // Every upstream error reaches this predicate, including a body that fails to parse.
        // Backups are tried first, last element first, and the shared url is switched so the next
        // deferred request goes there. When no backups remain, the plain retry count is spent on
        // the last url tried. Example: backup [a, b] with retryTimes 3 gives b, then a, then three
        // more tries on a, so six attempts in all before the error reaches the subscriber. The
        // attempt number argument is not used.
        return new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer integer, Throwable throwable) {
                if (backup!=null&&backup.size()>0){
                    url = backup.remove(backup.size()-1);
                    SDKLog.e("retry backup urls:[" + url+"]");
                    return true;
                }
                if (retryTimes> 0) {
                    retryTimes--;
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Each subscription, a retry's too, asks for the url as it is then, so a retry after a switch to
     * a backup url goes to that backup.
     */
    @NonNull
    private Func0<Observable<ResponseBody>> request(final boolean post) {
        return new Func0<Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> call() {
                return post ? api.post(url, map) : api.get(url, map);
            }
        };
    }

    @NonNull
    private Func1<String, Boolean> getStringPredicate() {
        // Empty bodies are dropped here, so an empty response completes the stream without
        // emitting anything.
        return new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s);
            }
        };
    }

    @NonNull
    private Func1<ResponseBody, JSONObject> responseToJson() {
        return new Func1<ResponseBody, JSONObject>() {
            @Override
            public JSONObject call(ResponseBody responseBody) {
                // Read and parse failures are rethrown unchecked so they surface as onError and go
                // through the retry predicate. ResponseBody.string() consumes the body, so it can
                // be read only once.
                try {
                    String json = responseBody.string();
                    SDKLog.i("[RESPONSE]", json);
                    return new JSONObject(json);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    @NonNull
    private Func1<ResponseBody, String> responseToString() {
        return new Func1<ResponseBody, String>() {
            @Override
            public String call(ResponseBody responseBody) {
                try {
                    String json = responseBody.string();
                    SDKLog.i("[RESPONSE]", json);
                    return json;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    /**
     * The raw body text arrives on the main thread. Conversion runs on the IO thread because map
     * comes before observeOn. retry resubscribes the whole chain, so defer reissues the request
     * with whatever url is current. With no api set, the exception is thrown when this method is
     * called, not on subscription.
     */
    public Observable<String> get() {
        if (api!=null) {
            return Observable.defer(request(false))
                    .subscribeOn(Schedulers.io())
                    .map(responseToString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(getStringPredicate())
                    .retry(getRetry());
        }else {
            throw new NullPointerException("create GameUtilService failed");
        }
    }

    /**
     * Same chain as get() with a GET request, but the body is parsed into a JSONObject. Invalid
     * JSON counts as a failure and triggers the retry predicate.
     */
    public Observable<JSONObject> getJSON() {
        if (api!=null) {
            return Observable.defer(request(false))
                    .subscribeOn(Schedulers.io())
                    .map(responseToJson())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(getJsonPredicate())
                    .retry(getRetry());
        }else {
            throw new NullPointerException("create GameUtilService failed");
        }
    }

    /**
     * POST variant of get(). The params still travel as query parameters, because of how Api
     * declares them.
     */
    public Observable<String> post() {
        if (api!=null) {
            return Observable.defer(request(true))
                    .subscribeOn(Schedulers.io())
                    .map(responseToString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(getStringPredicate())
                    .retry(getRetry());
        }else {
            throw new NullPointerException("create GameUtilService failed");
        }
    }

    /**
     * POST variant of getJSON(), with the same parse-failure retry behaviour.
     */
    public Observable<JSONObject> postJSON() {
        if (api!=null) {
            return Observable.defer(request(true))
                    .subscribeOn(Schedulers.io())
                    .map(responseToJson())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(getJsonPredicate())
                    .retry(getRetry());
        }else {
            throw new NullPointerException("create GameUtilService failed");
        }
    }

    public void setApi(ApiHelper.Api api) {
        this.api = api;
    }

    public void setBackup(List<String> backup) {
        this.backup = backup;
    }

    public void setMap(HashMap<String, String> map) {
        // Null values are replaced by empty strings in the caller's own map before it is stored. A
        // null map stays null.
        if (map!=null){
            for (String key :map.keySet()) {
                if (map.get(key)==null){
                    map.put(key,"");
                }
            }
        }
        this.map = map;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public static final class Builder {
        /**
         * Used unless withRetryTimes overrides it, so the backup overloads in ApiHelper get three
         * extra attempts after their backups.
         */
        private int retryTimes = 3;
        private HashMap<String, String> map = null;
        private String url = null;
        private List<String> backup = null;
        private ApiHelper.Api api = null;

        private Builder() {
        }

        public static Builder anApiAdapter() {
            return new Builder();
        }

        /**
         * The values go through the adapter's setters, so setMap's null-to-empty replacement
         * applies to the map.
         */
        public ApiAdapter build() {
            ApiAdapter apiAdapter = new ApiAdapter();
            apiAdapter.setMap(map);
            apiAdapter.setUrl(url);
            apiAdapter.setBackup(backup);
            apiAdapter.setRetryTimes(retryTimes);
            apiAdapter.setApi(api);
            return apiAdapter;
        }

        public Builder withApi(ApiHelper.Api api) {
            this.api = api;
            return this;
        }

        public Builder withBackup(List<String> backup) {
            this.backup = backup;
            return this;
        }

        /**
         * Adds locale, device, version and session fields to the caller's map and keeps that same
         * map. These overwrite any same-named keys the caller set, except the login and order
         * track ids, which are filled only when absent and default to an empty string. The map
         * must be non-null, since put is called on it directly.
         */
        public Builder withMap(HashMap<String, String> map) {
            map.put("lang", LanguageUtil.getLocaleLanguage(ThirdSDKManager.get().getContext()));
            map.put("country", Locale.getDefault().getCountry());
            map.put("original_deviceid", Configs.device().getOriginalDeviceId());
            map.put("google_id", Configs.device().getGoogleAdid());
            map.put("sdk_c_version", "1.1.6_1130_release");
            map.put("proj_version_name", Configs.device().getVersionName());
            map.put("proj_version_code", Configs.device().getVersionCode());
            map.put("sdk_session_id", SDKParamsBuilder.getTrackId());
            map.put("sdk_c_framework",SDKParamsBuilder.getSdkFramework());
            if (!map.containsKey("sdk_login_track_id")) {
                map.put("sdk_login_track_id", !TextUtils.isEmpty(SDKParamsBuilder.getLoginTrackId()) ? SDKParamsBuilder.getLoginTrackId() : "");
            }
            if (!map.containsKey("sdk_order_track_id")) {
                map.put("sdk_order_track_id", !TextUtils.isEmpty(SDKParamsBuilder.getOrderTrackId()) ? SDKParamsBuilder.getOrderTrackId() : "");
            }
            this.map = map;
            return this;
        }

        public Builder withRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
