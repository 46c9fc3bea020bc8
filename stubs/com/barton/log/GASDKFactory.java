/* Stand-in for the com.barton.log analytics SDK's GASDKFactory: builds a tracker from a
 * configuration. */
package com.barton.log;

import com.barton.log.builder.GAConfiguration;
import com.barton.log.logapi.IGASDK;

public class GASDKFactory {
    public static IGASDK createGASDK(GAConfiguration configuration) {
        return new GASDK(configuration);
    }
}
