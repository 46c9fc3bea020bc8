/*
 * Entry point for server calls: every getJSON, getString, postJSON and postString overload builds
 * a fresh ApiAdapter around an Api proxy from a cached Retrofit and returns its cold observable.
 * Two Retrofit instances are cached, one whose client signs query params and one that does not,
 * chosen by needEncrypt. refreshApi drops both so the next call rebuilds them from the current
 * configuration. The shorter overloads default to signing and no retries; the backup overloads
 * leave the retry count at the Builder default of 3.
 */
package com.alritra.alonesdk.internal.data.server;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public class ApiHelper {


    /**
     * Created lazily, one per signing mode. They are static, so every caller shares them until
     * refreshApi clears them.
     */
    private static Retrofit encryptRetrofit;
    private static Retrofit retrofit;

    private ApiHelper() {
    }

    public static ApiHelper get() {
        return CREATOR.instance;
    }

    private static Retrofit getRetrofit(boolean needEncrypt, String url) {
        if (needEncrypt) {
            if (encryptRetrofit == null) {
                encryptRetrofit = ApiUtil.getRetrofit(true,url);
            }
            return encryptRetrofit;
        } else {
            if (retrofit == null) {
                retrofit = ApiUtil.getRetrofit(false,url);
            }
            return retrofit;
        }
    }

    public Observable<JSONObject> getJSON(String url, HashMap<String, String> params) {
        // Example: getJSON(url, params) is getJSON(url, params, true, 0), a signed query with no
        // retries.
        return getJSON(url, params, true, 0);
    }

    public Observable<JSONObject> getJSON(String url, HashMap<String, String> params, boolean needEncrypt) {
        return getJSON(url, params, needEncrypt, 0);
    }

    public Observable<JSONObject> getJSON(String url, HashMap<String, String> params, boolean needEncrypt, int retryTimes) {
        // A new Api proxy and adapter are made per call. Nothing is sent until the returned
        // observable is subscribed.
        return ApiAdapter.Builder.anApiAdapter().withApi(getRetrofit(needEncrypt,url).create(Api.class)).withRetryTimes(retryTimes).withMap(params).withUrl(url).build().getJSON();
    }

    public Observable<JSONObject> getJSON(String url, HashMap<String, String> params, boolean needEncrypt, ArrayList<String> backup) {
        // The adapter's retry predicate removes entries from the end of this caller-owned list as
        // it tries them.
        return ApiAdapter.Builder.anApiAdapter().withApi(getRetrofit(needEncrypt,url).create(Api.class)).withBackup(backup).withMap(params).withUrl(url).build().getJSON();
    }

    public Observable<String> getString(String url, HashMap<String, String> params) {
        return getString(url, params, true, 0);
    }

    public Observable<String> getString(String url, HashMap<String, String> params, boolean needEncrypt) {
        return getString(url, params, needEncrypt, 0);
    }

    public Observable<String> getString(String url, HashMap<String, String> params, boolean needEncrypt, int retryTimes) {
        return ApiAdapter.Builder.anApiAdapter().withApi(getRetrofit(needEncrypt,url).create(Api.class)).withRetryTimes(retryTimes).withMap(params).withUrl(url).build().get();
    }

    public Observable<String> getString(String url, HashMap<String, String> params, boolean needEncrypt, ArrayList<String> backup) {
        return ApiAdapter.Builder.anApiAdapter().withApi(getRetrofit(needEncrypt,url).create(Api.class)).withBackup(backup).withMap(params).withUrl(url).build().get();
    }

    public Observable<JSONObject> postJSON(String url, HashMap<String, String> params) {
        return postJSON(url, params, true, 0);
    }

    public Observable<JSONObject> postJSON(String url, HashMap<String, String> params, boolean needEncrypt) {
        return postJSON(url, params, needEncrypt, 0);
    }

    public Observable<JSONObject> postJSON(String url, HashMap<String, String> params, boolean needEncrypt, int retryTimes) {
        return ApiAdapter.Builder.anApiAdapter().withApi(getRetrofit(needEncrypt,url).create(Api.class)).withRetryTimes(retryTimes).withMap(params).withUrl(url).build().postJSON();
    }

    public Observable<JSONObject> postJSON(String url, HashMap<String, String> params, boolean needEncrypt, ArrayList<String> backup) {
        return ApiAdapter.Builder.anApiAdapter().withApi(getRetrofit(needEncrypt,url).create(Api.class)).withBackup(backup).withMap(params).withUrl(url).build().postJSON();
    }

    public Observable<String> postString(String url, HashMap<String, String> params) {
        return postString(url, params, true, 0);
    }

    public Observable<String> postString(String url, HashMap<String, String> params, boolean needEncrypt) {
        return postString(url, params, needEncrypt, 0);
    }

    public Observable<String> postString(String url, HashMap<String, String> params, boolean needEncrypt, int retryTimes) {
        return ApiAdapter.Builder.anApiAdapter().withApi(getRetrofit(needEncrypt,url).create(Api.class)).withRetryTimes(retryTimes).withMap(params).withUrl(url).build().post();
    }

    public Observable<String> postString(String url, HashMap<String, String> params, boolean needEncrypt, ArrayList<String> backup) {
        return ApiAdapter.Builder.anApiAdapter().withApi(getRetrofit(needEncrypt,url).create(Api.class)).withBackup(backup).withMap(params).withUrl(url).build().post();
    }

    public void refreshApi() {
        // Only clears the caches. The next getRetrofit call rebuilds from the current server
        // configuration.
        encryptRetrofit = null;
        retrofit = null;
    }

    interface Api {
        @POST
        Observable<ResponseBody> post(@Url String url, @QueryMap HashMap<String, String> params);


        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap HashMap<String, String> params);


    }

    /**
     * Holder class. The instance is created on the first get(), and JVM class initialization
     * ensures it happens once.
     */
    private static class CREATOR {
        private static ApiHelper instance = new ApiHelper();
    }
}
