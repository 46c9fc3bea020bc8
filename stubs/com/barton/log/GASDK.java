/* Stand-in for the com.barton.log analytics SDK's tracker: logs each tracked event with the
 * configuration's ids and common params, the user id and the event's params
 * (android.util.Log, tag "GASDK"). */
package com.barton.log;

import android.util.Log;

import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.barton.log.logapi.IGASDK;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

class GASDK implements IGASDK {
    private final GAConfiguration config;
    private volatile String userId = "";

    GASDK(GAConfiguration config) {
        this.config = config;
        Log.i("GASDK", "created for " + config.getBaseUrl() + " project=" + config.getProjectId()
                + " client=" + config.getClientId() + " game=" + config.getGameId());
    }

    @Override
    public void track(String eventName, ParamsBuilder params) {
        track(null, eventName, params);
    }

    @Override
    public void track(EventType type, String eventName, ParamsBuilder params) {
        Map<String, String> all = new LinkedHashMap<>(config.getCommonParams());
        all.put("user_id", userId);
        if (params != null) {
            all.putAll(params.build());
        }
        Log.i("GASDK", "track " + (type == null ? "" : type + " ") + eventName + " " + new JSONObject(all));
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
