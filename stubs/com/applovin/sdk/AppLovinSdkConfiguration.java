/* Stand-in for AppLovin's AppLovinSdkConfiguration: the (empty) result handed to
 * SdkInitializationListener.onSdkInitialized. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
