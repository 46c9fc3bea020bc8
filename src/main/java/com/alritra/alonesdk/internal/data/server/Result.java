/*
 * Parses the server response envelope into code, info and typed data. parseBase reads the "result"
 * object for code and info and fills data through a ParseListener; an "error" object then
 * overrides all three. fromJson maps the whole result object with Gson, while parseLoginInfo and
 * parseOrderInfo use their own listeners. Code 0 means success. 10000, 10001 and 10002 are set
 * locally for an error without a code, empty input and malformed JSON.
 */
package com.alritra.alonesdk.internal.data.server;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.gamesdk.util.SDKLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class Result<T> {

    /**
     * data : 具体返回的数据对象或者列表
     * info : 服务端返回信息
     * code : 0-表示成功，大于0表示失败
     */
    private static final Gson gson = new Gson();
    private T data;
    private String info;
    private int code;

    private Result() {
    }

    public static <T> Result<T> fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public static <T> Result<T> fromJson(String json, Type type) {
        ParseListener<T> listener = new ParseListener<T>() {
            @Override
            public void parseBaseFinish(Result<T> result, JSONObject resultJson, Type dataType, Gson gson) {
                result.data = gson.fromJson(resultJson.toString(), dataType);
            }
        };
        return parseBase(json, type, listener);
    }

    public static Result<Void> fromVoid(int code, String info) {
        Result<Void> result = new Result<>();
        result.data = null;
        result.code = code;
        result.info = info;
        return result;
    }

    /**
     * If neither "result" nor "error" is present, code stays 0, so isOk is true with null data.
     * Example: {"error":{"info":"x"}} gives code 10000, info "x" and null data, even when "result"
     * carried data. Only JSONException and JsonSyntaxException become code 10002; other exceptions
     * from a listener propagate.
     */
    private static <T> Result<T> parseBase(final String json, Type type, ParseListener<T> listener) {
        Result<T> result = new Result<T>();
        if (TextUtils.isEmpty(json)) {
            setEmptyJsonResult(result);
            return result;
        }
        try {
            JSONObject root = new JSONObject(json);
            //use this payload
            JSONObject object = root.optJSONObject("result");
            if (object != null) {
                result.info = object.optString("info", "");
                result.code = object.optInt("code", 0);
                // For Void the data mapping is skipped, so only code and info are filled.
                if (!type.equals(Void.class)) {
                    listener.parseBaseFinish(result, object, type, gson);
                }
            }
            //merge error to result
            JSONObject error = root.optJSONObject("error");
            if (error != null) {
                // Without a fallback, optString yields an empty string when info is missing.
                result.info = error.optString("info");
                result.code = error.optInt("code", 10000);
                result.data = null;
            }

        } catch (JSONException | JsonSyntaxException e) {//json error
            setErrorJsonResult(result, json);
            return result;
        }
        return result;
    }

    //parse real data to model
    public static Result<LoginInfo> parseLoginInfo(final String json) {
        // Data is mapped from the whole result object. originalJson keeps the complete input
        // string, not just that object. tcpsrv is kept as a raw JSONObject; if it is not an
        // object, the failure is logged and parsing continues.
        return parseBase(json, LoginInfo.class, new ParseListener<LoginInfo>() {
            @Override
            public void parseBaseFinish(Result<LoginInfo> result, JSONObject resultJson, Type type, Gson gson) {
                result.data = gson.fromJson(resultJson.toString(), type);
                result.data.originalJson = json;
                if (resultJson.has("tcpsrv")) {
                    //parse tcpsrv
                    try {
                        result.data.tcpsrv = resultJson.getJSONObject("tcpsrv");
                    } catch (Exception e) {
                        SDKLog.e("parseLoginInfo error " + e);
                    }
                }
            }
        });
    }

    public static Result<OrderInfo> parseOrderInfo(final String json) {
        ParseListener<OrderInfo> listener = new ParseListener<OrderInfo>() {
            @Override
            public void parseBaseFinish(Result<OrderInfo> result, JSONObject resultJson, Type type, Gson gson) {
                // Data comes from the nested chargeInfo object. When it is absent, data stays null
                // even with code 0, so callers must check getData. chargeData is attached as a raw
                // JSONObject.
                JSONObject order = resultJson.optJSONObject("chargeInfo");
                if (order != null) {
                    result.data = gson.fromJson(order.toString(), OrderInfo.class);
                    result.data.chargeData = order.optJSONObject("chargeData");
                }
            }
        };
        return parseBase(json, OrderInfo.class, listener);
    }

    private static <T> void setEmptyJsonResult(Result<T> result) {
        result.code = 10001;
        result.info = "json = null";
        result.data = null;
    }

    private static <T> void setErrorJsonResult(Result<T> result, String json) {
        result.code = 10002;
        result.info = "json error : " + json;
        result.data = null;

    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getInfo() {
        return info;
    }

    public boolean isOk() {
        // Only code 0 counts as success; all locally set error codes are non-zero.
        return code == 0;
    }

    @Override
    public String toString() {
        return "Result{" +
                "code=" + code +
                ", info='" + info + '\'' +
                ", data=" + (data == null ? "null" : data.toString()) +
                '}';
    }

    private interface ParseListener<T> {
        void parseBaseFinish(Result<T> result, JSONObject json, Type type, Gson gson);
    }
}
