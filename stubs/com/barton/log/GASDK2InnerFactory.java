/* Stand-in for the com.barton.log analytics SDK's GASDK2InnerFactory: the factory the studio SDK
 * uses internally; builds the same tracker as GASDKFactory. */
package com.barton.log;

import com.barton.log.builder.GAConfiguration;
import com.barton.log.logapi.IGASDK;

public class GASDK2InnerFactory {
    public static IGASDK createGASDK(GAConfiguration configuration) {
        return new GASDK(configuration);
    }
}
