/* Stand-in for AppLovin MAX's MaxReward: the reward passed to onUserRewarded. */
package com.applovin.mediation;

/**
 * Carries no label or amount here, while the MAX SDK's reward reports both.
 */
public class MaxReward {
    public MaxReward() {
    }
}
