/*
 * Runs Facebook login and turns a Facebook access token into an IdentityInfo for the SDK's own
 * token exchange. getIdentity records the request in static fields (subscriber, type, extras,
 * track id, interface type), then either reuses the current token or opens Facebook's login UI.
 * The LoginManager callback registered in onActivityCreate later reads those same fields to report
 * the outcome. onActivityCreate must run before getIdentity, since it sets the activity and the
 * CallbackManager, and the host must forward activity results through onActivityResult for the
 * callback to fire. Login start, success, cancel and error are each tracked as events through
 * GASDKManager.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import com.barton.log.ebarton.EventType;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.LoginError;
import com.alritra.alonesdk.internal.log.gasdk.GASDKManager;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.alonesdk.internal.login.AloneLoginReqManager;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class Facebook {
	/**
	 * Key in the getIdentity extras whose comma-separated value lists read permissions to request
	 * besides the default profile permission.
	 */
	private static final String FACEBOOK_EXT_PERMISSION = "fb_extra_permissions";

	private Activity act;

	private CallbackManager callbackManager;
	/**
	 * Static, so shared by every instance: a second getIdentity replaces the subscriber and
	 * context of an earlier one, and any later callback reports to the newer subscriber.
	 */
	private static Subscriber<? super IdentityInfo> loginSub;
	private static String loginType;
	private static HashMap<String, String> loginExtras;
	private static JSONObject loginJsonObject;
	private static String loginTrackId;
	private static String interfaceType;

	/**
	 * Emits the IdentityInfo for a granted token: identity is the Facebook user id, and ids
	 * carries the token as snsToken and the granted permissions as a comma list under
	 * fb_extra_perm. The success event is tracked even when no subscriber is set.
	 */
	private void TYLogin(AccessToken accessToken) {
		SDKLog.i("facebook login success");
		String permissions = "";
		try {
			Set<String> permissionsSet = accessToken.getPermissions();
			// An empty set prints as "[]" and gives an empty permission string.
			if (permissionsSet != null) {
				// "[a, b]" -> "a,b"
				permissions = permissionsSet.toString().substring(1, permissionsSet.toString().length() - 1);
				permissions = permissions.replace(" ", "");
				// The event JSON stores the bracketed form of the set, while the IdentityInfo gets
				// the compact comma form.
				loginJsonObject.put("permissions", permissionsSet.toString() );
			}
		} catch (Exception e) {
			SDKLog.e("====> "+e.getMessage());
		}
		SDKLog.e("====> "+permissions);

		GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_succ", SDKParamsBuilder.newInstance()
				.append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
				.append("sdk_login_channel_type", loginType)
				.append("sdk_login_track_id", loginTrackId)
				.append("sdk_interface_type", interfaceType)
				.append("sdk_event_tips", loginJsonObject != null ? loginJsonObject.toString() : "")
				.append("sdk_event_type", "normal"));


		if (loginSub != null) {
			IdentityInfo identityInfo = new IdentityInfo();
			identityInfo.type = loginType;
			identityInfo.extras = loginExtras;
			identityInfo.snsType = "fb";
			identityInfo.identity = accessToken.getUserId();
			HashMap<String, String> ids = new HashMap<>();
			ids.put("snsToken", accessToken.getToken());
			ids.put("fb_extra_perm", permissions);
			identityInfo.ids = ids;

			loginSub.onNext(identityInfo);
		}
	}

	/**
	 * Starts a fresh event JSON for this attempt with the requested permission list and whether
	 * the saved token or the login UI is used; TYLogin and the failure callbacks put it into their
	 * events too.
	 */
	private void loginStartEvent(String permission, String type) {
		loginJsonObject = new JSONObject();
		try {
			loginJsonObject.put("permissions", permission);
			loginJsonObject.put("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_start", SDKParamsBuilder.newInstance()
				.append("sdk_login_channel_type", loginType)
				.append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
				.append("sdk_login_track_id", loginTrackId)
				.append("sdk_interface_type", interfaceType)
				.append("sdk_event_tips", loginJsonObject != null ? loginJsonObject.toString() : "")
				.append("sdk_event_type", "normal"));
	}

	/**
	 * Login starts on subscription; extras must be non-null because it is read directly. The
	 * Observable emits from TYLogin or fails from the registered callback, on whichever thread
	 * those run.
	 */
	public Observable<IdentityInfo> getIdentity(final String type, final HashMap<String, String> extras) {
		return Observable.create(new Observable.OnSubscribe<IdentityInfo>() {
			@Override
			public void call(Subscriber<? super IdentityInfo> subscriber) {
				loginType = type;
				loginExtras = extras;
				loginSub = subscriber;
				List<String> permissions = new ArrayList<>();
				// A missing or empty value becomes "", so the events never carry null here.
				loginTrackId = TextUtils.isEmpty(extras.get("sdk_login_track_id")) ? "" : extras.get("sdk_login_track_id");
				interfaceType = TextUtils.isEmpty(extras.get("sdk_interface_type")) ? "" : extras.get("sdk_interface_type");

				// Example: "email,user_friends" requests [email, user_friends, public_profile]; a
				// list already naming public_profile or gaming_profile gets nothing added; an
				// empty value, like a missing key, leaves just public_profile. Items are split on
				// commas without trimming, so spaces stay part of a name.
				if (extras.containsKey(FACEBOOK_EXT_PERMISSION)) {
					SDKLog.d("fb_extra_permissions:" + extras.get(FACEBOOK_EXT_PERMISSION));
					String exts = extras.get(FACEBOOK_EXT_PERMISSION);
					if (!TextUtils.isEmpty(exts)) {
						String[] perm_exts = exts.split(",");
						permissions.addAll(Arrays.asList(perm_exts));
					}
					if (!(permissions.contains("public_profile") || permissions.contains("gaming_profile"))) {
						permissions.add("public_profile");
					}
				} else {
					permissions.add("public_profile");
				}

				// A current unexpired token that holds every requested permission skips the login
				// UI; one lacking any of them sends the user through the login UI again.
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				if (accessToken != null && !accessToken.isExpired()
						&& accessToken.getPermissions().containsAll(permissions)) {
					loginStartEvent(permissions.toString(), "accessToken");
					TYLogin(accessToken);
				} else {
					loginStartEvent(permissions.toString(), "logInWithReadPermissions");
					LoginManager.getInstance().logInWithReadPermissions(act, permissions);
				}
			}
		});
	}

	/**
	 * Hands the identity from getIdentity to the SDK's SNS token exchange; nothing
	 * Facebook-specific happens here.
	 */
	public Observable<Result<TokenInfo>> getToken(IdentityInfo identityInfo, HashMap<String, String> extras) {
		return AloneLoginReqManager.get().getToken4Sns(identityInfo, extras);
	}

	public void logoutAccount() {
		LoginManager.getInstance().logOut();
	}

	public void onActivityCreate(Activity activity) {
		this.act = activity;

		// The CallbackManager must exist before registerCallback below and before onActivityResult
		// can forward anything to it.
		callbackManager = CallbackManager.Factory.create();

		try {
			// Logs the Base64 SHA digest of each signing certificate of the app; a failure is only
			// logged and does not stop the callback registration below.
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				SDKLog.i("KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {
			SDKLog.e(e.getMessage(), e);
		}

		// Registered on the LoginManager singleton each time an activity is created; the callbacks
		// read the static login fields, so they report against the latest getIdentity call.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onCancel() {
				SDKLog.i("facebook login cancel");
				GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_fail", SDKParamsBuilder.newInstance()
						.append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
						.append("sdk_login_channel_type", loginType)
						.append("sdk_login_track_id", loginTrackId)
						.append("sdk_interface_type", interfaceType)
						.append("sdk_channel_error_msg", "facebook login cancel")
						.append("sdk_channel_error_code", "defualt_params")
						.append("sdk_event_tips", loginJsonObject != null ? loginJsonObject.toString() : "")
						.append("sdk_event_type", "abnormal"));

				if (loginSub != null) {
					loginSub.onError(new LoginError("login cancel"));
				}
			}

			@Override
			public void onError(FacebookException error) {
				SDKLog.i("facebook login failed");
				GASDKManager.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_fail", SDKParamsBuilder.newInstance()
						.append("sdk_login_type", ThirdSDKManager.get().getSdkLoginType(loginType))
						.append("sdk_login_channel_type", loginType)
						.append("sdk_login_track_id", loginTrackId)
						.append("sdk_interface_type", interfaceType)
						.append("sdk_channel_error_msg", error.getMessage())
						.append("sdk_channel_error_code", "defualt_params")
						.append("sdk_event_tips", loginJsonObject != null ? loginJsonObject.toString() : "")
						.append("sdk_event_type", "abnormal"));

				// Unlike cancel, an error also logs out of Facebook, which clears the current
				// token, so the next getIdentity goes through the login UI.
				logoutAccount();

				if (loginSub != null) {
					loginSub.onError(new LoginError("login failed"));
					SDKLog.e(error.getMessage(), error);
				}
			}

			@Override
			public void onSuccess(LoginResult loginResult) {
				// A token obtained through the login UI takes the same path as a reused one.
				AccessToken accessToken = loginResult.getAccessToken();
				TYLogin(accessToken);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only Facebook's login, share and message request codes are forwarded; other results are
		// ignored, and nothing is forwarded before onActivityCreate has set callbackManager.
		if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() ||
						requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode() ||
						requestCode == CallbackManagerImpl.RequestCodeOffset.Message.toRequestCode()) {
			if (callbackManager != null)
				callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onDestroy() {
		SDKLog.i("----onDestroy---");
	}
}
