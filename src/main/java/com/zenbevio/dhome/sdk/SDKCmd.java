/*
 * Contract for one bridge command; run receives the whole parsed request map.
 */
package com.zenbevio.dhome.sdk;

import java.util.Map;

interface SDKCmd {
    String TAG = SDKCmd.class.getSimpleName();
    void run(Map<String, Object> map);
}
