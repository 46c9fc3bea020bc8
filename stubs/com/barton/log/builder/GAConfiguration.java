/* Stand-in for the com.barton.log analytics SDK's GAConfiguration: region, ids and the common params
 * added to every event (the context is accepted but not needed: events only go to the log). */
package com.barton.log.builder;

import android.content.Context;

import com.barton.log.ebarton.BaseUrl;

import java.util.LinkedHashMap;
import java.util.Map;

public class GAConfiguration {
    private final BaseUrl baseUrl;
    private final String projectId;
    private final String clientId;
    private final String gameId;
    private final Map<String, String> commonParams;

    private GAConfiguration(Builder b) {
        baseUrl = b.baseUrl;
        projectId = b.projectId;
        clientId = b.clientId;
        gameId = b.gameId;
        commonParams = new LinkedHashMap<>(b.commonParams);
    }

    public BaseUrl getBaseUrl() {
        return baseUrl;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getGameId() {
        return gameId;
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public static class Builder {
        private BaseUrl baseUrl;
        private String projectId;
        private String clientId;
        private String gameId;
        private final Map<String, String> commonParams = new LinkedHashMap<>();

        public Builder withContext(Context context) {
            return this;
        }

        public Builder withBaseUrl(BaseUrl baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder withProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder withCommonParams(String key, String value) {
            commonParams.put(key, value);
            return this;
        }

        public GAConfiguration build() {
            return new GAConfiguration(this);
        }
    }
}
