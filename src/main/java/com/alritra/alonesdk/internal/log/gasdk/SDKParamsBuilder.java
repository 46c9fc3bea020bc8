/*
 * Keeps process-wide tracking values for log parameters: a session id generated once when the
 * class is initialized, plus login and order track ids that callers set. newInstance copies these
 * three values into a fresh ParamsBuilder, using an empty string for any id not yet set. The
 * setters ignore null or empty input, so once an id is set it can be replaced but never cleared.
 */
package com.alritra.alonesdk.internal.log.gasdk;

import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;

import java.util.UUID;

public class SDKParamsBuilder {

    //单机节点使用的id
    private static final String sdk_c_framework = "hall52";

    /**
     * 每次启动都生成一个，表示此次启动的session
     */
    private static final String current_sessionId;

    static {
        // Generated in the static initializer, so every call in the same process sees the same
        // session id.
        current_sessionId = UUID.randomUUID().toString();
    }

    private static String current_login_trackId;

    private static String current_order_trackId;

    /**
     * @return error : ""
     */
    public static String getLoginTrackId() {
        if (TextUtils.isEmpty(current_login_trackId)) {
            return "";
        }
        return current_login_trackId;
    }

    /**
     * @return error : ""
     */
    public static String getOrderTrackId() {
        if (TextUtils.isEmpty(current_order_trackId)) {
            return "";
        }
        return current_order_trackId;
    }

    public static String getSdkFramework() {
        return sdk_c_framework;
    }

    /**
     * Returns the session id, not the login or order track id.
     */
    public static String getTrackId() {
        return current_sessionId;
    }

    /**
     * {
     * "sdk_session_id": "current_sdk_session_id",
     * "sdk_order_track_id": "current_order_track_id",
     * "sdk_login_track_id": " current_login_track_id",
     * }
     *
     * @return 构建一个实例，包括以下必填字段
     * [sdk_session_id, sdk_order_track_id, sdk_login_track_id]
     */
    public static ParamsBuilder newInstance() {
        ParamsBuilder builder = ParamsBuilder.newInstance();
        // The null checks give the same result as the isEmpty checks in the getters, because the
        // setters never store an empty string.
        builder
                .append("sdk_session_id", current_sessionId)
                .append("sdk_order_track_id", current_order_trackId == null ? "" : current_order_trackId)
                .append("sdk_login_track_id", current_login_trackId == null ? "" : current_login_trackId);
        return builder;
    }

    private SDKParamsBuilder() {
    }

    public static void setLoginTrackId(String loginTrackId) {
        // A null or empty argument leaves the previous login track id in place.
        if (!TextUtils.isEmpty(loginTrackId)) {
            SDKParamsBuilder.current_login_trackId = loginTrackId;
        }
    }

    public static void setOrderTrackId(String orderTrackId) {
        // Same rule as setLoginTrackId: a null or empty order track id is ignored.
        if (!TextUtils.isEmpty(orderTrackId)) {
            SDKParamsBuilder.current_order_trackId = orderTrackId;
        }
    }
}
