/* Stand-in for AppLovin MAX's MaxAdFormat: the ad view formats used here. */
package com.applovin.mediation;

public enum MaxAdFormat {
    /**
     * Only two formats exist here, while the MAX SDK also defines leader, interstitial, rewarded
     * and native formats.
     */
    BANNER, MREC
}
