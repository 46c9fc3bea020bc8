/* Stand-in for AppLovin's AppLovinPrivacySettings: logs the user's consent (no ads are personalised here). */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    /**
     * Only logs here, while the AppLovin SDK stores the consent flag and applies it to later ad
     * requests.
     */
    public static void setHasUserConsent(boolean consent, Context context) {
        Log.i("AppLovinSdk", "user consent: " + consent);
    }
}
