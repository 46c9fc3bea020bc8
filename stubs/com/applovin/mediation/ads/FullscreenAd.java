/* Part of the AppLovin MAX stand-in, with no vendor counterpart: what MaxInterstitialAd and
 * MaxRewardedAd share. loadAd succeeds for a non-empty unit id and fails for an empty one; showAd
 * plays the loaded ad (or fails when none is loaded), which then counts as used. Listeners run on
 * the main thread. */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class FullscreenAd {
    static final String NETWORK = "AppLovin";
    /** Error code for a load without an ad unit id, and for showing an ad that is not loaded. */
    static final int ERROR_CODE = -1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAd loaded;
    MaxAdListener listener;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The callbacks of a shown ad, from displayed to hidden. */
    abstract void play(MaxAd ad);

    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Unlike MAX, which fetches an ad over the network and may report no fill, success
                // here depends only on the unit id being non-empty.
                if (TextUtils.isEmpty(adUnitId)) {
                    loaded = null;
                    if (listener != null) listener.onAdLoadFailed(adUnitId, ERROR_CODE);
                } else {
                    loaded = new MaxAd(adUnitId, NETWORK);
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
                    listener.onAdDisplayFailed(new MaxAd(adUnitId, NETWORK), ERROR_CODE);
                } else {
                    play(ad);
                }
            }
        });
    }
}
