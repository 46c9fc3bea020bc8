/*
 * Connects a Unity game to Android platform services. The host Activity and Application forward
 * their lifecycle callbacks here, and these are relayed to the AloneSdk injectors;
 * ActivityOnCreate also runs init, which reads resource strings and starts the analytics, AppLovin
 * MAX and device-id services. The game calls the public static methods to load, show and hide
 * interstitial, rewarded, banner and MREC ads, to log events and to query permissions, and each
 * result goes back as a JSON string built with JsonWrapper and passed to
 * SDKResponseCallback.onCallJSFunction. All state is in static fields shared by every caller, so
 * setContext and setActivity must run before anything that uses context_ or activity_. View
 * changes are posted to the UI thread, while the showing flags and game callbacks are updated on
 * the calling thread.
 */
package com.zenbevio.dhome.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.NotificationManagerCompat;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.barton.log.GASDKFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.BaseUrl;
import com.barton.log.logapi.IGASDK;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.alritra.alonesdk.AloneConfig;
import com.alritra.alonesdk.AloneSdk;
import com.alritra.component.device.DeviceInfo;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.zenbevio.dhome.R;
import com.zenbevio.dhome.util.Log;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Has no instance state: every field and method is static, so one set of ad objects, flags and IDs
 * serves the whole process.
 */
@SuppressLint("NewApi")
public class FrameworkHelper {
    private static String TAG = "FrameworkHelper";
    /**
     * Each ad object is created by the first call to its Load method and then kept and reused by
     * later loads, shows and hides.
     */
    private static MaxInterstitialAd _maxInterstitialAd;
    private static MaxRewardedAd _maxRewardedAd;
    private static MaxAdView _maxBannerAdView;
    private static MaxAdView _maxNativeAdView;

    /**
     * Reused by SendOperatingLog(String, String) for every event and cleared at the start of each
     * call, so its contents only hold until the next call.
     */
    private static Bundle _sendOperatingBundle = new Bundle();

    /**
     * Application context set in ActivityOnCreate; used for system services, the analytics
     * loggers, the GA SDK and the push-permission check.
     */
    private static Context context_;
    private static Application application_;
    private static String appId;
    private static String gameId;
    private static String clientId;
    private static String cloudId;

    /**
     * Default unit IDs read from resources by init. A non-empty adBoxUnitId passed to a Load
     * method overwrites the stored value, under the rules of each Load method.
     */
    private static String _maxInterstitialAd_UnitId;
    private static String _maxRewardedAd_UnitId;
    private static String _maxBannerAd_UnitId;
    private static String _maxNativeAd_UnitId;

    /**
     * Server URLs read by init; biLogServer and loginUrl are copied into the AloneConfig in
     * ActivityOnCreate.
     */
    private static String biLogServer;
    private static String loginUrl;
    private static String adboxUrl;

    /**
     * Chosen in init from the isCN resource string and handed to the GA SDK builder.
     */
    private static BaseUrl baseUrl;
    private static IGASDK galogsdk_;

    private static Activity activity_;

    private static boolean isBannerShowing = false;
    private static String _googleId;
    private static String _deviceId;
    /**
     * Display metrics and window manager are fetched lazily by the float overload of
     * LoadMaxNativeAd and then reused. ShowMaxNativeAd reads dm without a null check, so that
     * overload must have run first.
     */
    static DisplayMetrics dm = null;
    static WindowManager wm = null;
    static boolean _showNativeAfterLoad = false;
    /**
     * Set by ShowMaxBannerAd and cleared by HideMaxBannerAd; while true, a second show returns at
     * once.
     */
    private static boolean _isMaxBannerShowing = false;

    private static FirebaseAnalytics _fireBaseLogger;
    private static AppEventsLogger _fbLogger;

    /**
     * Copied from each float LoadMaxNativeAd call and read when the load completes;
     * HideMaxNativeAd clears it.
     */
    private static boolean _showMaxNativeAfterLoad;
    /**
     * Each stays true until the first successful load of its view. That first load hides the view
     * and stops its refresh.
     */
    private static boolean _isFirstMaxBannerLoadSuccess = true;
    private static boolean _isFirstMaxNativeLoadSuccess = true;
    private static boolean _isMaxNativeShowing = false;
    /**
     * Set just before a native load starts and cleared in onAdLoaded; while it is true, the float
     * LoadMaxNativeAd overload returns early.
     */
    private static boolean _isMaxNativeFeedLoading = false;
    /**
     * Container created lazily by deleteMaxNativeFeedLayout. It wraps the MREC view and is added
     * to the activity content with _maxNativeFeedParams, so those params size and place the
     * container, not the ad view itself.
     */
    private static FrameLayout _maxNativeFeedFrameLayout;
    private static FrameLayout.LayoutParams _maxNativeFeedParams;


    /**
     * This and the other Activity* and Application* methods pass their arguments unchanged to the
     * matching AloneSdk injector callback.
     */
    public static void ActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AloneSdk.getActInjector().onResult(activity, requestCode, resultCode, data);
    }

    public static void ActivityOnBackPressed(Activity activity) {
        AloneSdk.getActInjector().onBackPressed(activity);
    }

    public static void ActivityOnCreate(Activity activity, Bundle savedInstanceState) {
        Log.i("DEBUG", "FrameWork ActivityOnCreate : " + activity + "  savedInstanceState" + savedInstanceState);
        // The context and activity are set before init, because init reads resources through
        // activity_ and hands context_ to the SDKs it starts.
        setContext(activity.getApplicationContext());
        setActivity(activity);
        init();
        // The config is filled only after init has read clientId, loginUrl and biLogServer from
        // resources, and before the injector's onCreate runs, so the injector sees the loaded
        // values.
        AloneConfig configs = AloneSdk.getConfigs();
        configs.setClientId(clientId);
        configs.setServer(loginUrl);
        configs.setBiLogServer(biLogServer);
        configs.setBiLogEnable(true);
        AloneSdk.getActInjector().onCreate(activity, savedInstanceState);
        // SNSDelegate receives the Activity itself, not the application context.
        SNSDelegate.getInstance().setContext(activity);
    }

    public static void ActivityOnDestroy(Activity activity) {
        AloneSdk.getActInjector().onDestroy(activity);
    }

    public static void ActivityOnNewIntent(Activity activity, Intent intent) {
        AloneSdk.getActInjector().onNewIntent(activity, intent);
    }


    public static void ActivityOnPause(Activity activity) {
        AloneSdk.getActInjector().onPause(activity);
    }


    public static void ActivityOnRestart(Activity activity) {
        AloneSdk.getActInjector().onRestart(activity);
    }


    public static void ActivityOnResume(Activity activity) {
        AloneSdk.getActInjector().onResume(activity);
    }


    public static void ActivityOnStart(Activity activity) {
        AloneSdk.getActInjector().onStart(activity);
    }

    public static void ActivityOnStop(Activity activity) {
        AloneSdk.getActInjector().onStop(activity);
    }


    public static void ApplicationAttachBaseContext(Context context, Application application) {
        // Logging is switched on before the injector's attachBaseContext runs, so output from that
        // first call is logged as well.
        AloneSdk.logEnable(true);
        AloneSdk.getAppInjector().attachBaseContext(context, application);
    }

    public static void ApplicationOnConfigurationChanged(Configuration newConfig) {
        AloneSdk.getAppInjector().onConfigurationChanged(newConfig);
    }

    public static void ApplicationOnCreate(Application application) {
        AloneSdk.getAppInjector().onCreate(application);
        // On Android, Application onCreate runs before any Activity onCreate, so application_ is
        // already set when ActivityOnCreate reaches init and BartonConfiguartionInit.
        application_ = application;
    }

    public static void BartonConfiguartionInit(Application _application) {
        // Builds the GA logger from context_, baseUrl, appId, clientId and gameId, all set by
        // setContext and init. Until this runs, galogsdk_ is null, and sendGALog and
        // SetBartonConfiguartionUserId check for that.
        galogsdk_ = GASDKFactory.createGASDK(new GAConfiguration.Builder()
                .withContext(context_)
                .withBaseUrl(baseUrl)
                .withProjectId(appId)
                .withClientId(clientId)
                .withGameId(gameId)
                .build());
    }
    private static void DeviceInfoGoogleID() {
        // This creates a new single-thread executor on every call, shut down once its task ends.
        // The device id lookups run off the main thread, and GetGoogleID is called from that
        // worker thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            _googleId = DeviceInfo.getInstance().getGoogleId();
            _deviceId = DeviceInfo.getInstance().getDeviceId();
            GetGoogleID();
        });
        executorService.shutdown();
    }

    /**
     * Reports the IDs to the game only when both are non-empty. A call before the background
     * lookup has stored them does nothing, and the same message can be sent again on a later call.
     */
    public static void GetGoogleID() {

        if (!TextUtils.isEmpty(_googleId) && !TextUtils.isEmpty(_deviceId)) {
            JsonWrapper json = new JsonWrapper();
            try {
                json.setCmd(SDKResponseCallback.SDKResponseType.get_googleId_success);
                json.set("googleId", _googleId);
                json.set("deviceId", _deviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SDKResponseCallback.onCallJSFunction(json.getJsonStr());
        }
    }

    public static void GoSetting() {
        Intent localIntent = new Intent();
        Context context = FrameworkHelper.context_;
        // The context is the application context, not an Activity. Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name makes the settings screen open on this
        // app's details page.
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, localIntent);
    }

    public static void HideBannerVideo() {
        HideMaxBannerAd();
    }

    /**
     * Removes the banner from the screen and tells the game it closed. If no banner view was ever
     * loaded, it only logs.
     */
    public static void HideMaxBannerAd() {
        Log.i(TAG, "========>>>>MAX HideBannerVideo");
        if (_maxBannerAdView != null) {
            // Hiding, stopping refresh and detaching the view must happen on the UI thread, so
            // they are posted. The lines after this block run before that work does.
            activity_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _maxBannerAdView.setVisibility(View.GONE);
                    _maxBannerAdView.stopAutoRefresh();
                    Log.i("BannerVideo", "========>>>>MainActivity banner onAdHide : stopAutoRefresh");
                    deleteLayout(activity_, _maxBannerAdView);
                }
            });
            // The flag is cleared and the close message is sent at once on the calling thread, so
            // the game can get adbox_Banner_close before the view is actually gone.
            _isMaxBannerShowing = false;
            JsonWrapper json = new JsonWrapper();
            try {
                json.setCmd(SDKResponseCallback.SDKResponseType.adbox_Banner_close);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SDKResponseCallback.onCallJSFunction(json.getJsonStr());
        } else {
            Log.i("HideMaxBannerVideo", "_maxBannerAdView is null");
        }
    }

    /**
     * Detaches the MREC view on the UI thread and clears both flags. Unlike the banner hide, no
     * message is sent to the game.
     */
    public static void HideMaxNativeAd() {
        Log.i(TAG, "========>>>>MAX HideNativeFeedVideo");
        if (_maxNativeAdView != null) {
            Log.i("ShowMaxNativeFeedVideo", "========>>>>MainActivity Real HideNativeFeedFeed");
            activity_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("NativeFeedVideo", "========>>>>MainActivity NativeFeedListener onAdHide : stopAutoRefresh");
                    _maxNativeAdView.setVisibility(View.GONE);
                    _maxNativeAdView.stopAutoRefresh();
                    deleteMaxNativeFeedLayout(activity_, _maxNativeAdView);
                }
            });
            _isMaxNativeShowing = false;
            // Clearing this flag stops a load that finishes after the hide from putting the ad
            // back on screen, because onAdLoaded only shows the ad when this flag is true.
            _showMaxNativeAfterLoad = false;
        } else {
            Log.i("HideMaxNativeFeedVideo", "_maxNativeFeedAdView is null");
        }
    }

    public static void HideNativeFeed() {
        HideMaxNativeAd();
    }

    /**
     * Sends get_push_permission with isOpen as the string "true" or "false", not as a JSON
     * boolean.
     */
    public static void IsPushPermission() {
        JsonWrapper json = new JsonWrapper();
        try {
            json.setCmd(SDKResponseCallback.SDKResponseType.get_push_permission);

            if (checkPushPermission()) {
                json.set("isOpen", "true");
            } else {
                json.set("isOpen", "false");
            }

            SDKResponseCallback.onCallJSFunction(json.getJsonStr());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every LoadBanner overload ends in LoadMaxBannerAd(activity_, id). A null id keeps the unit
     * id already stored, and creativePosition does not change where the call goes.
     */
    public static void LoadBanner() {
        LoadMaxBannerAd(null);
    }

    public static void LoadBanner(int creativePosition)
    {
        LoadMaxBannerAd(activity_, null);
    }

    public static void LoadBanner(int creativePosition, String adBoxUnitId) {
        LoadMaxBannerAd(activity_, adBoxUnitId);
    }

    public static void LoadBanner(String adBoxUnitId) {
        LoadMaxBannerAd(activity_, adBoxUnitId);
    }

    /**
     * The no-argument overloads pass null through the String overload, so the stored interstitial
     * unit id is used.
     */
    public static void LoadInterstitialAd() {
        LoadMaxInterstitialAd(null);
    }

    public static void LoadInterstitialAd(String adBoxUnitId) {
        LoadMaxInterstitialAd(activity_, adBoxUnitId);
    }


    public static void LoadMaxBannerAd() {
        LoadMaxBannerAd(null);
    }

    /**
     * Creates the banner view and starts its first load, only when no view exists yet. A non-empty
     * id is still stored on later calls, but the existing view keeps the unit id it was built with
     * and is not reloaded.
     */
    private static void LoadMaxBannerAd(Activity activity, String adBoxUnitId) {
        if (!TextUtils.isEmpty(adBoxUnitId)) {
            _maxBannerAd_UnitId = adBoxUnitId;
        }
        if (_maxBannerAdView == null) {
            // The view is created with the activity passed in, which in every caller shown is
            // activity_; it must be set first.
            _maxBannerAdView = new MaxAdView(_maxBannerAd_UnitId, activity);

            _maxBannerAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(final com.applovin.mediation.MaxAd ad) {
                    Log.i("BannerVideo", "========>>>>MainActivity BannerListener onBannerLoaded provider: " + ad.getNetworkName() + ", slotId: " + ad.getAdUnitId());
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_Banner_load_success);
                        String providerPlatform = ad.getNetworkName();
                        String providerUUID = ad.getAdUnitId();
                        json.set("provider", providerPlatform);
                        json.set("slotId", providerUUID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The load-success message is passed to the game only while isBannerShowing is
                    // false.
                    if (!isBannerShowing) {
                        SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                    }
                    // The first load leaves the banner hidden with refresh stopped, so it stays
                    // off screen until ShowMaxBannerAd adds it and restarts refresh. Later loads
                    // come from that refresh and change nothing here.
                    if (_isFirstMaxBannerLoadSuccess) {
                        _isFirstMaxBannerLoadSuccess = false;
                        Log.i("BannerVideo", "========>>>>MainActivity banner onAdLoad : stopAutoRefresh");
                        _maxBannerAdView.setVisibility(View.GONE);
                        _maxBannerAdView.stopAutoRefresh();
                    }
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final int errorCode) {
                    Log.i("MaxBannerVideo", "========>>>>MainActivity BannerListener onAdLoadFailed : adUnitId" + adUnitId + " , errorCode :" + errorCode);
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_bannerad_load_failed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }

                @Override
                public void onAdClicked(final com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxBannerVideo", "========>>>>MainActivity BannerListener onBannerClicked");
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_Banner_clicked);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }

                @Override
                public void onAdDisplayed(com.applovin.mediation.MaxAd ad) {

                }

                @Override
                public void onAdHidden(com.applovin.mediation.MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(final com.applovin.mediation.MaxAd ad, final int errorCode) {
                    // adBoxUnitId here is the argument of the call that created the view, which
                    // may be null; the failing unit is in ad.getAdUnitId().
                    Log.i("MaxBannerVideo", "========>>>>MainActivity BannerListener onBannerFailed : adUnitId" + adBoxUnitId + " , errorCode :" + errorCode + " , netWorkName : " + ad.getNetworkName());
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_Banner_fail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());

                }

                @Override
                public void onAdExpanded(com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxBannerVideo", "========>>>>MainActivity ShowBannerVideo");
                }


                @Override
                public void onAdCollapsed(com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxBannerVideo", "========>>>>MainActivity HideBannerVideo");
                }
            });

            AppLovinSdkUtils.dpToPx(activity, (int) activity.getResources().getDimension(R.dimen.banner_height));
            _maxBannerAdView.loadAd();
        }
    }

    public static void LoadMaxBannerAd(String adBoxUnitId) {
        LoadMaxBannerAd(activity_, adBoxUnitId);
    }

    public static void LoadMaxInterstitialAd() {
        LoadMaxInterstitialAd(null);
    }

    /**
     * Unlike the banner, a new id is stored only before the interstitial exists; after that, calls
     * just reload the same object. loadAd runs on every call, including the first.
     */
    private static void LoadMaxInterstitialAd(Activity activity, String adBoxUnitId) {
        if (_maxInterstitialAd == null) {
            if (!TextUtils.isEmpty(adBoxUnitId)) {
                _maxInterstitialAd_UnitId = adBoxUnitId;
            }
            _maxInterstitialAd = new MaxInterstitialAd(_maxInterstitialAd_UnitId, activity);
            _maxInterstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(final com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxInterstitialVideo", "MainActivity InterstitialListener onInterstitialLoaded: " + ad.toString());
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_interstitial_load_success);
                        String providerPlatform = ad.getNetworkName();
                        String providerUUID = ad.getAdUnitId();
                        json.set("provider", providerPlatform);
                        json.set("slotId", providerUUID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }


                @Override
                public void onAdLoadFailed(final String adUnitId, final int errorCode) {
                    Log.i("MaxInterstitialVideo", "========>>>>MainActivity InterstitialListener onInterstitialFailed : adUnitId" + adUnitId + " , errorCode :" + errorCode);
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_interstitial_load_fail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }

                @Override
                public void onAdClicked(com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxInterstitialVideo", "========>>>>MainActivity InterstitialListener onInterstitialClicked");
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_interstitial_clicked);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }

                @Override
                public void onAdDisplayed(com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxInterstitialVideo", "========>>>>MainActivity InterstitialListener onInterstitialShown");
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_interstitial_start);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }

                @Override
                public void onAdHidden(com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxInterstitialVideo", "========>>>>MainActivity InterstitialListener onInterstitialClosed");
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_interstitial_closed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }


                @Override
                public void onAdDisplayFailed(final com.applovin.mediation.MaxAd ad, final int errorCode) {
                    // A display failure sends adbox_interstitial_load_fail, the same message as a
                    // load failure, so the game cannot tell the two apart from the command alone.
                    Log.i("MaxInterstitialVideo", "========>>>>MainActivity InterstitialListener onInterstitialFailed: adUnitId" + adBoxUnitId + " , errorCode :" + errorCode + " , netWorkName : " + ad.getNetworkName());
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_interstitial_load_fail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }

            });
        }

        _maxInterstitialAd.loadAd();
    }

    public static void LoadMaxInterstitialAd(String adBoxUnitId) {
        LoadMaxInterstitialAd(activity_, adBoxUnitId);
    }

    /**
     * Converts the game's screen fractions into pixel offsets from the screen centre and starts an
     * MREC load. x runs left to right and y bottom to top, each from 0 to 1. The ad size is fixed
     * at 300 by 250 dp, the MREC size.
     */
    public static void LoadMaxNativeAd(float x, float y, float width, float height, boolean showAfterLoad, String uuid) {
        _showMaxNativeAfterLoad = showAfterLoad;
        Log.i("NativeFeedVideo", "========>>>>MainActivity LoadNativeFeed showAfterLoad set Layout");
        if (wm == null) {
            // Cached in static fields on the first call, so later calls reuse these metrics even
            // if the screen size changes.
            wm = (WindowManager) context_.getSystemService(Context.WINDOW_SERVICE);
        }
        if (dm == null) {
            dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
        }
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int pxWidth = dp2px(activity_, 300);
        int pxHeight = dp2px(activity_, 250);
        // Example on a 1080x1920 screen: x=0.75 gives 810-540=270 px right of centre. y=0.75 gives
        // 1920*0.25-960=-480, which is 480 px above centre. Passing 0.5, 0.5 gives 0, 0 and
        // centres the ad.
        float moveX = screenWidth * x - screenWidth / 2;
        float moveY = screenHeight * (1 - y) - screenHeight / 2;
        Log.i("MaxNativeFeedVideo", "========>>>>MainActivity LoadNativeFeed isNativeFeedLoading : " + _isMaxNativeFeedLoading);
        // _showMaxNativeAfterLoad has already been updated above, so a call made during a load
        // still changes whether that load shows the ad when it finishes.
        if (_isMaxNativeFeedLoading) {
            return;
        }
        Log.i("NativeFeedVideo", "========>>>>MainActivity Real LoadNativeFeed");
        _isMaxNativeFeedLoading = true;
        LoadMaxNativeAd((int) moveX, (int) moveY, pxWidth, pxHeight, uuid);
    }

    /**
     * Builds the MREC view, its listener and its layout params once, then starts the first load.
     * Once the view exists, a call only stores a non-empty id and does nothing more, so x, y,
     * width and height matter only on the first call.
     */
    private static void LoadMaxNativeAd(int x, int y, int width, int height, Activity activity, String adBoxUnitId) {
        if (!TextUtils.isEmpty(adBoxUnitId)) {
            _maxNativeAd_UnitId = adBoxUnitId;
        }
        if (_maxNativeAdView == null) {
            _maxNativeAdView = new MaxAdView(_maxNativeAd_UnitId, MaxAdFormat.MREC, activity);
            _maxNativeAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(final com.applovin.mediation.MaxAd ad) {
                    Log.i("LoadNativeFeedVideo", "========>>>>MainActivity NativeFeedListener onNativeFeedLoadSuccess: " + ad.toString());
                    // The loading guard is released before the null check, so the next
                    // LoadMaxNativeAd call is allowed whichever way this callback returns.
                    _isMaxNativeFeedLoading = false;
                    if (_maxNativeAdView == null) {
                        return;
                    }

                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_NativeFeed_load_success);
                        String providerPlatform = ad.getNetworkName();
                        String providerUUID = ad.getAdUnitId();
                        json.set("provider", providerPlatform);
                        json.set("slotId", providerUUID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                    // The flag is read once here, so a hide that clears it while this callback
                    // runs does not affect this decision.
                    boolean isShow = _showMaxNativeAfterLoad;
                    // The first successful load hides the view and stops auto refresh, so nothing
                    // appears until ShowMaxNativeAd shows it and restarts refresh, or, when the
                    // game asked for it, right away at the position given to the load. Loads after
                    // that come from auto refresh while the ad is showing and leave it visible.
                    if (_isFirstMaxNativeLoadSuccess) {
                        Log.i("NativeFeedVideo", "========>>>>MainActivity NativeFeedListener onAdLoad : stopAutoRefresh");
                        _maxNativeAdView.setVisibility(View.GONE);
                        _maxNativeAdView.stopAutoRefresh();
                        _isFirstMaxNativeLoadSuccess = false;
                    }
                    // Shows the ad using the margins stored in _maxNativeFeedParams when the view
                    // was created, not any position from a later load call.
                    if (isShow && !_isMaxNativeShowing) {
                        addMaxNativeFeedRootView(activity_, _maxNativeAdView, _maxNativeFeedParams);
                        _maxNativeAdView.setVisibility(View.VISIBLE);
                        _maxNativeAdView.startAutoRefresh();
                        _isMaxNativeShowing = true;
                    }
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final int errorCode) {
                    Log.i("MaxNativeFeedVideo", "========>>>>MainActivity NativeFeedListener onNativeFeedLoadFailed : adUnitId" + adUnitId + " , errorCode :" + errorCode);

                    // While the ad is on screen, a failed load is not reported to the game, so the
                    // visible ad stays and the game gets no fail message.
                    if (_isMaxNativeShowing) {
                        return;
                    }

                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_NativeFeed_fail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }

                @Override
                public void onAdClicked(com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxNativeFeedVideo", "========>>>>MainActivity NativeFeedListener onNativeFeedClicked");
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_NativeFeed_clicked);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }

                @Override
                public void onAdDisplayed(com.applovin.mediation.MaxAd ad) {

                }

                @Override
                public void onAdHidden(com.applovin.mediation.MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(com.applovin.mediation.MaxAd ad, int errorCode) {
                    // adBoxUnitId is the argument of the call that created the view and may be
                    // null.
                    Log.i("NativeFeedVideo", "========>>>>MainActivity NativeFeedListener onAdDisplayFailed : adUnitId" + adBoxUnitId + " , errorCode :" + errorCode);
                }

                @Override
                public void onAdExpanded(com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxNativeFeedVideo", "========>>>>MainActivity ShowNativeFeedVideo onAdExpanded");
                }

                @Override
                public void onAdCollapsed(com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxNativeFeedVideo", "========>>>>MainActivity HideNativeFeedVideo onAdCollapsed");
                }
            });

            // The params are created only once, so the width and height of the first load fix the
            // container size for the process.
            if (_maxNativeFeedParams == null) {
                _maxNativeFeedParams = new FrameLayout.LayoutParams(width, height);
            }
            // With centre gravity, the left and top margins move the container away from the
            // screen centre. This is why LoadMaxNativeAd and ShowMaxNativeAd pass offsets from the
            // centre rather than from the corner.
            _maxNativeFeedParams.gravity = Gravity.CENTER;
            Log.i("MaxNativeFeedVideo", "========>>>>x " + x + "  y " + y);

            _maxNativeFeedParams.leftMargin = x;
            _maxNativeFeedParams.topMargin = y;

            _maxNativeAdView.loadAd();
        }
    }

    public static void LoadMaxNativeAd(int x, int y, int width, int height, String adBoxUnitId) {
        LoadMaxNativeAd(x, y, width, height, activity_, adBoxUnitId);
    }

    public static void LoadMaxRewardedAd() {
        LoadMaxRewardedAd(null);
    }

    /**
     * A non-empty id is always stored, but MaxRewardedAd.getInstance uses it only when the object
     * is first created. Every call then runs loadAd on that single instance.
     */
    private static void LoadMaxRewardedAd(Activity activity, String adBoxUnitId) {
        if (!TextUtils.isEmpty(adBoxUnitId)) {
            _maxRewardedAd_UnitId = adBoxUnitId;
        }
        if (_maxRewardedAd == null) {
            _maxRewardedAd = MaxRewardedAd.getInstance(_maxRewardedAd_UnitId, activity);
            _maxRewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(final com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxRewardedVideo", "AdBox --------> MainActivity RewardedVideosListener onRewardedVideoLoadSuccess: " + ad.toString());
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_reward_load_success);
                        String providerPlatform = ad.getNetworkName();
                        String providerUUID = ad.getAdUnitId();
                        json.set("provider", providerPlatform);
                        json.set("slotId", providerUUID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }


                @Override
                public void onAdLoadFailed(final String adUnitId, final int errorCode) {
                    Log.i("MaxRewardedVideo", "AdBox --------> MainActivity RewardedVideosListener onRewardedVideoLoadFailure : adUnitId" + adUnitId + " , errorCode :" + errorCode);
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_reward_load_fail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }

                @Override
                public void onAdClicked(com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxRewardedVideo", "AdBox --------> MainActivity RewardedVideosListener onRewardedVideoClicked");
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_reward_clicked);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }

                @Override
                public void onAdDisplayed(com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxRewardedVideo", "AdBox --------> MainActivity RewardedVideosListener onAdDisplayed");
                }

                @Override
                public void onAdHidden(com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxRewardedVideo", "AdBox --------> MainActivity RewardedVideosListener onRewardedVideoClosed");
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_reward_closed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }


                @Override
                public void onAdDisplayFailed(com.applovin.mediation.MaxAd ad, int errorCode) {
                    Log.i("MaxRewardedVideo", "AdBox --------> MainActivity RewardedVideosListener onRewardedVideoPlaybackError : errorCode : " + errorCode);
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_reward_playBack_error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }

                @Override
                public void onUserRewarded(com.applovin.mediation.MaxAd ad, MaxReward maxReward) {

                    Log.i("MaxRewardedVideo", "AdBox --------> MainActivity RewardedVideosListener onUserRewarded: " + ad.toString());
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_reward_completed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }

                @Override
                public void onRewardedVideoStarted(com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxRewardedVideo", "AdBox --------> MainActivity RewardedVideosListener onRewardedVideoStarted");
                    JsonWrapper json = new JsonWrapper();
                    try {
                        json.setCmd(SDKResponseCallback.SDKResponseType.adbox_reward_start);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                }

                @Override
                public void onRewardedVideoCompleted(com.applovin.mediation.MaxAd ad) {
                    Log.i("MaxRewardedVideo", "AdBox --------> MainActivity RewardedVideosListener onRewardedVideoCompleted" + ad.toString());
                }

            });
        }

        _maxRewardedAd.loadAd();
    }

    public static void LoadMaxRewardedAd(String adBoxUnitId) {
        LoadMaxRewardedAd(activity_, adBoxUnitId);
    }

    /**
     * Forwards to the float LoadMaxNativeAd, so the same loading guard and fixed 300 by 250 dp
     * size apply.
     */
    public static void LoadNativeFeed(float x, float y, float width, float height, boolean showAfterLoad, String uuid) {
        LoadMaxNativeAd(x, y, width, height, showAfterLoad, uuid);
    }

    public static void LoadRewardAd() {
        LoadMaxRewardedAd(null);
    }

    public static void LoadRewardAd(String adBoxUnitId) {
        LoadMaxRewardedAd(activity_, adBoxUnitId);
    }

    public static void PlayInterstitialVideo() {
        PlayMaxInterstitialAd();
    }

    /**
     * Shows the interstitial only if it has been created and reports ready. Otherwise it only logs
     * and sends nothing to the game, so the game has to load first and wait for
     * adbox_interstitial_load_success.
     */
    public static void PlayMaxInterstitialAd() {
        Log.i(TAG, "========>>>> PlayMaxInterstitialVideo");
        if(_maxInterstitialAd != null)
        {
            if(_maxInterstitialAd.isReady()) {
                _maxInterstitialAd.showAd();
            } else {
                Log.i("PlayMaxInterstitialVideo", "_maxInterstitialAd is not Ready");
            }
        } else {
            Log.i("PlayMaxInterstitialVideo", "_maxInterstitialAd is null");
        }
    }

    /**
     * Same rules as the interstitial: it needs a created instance that reports ready, and
     * otherwise it only logs without telling the game.
     */
    public static void PlayMaxRewardedAd() {
        Log.i(TAG, "========>>>>MAX PlayRewardedVideo");
        if(_maxRewardedAd != null)
        {
            if (_maxRewardedAd.isReady()) {
                _maxRewardedAd.showAd();
            } else {
                Log.i("PlayMaxRewardedVideo", "_maxRewardedAd is not Ready");
            }
        } else {
            Log.i("PlayMaxRewardedVideo", "_maxRewardedAd is null");
        }
    }

    public static void PlayRewardedVideo() {
        PlayMaxRewardedAd();
    }

    /**
     * ReInitAdMax and ReInitAdSdk both run initAdMax with the stored activity, so each sends
     * adbox_init_success again when AppLovin reports it is initialized.
     */
    public static void ReInitAdMax() {
        initAdMax(activity_);
    }

    public static void ReInitAdSdk() {
        initAdMax(activity_);
    }

    /**
     * Logs the bare event name to both the Facebook and Firebase loggers. Exceptions are caught
     * and logged, including the one thrown when init has not yet created the loggers.
     */
    public static void SendOperatingLog(String eventName) {
        try {
            _fbLogger.logEvent(eventName);
            _fireBaseLogger.logEvent(eventName, null);
        } catch (Exception e) {
            Log.e("SendOperatingLog", e.getMessage());
        }
    }

    public static void SendOperatingLog(String eventName, String jsonStr) {
        try {
            Bundle params = _sendOperatingBundle;
            // Clearing first stops keys from an earlier event carrying over to this one.
            params.clear();

            // Each entry of the JSON map becomes a string parameter. For example, {"level":"3"}
            // becomes the bundle key level with the value "3". An empty map sends the event with
            // an empty bundle.
            HashMap<String, String> jsonMap = SDKManager.jsonToHashMap(jsonStr);
            if (jsonStr != null && jsonMap.size() > 0) {
                for (Map.Entry<String, String> entry : jsonMap.entrySet()) {
                    params.putString(entry.getKey(), entry.getValue());
                }

            }
            _fbLogger.logEvent(eventName, params);
            _fireBaseLogger.logEvent(eventName, params);
        } catch (Exception e) {
            Log.e("SendOperatingLog", e.getMessage());
        }
    }

    /**
     * Does nothing until BartonConfiguartionInit has created the GA logger.
     */
    public static void SetBartonConfiguartionUserId(String userId)
    {
        if(galogsdk_!=null)
            galogsdk_.setUserId(userId);
    }

    public static void ShowBannerVideo(String pos) {
        ShowMaxBannerAd(pos);
    }

    /**
     * Adds the banner at the top when pos is "top" and at the bottom for any other value. It needs
     * a banner view from an earlier load; otherwise it only logs.
     */
    public static void ShowMaxBannerAd(final String pos) {
        if (_isMaxBannerShowing) {
            return;
        }
        Log.i(TAG, "========>>>>MAX ShowBannerVideo");
        if (_maxBannerAdView != null) {
            activity_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("BannerVideo", "========>>>>MainActivity ShowBannerVideo addRootView");
                    addRootView(activity_, _maxBannerAdView, pos);
                    Log.i("BannerVideo", "========>>>>MainActivity banner onAdShow : startAutoRefresh");
                    _maxBannerAdView.setVisibility(View.VISIBLE);
                    _maxBannerAdView.startAutoRefresh();
                }
            });
            // As with the hide, the flag and the will-show message are set on the calling thread
            // before the posted UI work runs.
            _isMaxBannerShowing = true;
            JsonWrapper json = new JsonWrapper();
            try {
                json.setCmd(SDKResponseCallback.SDKResponseType.adbox_bannerad_will_show);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SDKResponseCallback.onCallJSFunction(json.getJsonStr());
        } else {
            Log.i("ShowMaxBannerVideo", "_maxBannerAdView is null");
        }
    }

    /**
     * Places the MREC at a new screen-fraction position, using the same formula as
     * LoadMaxNativeAd. It returns at once if the ad is already showing, including when onAdLoaded
     * showed it because of showAfterLoad.
     */
    public static void ShowMaxNativeAd(final float x, final float y) {
        Log.i(TAG, "========>>>>MAX ShowMaxNativeFeedVideo");
        if (_isMaxNativeShowing) {
            return;
        }
        if (_maxNativeAdView != null) {
            Log.i("ShowMaxNativeFeedVideo", "========>>>>MainActivity Real ShowNativeFeedFeed");
            activity_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // dm is set only by the float LoadMaxNativeAd overload; it is read here on the
                    // UI thread.
                    int screenWidth = dm.widthPixels;
                    int screenHeight = dm.heightPixels;
                    float moveX = screenWidth * x - screenWidth / 2;
                    float moveY = screenHeight * (1 - y) - screenHeight / 2;

                    // The new offsets are written into the shared _maxNativeFeedParams, so they
                    // replace the margins stored at load time for every later show.
                    addMaxNativeFeedRootView(activity_, _maxNativeAdView, _maxNativeFeedParams, (int) moveX, (int) moveY);
                    Log.i("NativeFeedVideo", "========>>>>MainActivity NativeFeedListener onAdShow : startAutoRefresh");
                    _maxNativeAdView.setVisibility(View.VISIBLE);
                    _maxNativeAdView.startAutoRefresh();
                }
            });
            _isMaxNativeShowing = true;
            JsonWrapper json = new JsonWrapper();
            try {
                json.setCmd(SDKResponseCallback.SDKResponseType.adbox_NativeFeed_will_show);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SDKResponseCallback.onCallJSFunction(json.getJsonStr());
        } else {
            Log.i("ShowMaxNativeFeedVideo", "_maxNativeFeedAdView is null");
        }
    }

    public static void ShowNativeFeed() {
    }

    public static void ShowNativeFeed(float x, float y) {
        ShowMaxNativeAd(x, y);
    }


    /**
     * These three methods call CrashReport's test helpers, which raise an ANR, a Java crash or a
     * native crash on purpose.
     */
    public static void TryANRCrash() {
        CrashReport.testANRCrash();
    }

    public static void TryJavaCrash() {
        CrashReport.testJavaCrash();
    }

    public static void TryNativeCrash() {
        CrashReport.testNativeCrash();
    }


    public static void Vibrate(int milliseconds) {
        // getContext must already have been set by setContext, or this call fails.
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above a one-shot effect is used with amplitude 100, on the 1 to 255
            // scale. Older releases use the duration-only call, which has no amplitude.
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, 100));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Re-parents the view into the shared container and adds that container to the activity using
     * params whose margins were set when the view was created. deleteMaxNativeFeedLayout runs
     * first, so neither the view nor the container still has a parent when they are added.
     */
    private static void addMaxNativeFeedRootView(final Activity activity, View view, FrameLayout.LayoutParams params) {
        if (view == null) {
            Log.i("NativeFeed", "========>>>> NativeFeed addnNativeFeedRootView params view is null");
            return;
        }
        Log.i("NativeFeed", "========>>>> NativeFeed addnNativeFeedRootView params");

        deleteMaxNativeFeedLayout(activity, view);

        _maxNativeFeedFrameLayout.addView(view);
        activity.addContentView(_maxNativeFeedFrameLayout, params);
    }

    /**
     * Same as the overload above, but first overwrites the margins in the shared params with the
     * given centre offsets.
     */
    private static void addMaxNativeFeedRootView(Activity activity, View view, FrameLayout.LayoutParams params, int x, int y) {
        if (view == null) {
            Log.i("NativeFeed", "========>>>> NativeFeed addnNativeFeedRootView params x y view is null");
            return;
        }
        Log.i("NativeFeed", "========>>>> NativeFeed addnNativeFeedRootView params x y");

        deleteMaxNativeFeedLayout(activity, view);

        params.leftMargin = x;
        params.topMargin = y;
        _maxNativeFeedFrameLayout.addView(view);
        activity.addContentView(_maxNativeFeedFrameLayout, params);
    }

    /**
     * Puts the banner in the shared frameLayout, full width and banner_height tall, and adds it to
     * the activity content. deleteLayout runs first so that the view and frameLayout are free of
     * old parents, since addView and addContentView throw when a child already has one.
     */
    private static void addRootView(Activity activity, View view, String pos) {
        deleteLayout(activity, view);
        Log.i("BannerVideo", "========>>>>MainActivity addRootView");
        final int heightPx = activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
        FrameLayout.LayoutParams adViewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        // pos must not be null; only the exact string "top" chooses the top edge.
        if (pos.equals("top")) {
            adViewParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            adViewParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        Log.i("BannerVideo", "========>>>>MainActivity addRootView  width : "+ FrameLayout.LayoutParams.MATCH_PARENT+" heightPx : " + heightPx + " pos : " + pos);
        frameLayout.addView(view);
        activity.addContentView(frameLayout, adViewParam);
    }

    /**
     * Logs the input at debug level and returns AlriTraUtil.decode's result unchanged; the encode
     * method below works the same way with AlriTraUtil.encode.
     */
    public static String callNicaiDecode(String json) {
        android.util.Log.d("FrameworkHelper", "callNicaiDecode: " + json);
        return AlriTraUtil.decode(json);
    }

    public static String callNicaiEncode(String json) {
        android.util.Log.d("FrameworkHelper", "callNicaiEncode: " + json);
        return AlriTraUtil.encode(json);
    }

    /**
     * Posts the request to the UI thread, so SDKManager.callSDKFunction always runs there,
     * whichever thread the game called from. activity_ must be set.
     */
    public static void callSDKFunction(final String dataStr) {
        activity_.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKManager.callSDKFunction(dataStr);
            }
        });
    }


    /**
     * Returns the AloneSdk API's answer directly.
     */
    public static boolean checkPermissions(Context context, String[] permissions, String desc) {

        return AloneSdk.getAloneApi().checkPermissions(context, permissions, desc);
    }

    /**
     * Reports whether this app may post notifications. The method differs by Android release, and
     * any failure falls back to true.
     */
    private static boolean checkPushPermission() {
        // Stays true below API 19 and whenever any exception is caught, so errors report
        // notifications as enabled.
        boolean open = true;

        Context context = FrameworkHelper.context_;
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getPackageName();
        int uid = appInfo.uid;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above the support library answers directly.
                open = NotificationManagerCompat.from(context).areNotificationsEnabled();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                //通过反射获取方法和字段
                Class mAppOpsCls = Class.forName(AppOpsManager.class.getName());

                Method checkOpNoThrowMethod = mAppOpsCls.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = mAppOpsCls.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is a static field, so the argument to Field.get is ignored
                // and the field's value is returned; it is turned into an int through its string
                // form.
                int value = Integer.parseInt(String.valueOf(opPostNotificationValue.get(Integer.class)));
                // checkOpNoThrow takes the op code, the app's uid and its package name. Only
                // MODE_ALLOWED counts as enabled.
                open = (Integer.parseInt(String.valueOf(checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg))) == AppOpsManager.MODE_ALLOWED);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return open;
    }

    /**
     * Shared container for the banner, created by the first deleteLayout call and reused for every
     * show.
     */
    static FrameLayout frameLayout;

    /**
     * Creates frameLayout if needed, then fully detaches the old state: the view from its parent,
     * every child from frameLayout, and frameLayout from its own parent. After this, both can be
     * added again.
     */
    private static void deleteLayout(Activity activity, View view) {

        if (frameLayout == null) {
            frameLayout = new FrameLayout(activity);
        }


        Log.i("BannerVideo", "========>>>>MainActivity deleteLayout");
        //假设banner已经被placeholder到了某个parent里面
        if (view != null && view.getParent() != null) {
            Log.i("deleteLayout", "remove banner frome the parent");
            //拿到父容器
            FrameLayout root = (FrameLayout) view.getParent();
            //将banner从当前容器中移除
            if (root != null) {
                root.removeView(view);
            }

        }

        if (frameLayout.getChildCount() > 0) {
            Log.i("deleteLayout", "remove allViews frome the parent");
            frameLayout.removeAllViews();
        }

        if (frameLayout.getParent() != null) {
            Log.i("deleteLayout", "remove frameLayout frome the parent");
            FrameLayout root = (FrameLayout) frameLayout.getParent();
            if (root != null) {
                root.removeView(frameLayout);
            }
        }
    }

    /**
     * Same detach steps as deleteLayout, applied to the MREC view and _maxNativeFeedFrameLayout.
     * The MREC view can only be shown again through the add methods because of this.
     */
    private static void deleteMaxNativeFeedLayout(Activity activity, View view) {

        if (_maxNativeFeedFrameLayout == null) {
            _maxNativeFeedFrameLayout = new FrameLayout(activity);
        }
        if (view != null && view.getParent() != null) {
            Log.i("deleteLayout", "remove NativeFeed frome the parent");
            //拿到父容器
            FrameLayout root = (FrameLayout) view.getParent();
            //将广告从当前容器中移除
            if (root != null) {
                root.removeView(view);
            }
        }
        if (_maxNativeFeedFrameLayout.getChildCount() > 0) {
            Log.i("deleteLayout", "remove allViews frome the parent");
            _maxNativeFeedFrameLayout.removeAllViews();
        }
        if (_maxNativeFeedFrameLayout.getParent() != null) {
            Log.i("deleteLayout", "remove frameLayout frome the parent");
            FrameLayout root = (FrameLayout) _maxNativeFeedFrameLayout.getParent();
            if (root != null) {
                root.removeView(_maxNativeFeedFrameLayout);
            }
        }
    }

    /**
     * Rounds to the nearest pixel. For example, 250 dp at density 2.75 is 687.5, plus 0.5 is
     * 688.0, so the result is 688.
     */
    private static int dp2px(Activity activity, float values) {
        float density = activity.getResources().getDisplayMetrics().density;
        return (int) (values * density + 0.5f);
    }


    public static Activity getActivity() {
        return activity_;
    }

    public static Context getContext() {
        return context_;
    }

    /**
     * Reads identifiers, URLs and ad unit ids from resources and then starts the dependent
     * services in order. The GA logger and AppLovin need the values read here, so the reads come
     * first. Requires setContext and setActivity.
     */
    public static void init() {
        Resources res = activity_.getResources();

        clientId = res.getString(R.string.ty_clientId);
        cloudId = res.getString(R.string.ty_cloudId);
        gameId = res.getString(R.string.ty_gameId); // -> GAConfiguration
        biLogServer = res.getString(R.string.bi_server_url);
        loginUrl = res.getString(R.string.login_release_url);
        adboxUrl = res.getString(R.string.adbox_release_url);
        String isCN = res.getString(R.string.isCN);
        // Only the exact string "True" selects BaseUrl.INTERNAL; any other value, including
        // "true", selects INTERNATIONAL.
        if (isCN.equals("True")) {
            baseUrl = BaseUrl.INTERNAL;
        } else {
            baseUrl = BaseUrl.INTERNATIONAL;
        }

        _maxInterstitialAd_UnitId = res.getString(R.string.max_interstitialId);
        _maxRewardedAd_UnitId = res.getString(R.string.max_rewardId);
        _maxBannerAd_UnitId = res.getString(R.string.max_bannerId);
        _maxNativeAd_UnitId = res.getString(R.string.max_nativeFeedId);
        appId = res.getString(R.string.ty_appId); //   -> GAConfiguration

        Log.i(TAG, "========>>>>init loginUrl :"+loginUrl);
        // SDKManager, SDKDelegate and SDKResponseCallback are set up before initAdMax, because the
        // AppLovin callback sends its init message through SDKResponseCallback.
        SDKManager.init();
        SDKDelegate.init(context_, activity_);
        SDKResponseCallback.init(context_, activity_);
        initBiInfo("0"); //not use
        BartonConfiguartionInit(application_);
        initAdMax(activity_);
        // The loggers are created only once, so a second init from a recreated activity keeps the
        // existing ones.
        if (_fbLogger == null) {
            _fbLogger = AppEventsLogger.newLogger(context_);
        }
        if (_fireBaseLogger == null) {
            _fireBaseLogger = FirebaseAnalytics.getInstance(context_);
        }

        // Runs last and returns at once; the ID lookup and the get_googleId_success message happen
        // on a worker thread.
        DeviceInfoGoogleID();
    }

    /**
     * User consent is set to true only after initialization succeeds, just before the game is
     * told.
     */
    public static void initAdMax(Activity activity) {
        Log.i(TAG, "========>>>> initAdMax start");
        // The mediation provider is set on the SDK instance before initializeSdk runs.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");

        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.i(TAG, "========>>>> initAdMax success!!");
                Log.i(TAG, "========>>>> AppLovinPrivacySettings setHasUserConsent: true");
                AppLovinPrivacySettings.setHasUserConsent(true,context_);
                JsonWrapper json = new JsonWrapper();
                try {
                    json.setCmd(SDKResponseCallback.SDKResponseType.adbox_init_success);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponseCallback.onCallJSFunction(json.getJsonStr());
            }
        });
    }

    public static void initBiInfo(String appVer) {
    }

    public static void onSDKCallJSFunction(String gameJson) {
        Log.d("onSDKCallJSFunction : sdkMediaInterface.onSDKFunctionResponseBack==>1  ", gameJson);
        // Sends the JSON to the Unity GameObject named androidSDKInterface, calling its
        // onSDKFunctionResponseBack method.
        UnityPlayer.UnitySendMessage("androidSDKInterface","onSDKFunctionResponseBack",gameJson);
    }

    private static int px2dp(Activity activity, float pxValues) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Inverse of dp2px with the same rounding. For example, 688 px at density 2.75 is 250.18,
        // plus 0.5 truncates to 250.
        return (int) (pxValues / density + 0.5f);
    }

    /**
     * Logs the call, then starts the intent from the given context. A null intent returns without
     * starting anything.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);

    }

    public static void sendBiLog(int eventId, String jsonString) {
        // 游戏中发送广告行为日志
        sendGALog(eventId,jsonString);
    }

    /**
     * Only writes the message to the log; nothing is sent anywhere.
     */
    public static void sendFireBaseLog(String message) {
        Log.i("FirebasePush ", "****FirebasePush  sendFireBaseLog : " + message);

    }

    /**
     * Sends an event to the GA logger, with parameters taken from the JSON string. Logs and
     * returns when the logger has not been built, and catches any exception.
     */
    public static void sendGALog(int eventId, String jsonstring) {
        if (galogsdk_ == null) {
            Log.i("GA\u2029SDK", "sgalogsdk_ is null eventId: " + eventId + "     jsonstring : " + jsonstring);
            return;
        }
        try {
            // The event name is the decimal id, so 1001 becomes "1001". Any negative id becomes
            // "af_report".
            String eventName = String.valueOf(eventId);
            if (eventId < 0) {
                eventName = "af_report";
            }
            HashMap<String, String> jsonMap = SDKManager.jsonToHashMap(jsonstring);

            ParamsBuilder builder = ParamsBuilder.newInstance().append(jsonMap);
            galogsdk_.track(eventName, builder);
        } catch (Exception e) {
            Log.e("sendGALog", e.getMessage());
        }

    }

    public static void setActivity(Activity activity) {
        activity_ = activity;
    }

    public static void setAdSdkUserId(String id) {
        // Tags later AppLovin ad requests with this id; activity_ must already be set.
        AppLovinSdk.getInstance(activity_).setUserIdentifier(id);
    }

    public static void setContext(Context context) {
        context_ = context;
    }
}
