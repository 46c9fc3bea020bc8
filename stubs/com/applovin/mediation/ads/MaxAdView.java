/* Stand-in for AppLovin MAX's MaxAdView (banner / MREC): a FrameLayout; loadAd succeeds for a
 * non-empty unit id and fails for an empty one, calling the listener on the main thread. There are
 * no timed refresh loads, so start/stopAutoRefresh change nothing. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        this(adUnitId, MaxAdFormat.BANNER, activity);
    }

    /**
     * The format and activity are ignored here, while the MAX SDK uses the format to pick the kind
     * and size of ad it requests.
     */
    public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdLoadFailed(adUnitId, FullscreenAd.ERROR_CODE);
                } else {
                    listener.onAdLoaded(new MaxAd(adUnitId, FullscreenAd.NETWORK));
                }
            }
        });
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }
}
