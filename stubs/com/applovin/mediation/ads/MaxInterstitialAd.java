/* Stand-in for AppLovin MAX's MaxInterstitialAd: loads and shows as FullscreenAd says; a shown ad
 * is displayed and closed at once. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    @Override
    void play(MaxAd ad) {
        listener.onAdDisplayed(ad);
        listener.onAdHidden(ad);
    }
}
