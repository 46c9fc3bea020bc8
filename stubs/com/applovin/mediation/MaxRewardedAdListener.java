/* Stand-in for AppLovin MAX's MaxRewardedAdListener: MaxAdListener plus video start/complete and
 * the reward. */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
