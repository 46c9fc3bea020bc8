/*
 * Builds the uniform result object the SDK returns: a numeric code, a message and a payload. It is
 * made from raw data, from a server Result, or from a failure. Callers pass their own base code;
 * server error codes are folded into it, and failures get a message chosen by the kind of error.
 */
package com.alritra.alonesdk;

import com.alritra.alonesdk.internal.data.server.ApiUtil;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.AloneError;
import com.alritra.alonesdk.internal.exception.AloneRuntimeError;

public class Response<T> {

    public int code;
    public String msg;
    public T data;

    public static <T> Response<T> fromData(int newCode, T data) {
        return fromData(newCode, getMsgForCode(newCode), data);
    }

    public static <T> Response<T> fromData(int newCode, String newMessage, T data) {
        Response<T> response = new Response<>();
        response.data = data;
        response.code = newCode;
        response.msg = newMessage;
        return response;
    }


    /**
     * Throws AloneRuntimeError on a null result. Data and message are copied even on failure. A
     * failed result gets newCode * 1000 plus the server code, so newCode 3 with server code 7
     * gives 3007, while a successful result keeps 3 unchanged.
     */
    public static <T> Response<T> fromResult(int newCode, Result<T> result) {
        Response<T> response = new Response<>();
        if (result == null) {
            throw new AloneRuntimeError("result == null");
        }
        response.data = result.getData();
        response.msg = result.getInfo();
        if (result.isOk()) {
            response.code = newCode;
        } else {
            response.code = newCode * 1000 + result.getCode();
        }
        return response;
    }

    public static <T> Response<T> fromThrowable(int newCode, Throwable throwable) {
        Response<T> response = new Response<>();
        response.data = null;
        response.code = newCode;
        response.msg = getThrowableMessage(throwable);
        return response;
    }

    private static String getMsgForCode(int code) {
        return "";
    }

    /**
     * AloneError messages pass through as they are. Network errors are split on current
     * connectivity into a no-service or a no-network text. Every other throwable gets the default
     * message.
     */
    private static String getThrowableMessage(Throwable throwable) {
        if (throwable instanceof AloneError) {
            return throwable.getMessage();
        } else if (ApiUtil.isNetWorkError(throwable)) {
            return ApiUtil.isNetAvailable() ? ApiUtil.ERROR_MSG_NO_SERVICE : ApiUtil.ERROR_MSG_NO_NETWORK;
        } else {
            return ApiUtil.ERROR_MSG_NO_DEFAULT;
        }
    }
}
