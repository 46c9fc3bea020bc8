/* Stand-in for the com.barton.log analytics SDK's IGASDK: the event tracker. */
package com.barton.log.logapi;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;

public interface IGASDK {
    void track(String eventName, ParamsBuilder params);

    void track(EventType type, String eventName, ParamsBuilder params);

    void setUserId(String userId);
}
