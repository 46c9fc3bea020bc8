/* Stand-in for the com.barton.log analytics SDK's ParamsBuilder: the string params of one event. */
package com.barton.log.builder;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();

    private ParamsBuilder() {
    }

    public static ParamsBuilder newInstance() {
        return new ParamsBuilder();
    }

    public ParamsBuilder append(String key, String value) {
        params.put(key, value);
        return this;
    }

    public ParamsBuilder append(Map<String, String> values) {
        params.putAll(values);
        return this;
    }

    public Map<String, String> build() {
        return params;
    }
}
