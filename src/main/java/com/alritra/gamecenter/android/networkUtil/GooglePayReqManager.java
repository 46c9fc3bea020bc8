/*
 * Builds and sends the three Google Play billing requests to the SDK server: a billing query,
 * order creation and the purchase-token callback. Each method returns an Observable made with
 * Observable.create, so nothing is sent until something subscribes. Every subscription builds its
 * parameter map from the current Configs and login state and sends a fresh request. The request
 * blocks on an io thread through ApiHelper, and the single result or error is delivered on the
 * Android main thread. One shared instance is reached through get().
 */
package com.alritra.gamecenter.android.networkUtil;

import com.alritra.alonesdk.internal.config.Configs;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.data.server.ApiHelper;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.gamecenter.android.third.GooglePlay;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GooglePayReqManager {
	private GooglePayReqManager() {
	}

	/**
	 * Holder class: the JVM initializes it, and so creates INS, only on the first call to get(),
	 * and class initialization makes that creation happen once even across threads.
	 */
	private static final class CREATOR {
		private static final GooglePayReqManager INS = new GooglePayReqManager();
	}

	public static GooglePayReqManager get() {
		return CREATOR.INS;
	}

	/**
	 * Sends the verify query with the app, device and channel identifiers and emits the raw
	 * response string; retryTimes is handed to ApiHelper.getString unchanged, while the other two
	 * methods pass a fixed 3.
	 */
	public Observable<String> getGoogleBillings(final int retryTimes) {
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				String urlStr = Configs.pkg().getServer()
						+ "open/v4/pay/querygoogleBillings";
				HashMap<String, String> reqParams = new HashMap<>();
				reqParams.put("appId", Configs.pkg().getAppId());
				reqParams.put("clientId", Configs.pkg().getClientId());
				reqParams.put("packageName", Configs.device().getPackageName());
				reqParams.put("gameId", Configs.string().getGameId());
				reqParams.put("cloudId", Configs.string().getCloudId());
				reqParams.put("buildNumber", Configs.string().getBuildNumber());
				reqParams.put("tyGameName", Configs.string().getSubGameName());
				reqParams.put("tySubGameName", Configs.string().getSubChannel());
				reqParams.put("tyChannelName", Configs.string().getMainChannel());
				reqParams.put("tyVersionName", Configs.device().getVersionName());
				reqParams.put("action", "verify");
				reqParams.put("isNew", "1");
				try {
					// toBlocking().first() waits on the io thread for the first response string,
					// so the subscriber gets exactly one onNext or an onError from this call.
					subscriber.onNext(ApiHelper.get().getString(urlStr, reqParams, true, retryTimes).toBlocking().first());
				} catch (Exception e) {
					subscriber.onError(e);
				} finally {
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Creates an order and parses the response with Result.parseOrderInfo. The caller's map itself
	 * becomes the request map, so the caller sees the added keys afterwards, and any entry it
	 * already had under one of these keys is overwritten; a null map is replaced by an empty one.
	 */
	public Observable<Result<OrderInfo>> order(final HashMap<String,String> infos) {
		return Observable.create(new Observable.OnSubscribe<Result<OrderInfo>>() {

			@Override
			public void call(Subscriber<? super Result<OrderInfo>> subscriber) {
				try {
					String orderUrl = Configs.pkg().getServer()
							+ "open/v5/pay/order";
					HashMap<String, String> reqParams = infos != null ? infos: new HashMap<String, String>();

					reqParams.put("tyGameName",
							Configs.string().getSubGameName());
					reqParams.put("clientId", Configs.pkg().getClientId());
					reqParams.put("tySubGameName",
							Configs.string().getSubChannel());
					reqParams.put("tyChannelName",
							Configs.string().getMainChannel());
					reqParams.put("tyVersionName", Configs.device().getVersionName());
					reqParams.put("packageName", Configs.device().getPackageName());
					// authorCode is read from the login state when the Observable is subscribed,
					// not when order is called.
					reqParams.put("authorCode",
							AloneLoginStatus.get().getAuthCode());
					reqParams.put("appId", Configs.pkg().getAppId());
					reqParams.put("cloudId", Configs.string().getCloudId());
					// chargeType is the backend's name for the Google Play pay type as mapped by
					// ThirdSDKManager.
					reqParams.put("chargeType", ThirdSDKManager.get().getBackendPayType(GooglePlay.payType));
					SDKLog.i("====order:====" );
					subscriber.onNext(Result
							.parseOrderInfo(ApiHelper
									.get()
									.getString(orderUrl,
											reqParams, true, 3).toBlocking()
									.first()));
				} catch (Exception e) {
					subscriber.onError(e);
				} finally {
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Reports a completed purchase by its purchase token together with the current user's id and
	 * emits the server's raw response.
	 */
	public Observable<String> payCallback(final String purchaseToken) {
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				String googlePayCallback = Configs.pkg().getServer() + "open/vg/pay/googleiabv2/callback";
				HashMap<String, String> reqParams = new HashMap<>();

				reqParams.put("purchaseToken", purchaseToken);
				reqParams.put("packageName", Configs.device().getPackageName());
				reqParams.put("appId", Configs.pkg().getAppId());
				reqParams.put("clientId", Configs.pkg().getClientId());
				reqParams.put("gameId", Configs.string().getGameId());
				reqParams.put("cloudId", Configs.string().getCloudId());
				reqParams.put("buildNumber", Configs.string().getBuildNumber());
				reqParams.put("tyGameName", Configs.string().getSubGameName());
				reqParams.put("tySubGameName", Configs.string().getSubChannel());
				reqParams.put("tyChannelName", Configs.string().getMainChannel());
				reqParams.put("tyVersionName", Configs.device().getVersionName());

				// userId is read from the login state at subscribe time, so a later login or
				// logout before subscribing changes what is sent.
				reqParams.put("userId", AloneLoginStatus.get().getUid());
				try {
					subscriber.onNext(ApiHelper.get().getString(googlePayCallback, reqParams, true, 3).toBlocking().first());
				} catch (Exception e) {
					subscriber.onError(e);
				} finally {
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
}
