/*
 * Builds Retrofit clients whose OkHttp interceptor adds app headers, optionally appends a
 * signature of the query params, and logs and times each request. It also classifies network
 * errors and shows a localized toast for them. ApiHelper gets its Retrofit instances from
 * getRetrofit. refresh clears ApiHelper's and LogManager's caches so a changed server takes effect
 * on the next request.
 */
package com.alritra.alonesdk.internal.data.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.log.LogManager;
import com.alritra.gamesdk.R;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtil {


	public static Retrofit getRetrofit() {
		return getRetrofit(true, null);
	}

	public static Retrofit getRetrofit(String server) {
		return getRetrofit(true, server);
	}

	public static Retrofit getRetrofit(boolean needEncrypt) {
		return getRetrofit(needEncrypt, null);
	}

	/**
	 * The server is taken from the argument, then the package config, then the string resource; if
	 * all are empty it throws IllegalArgumentException. A trailing slash is appended because
	 * Retrofit rejects a base url without one.
	 */
	public static Retrofit getRetrofit(boolean needEncrypt, String serverUrl) {
		if (TextUtils.isEmpty(serverUrl)) {
			serverUrl = Configs.pkg().getServer();
		}
		if (TextUtils.isEmpty(serverUrl)) {
			serverUrl = Configs.str(R.string.ty_server_url);
		}
		if (TextUtils.isEmpty(serverUrl)) {
			throw new IllegalArgumentException("server empty");
		}

		if (!serverUrl.endsWith("/")) {
			serverUrl += "/";
		}
		return new Retrofit.Builder()
				.baseUrl(serverUrl)
				.client(getOkHttpClient(needEncrypt))
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
	}

	/**
	 * Keys are sorted and joined as key=value with '&', passed through AlriTraUtil.encode, then
	 * hashed with MD5. Example: {b=2, a=1} gives "a=1&b=2" before encoding, whatever the insertion
	 * order. A null map yields an empty string.
	 */
	private static String createUrlEncryptCode(HashMap<String, String> map) {
		if (map == null) {
			return "";
		}
		boolean first = true;
		StringBuilder sb = new StringBuilder();

		Set<String> keys = map.keySet();
		String[] keyArray = new String[keys.size()];
		int i = 0;
		for (String s : keys) {
			keyArray[i++] = s;
		}

		Arrays.sort(keyArray);
		for (String key : keyArray) {
			String value = map.get(key);
			if (first) {
				first = false;
			} else {
				sb.append("&");
			}
			sb.append(key);
			sb.append("=");
			sb.append(value);
		}
		return MD5Util.MD5(AlriTraUtil.encode(sb.toString()));
	}

	/**
	 * Connect, write and read timeouts are 20 seconds each. retryOnConnectionFailure lets OkHttp
	 * repeat on connection failures, separately from ApiAdapter's retries.
	 */
	private static OkHttpClient getOkHttpClient(final boolean needEncrypt) {

		Interceptor interceptor = new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				// Headers are added before the url is rebuilt, so both changes end up in the
				// request that is sent.
				request=addHeaders(getReqHeader(), request);

				HttpUrl httpUrl = request.url();
				if (needEncrypt) {
					// The code parameter is appended after the signature is computed over the
					// existing params, so it is not part of the signed string.
					httpUrl = encode(request, httpUrl);
				}else {
					httpUrl = request.url().newBuilder().build();
				}
				request = request.newBuilder().url(httpUrl).build();
				String url = httpUrl.toString();
				int len = url.length();
				int MAX_LEN = 3000;
				// long URLs are logged in chunks
				if (len > MAX_LEN + 1000){
					// Chunking applies only above 4000 characters, in 3000-character slices. A
					// 7500-character url logs 0-3000, 3000-6000 and 6000-7500, while a
					// 3500-character url is logged whole.
					for (int index = 0; index * MAX_LEN < len; index++) {
						int start = index * MAX_LEN;
						int end = (index + 1) * MAX_LEN;
						if (end > len) {
							end = len;
						}
						SDKLog.i("[REQUEST].[URL]", url.substring(start, end));
					}
				}else {
					SDKLog.i("[REQUEST].[URL]", url);
				}

				if (!TextUtils.isEmpty(httpUrl.query())) {
					SDKLog.i("[REQUEST].[QUERY]", httpUrl.query());
				}

				SDKLog.i("[REQUEST].[BEGIN]", "\n============REQUEST BEGIN============\n");
				int size = httpUrl.querySize();
				for (int i = 0; i < size; i++) {
					SDKLog.i("[REQUEST].[PARAMS]", httpUrl.queryParameterName(i) + " = " + httpUrl.queryParameterValue(i) + "\n");
				}
				// The measured cost covers proceed, which includes the network exchange.
				long t1 = System.currentTimeMillis();
				Response response= chain.proceed(request);
				long t2 = System.currentTimeMillis();
				SDKLog.i("[REQUEST].[END]", "============REQUEST END============== \ncost : [" + (t2 - t1) + " ms]  \n");
				return response;
			}
		};

		return new OkHttpClient.Builder()
				.addInterceptor(interceptor)
				.connectTimeout(20, TimeUnit.SECONDS)
				.writeTimeout(20, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS)
				.retryOnConnectionFailure(true)
				.build();
	}

	/**
	 * addHeader appends rather than replaces, so a header already on the request keeps its value
	 * alongside the new one.
	 */
	private static Request addHeaders(HashMap<String, String> h,Request originalRequest){
		Request.Builder builder = originalRequest.newBuilder();
		for (String s : h.keySet()) {
			builder.addHeader(s,h.get(s));
		}
		return builder.build();
	}

	@NonNull
	private static HttpUrl encode(Request request,HttpUrl originalHttpUrl) {
		// queryParameterNames removes duplicates and queryParameter returns the first value, so
		// for a repeated name only that value enters the signature.
		Set<String> sets = originalHttpUrl.queryParameterNames();
		HashMap<String, String> map = new HashMap<>();
		for (String key : sets) {
			map.put(key, originalHttpUrl.queryParameter(key));
		}
		// signature over the sorted query parameters
		String code = createUrlEncryptCode(map);

		return request.url().newBuilder()
				.addQueryParameter("code", code)
				.build();
	}

	@NonNull
	private static HashMap<String, String> getReqHeader() {
		HashMap<String,String > h = new HashMap< >();
		h.put("appPkg", Configs.ctx().getPackageName());
		h.put("appVerName", Configs.device().getVersionName());
		return h;
	}

	/**
	 * These are read once, when the class is initialized. The SDK configs and language content
	 * must be loaded before ApiUtil is first used, and later language changes are not picked up.
	 */
	public static final String ERROR_MSG_NO_NETWORK = AloneSdk.getConfigs().getLangContent().get("no_network");
	public static final String ERROR_MSG_NO_SERVICE = AloneSdk.getConfigs().getLangContent().get("no_server");
	public static final String ERROR_MSG_NO_DEFAULT = AloneSdk.getConfigs().getLangContent().get("no_default");

	/**
	 * Toasts and returns true only for network-type exceptions. The message is "no network" when
	 * the device has no active connection and "no service" otherwise. Other errors are only logged
	 * and left to the caller.
	 */
	public static boolean handledNetworkError(Throwable e) {
		String errorMessage;
		if (isNetWorkError(e)) {
			if (!isNetAvailable()) {
				errorMessage = ERROR_MSG_NO_NETWORK;
			} else {
				errorMessage = ERROR_MSG_NO_SERVICE;
			}
			SDKLog.e(errorMessage);
			SDKToast.Toast(errorMessage);
			return true;
		}else {
			SDKLog.i("not network error"+e.getClass().getSimpleName()+"\t"+e.toString());
		}
		return false;
	}

	public static boolean isForCP() {
		// A non-empty appId must be numeric, or Integer.parseInt throws NumberFormatException.
		// Values above 9999 return true.
		return !TextUtils.isEmpty(Configs.pkg().getAppId()) && Integer.parseInt(Configs.pkg().getAppId()) > 9999;
	}

	public static boolean isNetAvailable() {
		ConnectivityManager manager = (ConnectivityManager) Configs.ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	public static boolean isNetWorkError(Throwable e) {
		// InterruptedIOException also covers socket timeouts, since SocketTimeoutException extends
		// it.
		return (e instanceof  InterruptedIOException) //超时网络问题
				|| e instanceof SocketException//Socket网络问题
				|| e instanceof URISyntaxException//URI语法问题
				|| e instanceof MalformedURLException//URL异常
				|| e instanceof UnknownHostException;
	}

	public static void refresh() {
		ApiHelper.get().refreshApi();
		LogManager.get().refreshApi();
	}
}
