/* Stand-in for AppLovin MAX's MaxRewardedAd: one instance per unit id; loadAd succeeds for a
 * non-empty unit id and fails for an empty one; showAd plays the loaded ad to the end, rewards the
 * user and closes it. Listeners run on the main thread. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd loaded;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    loaded = null;
                    if (listener != null) listener.onAdLoadFailed(adUnitId, MaxInterstitialAd.ERROR_CODE);
                } else {
                    loaded = new MaxAd(adUnitId, MaxInterstitialAd.NETWORK);
                    if (listener != null) listener.onAdLoaded(loaded);
                }
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        final MaxAd ad = loaded;
        loaded = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (ad == null) {
                    listener.onAdDisplayFailed(new MaxAd(adUnitId, MaxInterstitialAd.NETWORK), MaxInterstitialAd.ERROR_CODE);
                    return;
                }
                listener.onAdDisplayed(ad);
                listener.onRewardedVideoStarted(ad);
                listener.onRewardedVideoCompleted(ad);
                listener.onUserRewarded(ad, new MaxReward());
                listener.onAdHidden(ad);
            }
        });
    }
}
