/* Stand-in for AppLovin MAX's MaxInterstitialAd: loadAd succeeds for a non-empty unit id and fails
 * for an empty one; showAd displays the loaded ad and closes it at once. Listeners run on the main
 * thread. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    static final String NETWORK = "AppLovin";
    /** Error code for a load without an ad unit id, and for showing an ad that is not loaded. */
    static final int ERROR_CODE = -1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd loaded;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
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
                    return;
                }
                listener.onAdDisplayed(ad);
                listener.onAdHidden(ad);
            }
        });
    }
}
