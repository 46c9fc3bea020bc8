/*
 * Event logging in two forms: write keeps lines locally, while the report methods send to the BI
 * server as text or JSON. The list overloads take the same values as the varargs forms.
 */
package com.alritra.alonesdk.log;

import com.alritra.alonesdk.internal.config.DeviceConfig;

import java.util.List;

/**
 * BI event logging. write keeps a line in the local log files; report, reportJson and
 * reportJsonString send the event to the BI server.
 */
public interface BiLogger {

    DeviceConfig getDeviceConfig();

    void write(String eventId, String... infos);

    void write(String eventId, List<String> infos);

    /**
     * Tab-separated text line.
     */
    void report(String eventId, String... params);

    void report(String eventId, List<String> infos);

    /**
     * JSON record with the params as param0, param1, ...
     */
    void reportJson(String eventId, String... params);

    /**
     * JSON record whose event_params are the given JSON object's pairs plus device fields.
     */
    void reportJsonString(String eventId, String jsonString);
}
