/*
 * Runs purchases and product-list queries through the SDK and turns each SDK callback into a JSON
 * message for the script side. pay builds a request with genPayOrderInfo, submits it, and maps the
 * result to charge_success, charge_cancel or charge_fail through generatePayCallback, while
 * getSkuDetails asks the "googleplay" extension for the product list. Both report through
 * SDKResponseCallback.onCallJSFunction, so SDKResponseCallback.init must have run first. The
 * single eagerly created instance holds no state.
 */
package com.zenbevio.dhome.sdk;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.pay.PayUtil;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONArray;
import org.json.JSONException;

public class PayDelegate {
    private static final String TAG = PayDelegate.class.getSimpleName();
    private static PayDelegate instance_ = new PayDelegate();

    private PayDelegate() {
    }

    public static PayDelegate getInstance() {
        return instance_;
    }

    /**
     * Builds the SDK request with PayUtil.buildPayReq, whose argument order puts extraData before
     * userId and gameId; the trailing argument is always null.
     */
    public PayReq genPayOrderInfo(String payType, String productId,
                                  String productName, String productCount, String productPrice, String userId,
                                  String gameId, String extraData) {
        // empty extra data is replaced by the current time
        PayReq payReq = PayUtil.buildPayReq(payType, productId,
                productName, productCount, productPrice,
                (extraData.isEmpty() ? Long.toString(System.currentTimeMillis()) : extraData), userId, gameId, null);
        return payReq;
    }

    /**
     * Wraps a result as {"cmd": type name, "msg": msg} and sends it; if building the JSON fails,
     * whatever fields were already set are still sent.
     */
    public void generatePayCallback(SDKResponseCallback.SDKResponseType responseType, String msg) {
        SDKLog.i("Pay Result :" + msg);
        JsonWrapper jsWrapper = new JsonWrapper();

        try {
            jsWrapper.setCmd(responseType);
            jsWrapper.set("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Dispatch happens on the UI thread through SDKResponseCallback, whatever thread this
        // method is called on.
        SDKResponseCallback.onCallJSFunction(jsWrapper.getJsonStr());
    }

    /**
     * Only three outcomes send a reply: outer and inner code 0 give get_googlePlayList_success
     * with the parsed "info" array, and outer code 1 with inner 35, 36 or 38 gives
     * get_googlePlayList_fail with "error". Any other pair, such as outer 0 with inner 5 or outer
     * 1 with inner 37, sends nothing, so the script side gets no reply.
     */
    public void getSkuDetails() {
        AloneSdk.getAloneApi().thirdExtendWithCallback("googleplay", "{\"action\": \"ACTION_GET_SKU_DETAILS_LIST\"}"
                , new Callback<String>() {
                    @Override
                    public void call(int code, Response<String> response) {
                        SDKLog.i("=====getSkuDetails===== call =====code=== " + code);
                        if (code == 0 &&
                                response.code == 0) {
                            SDKLog.i("=====" + code + response.data);
                            JsonWrapper jsWrapper = new JsonWrapper();
                            try {
                                jsWrapper.setCmd(SDKResponseCallback.SDKResponseType.get_googlePlayList_success);
                                // If response.data is not a JSON array, the exception is printed
                                // and the message is still sent as a success, carrying only "cmd".
                                jsWrapper.set("info", new JSONArray(response.data));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SDKResponseCallback.onCallJSFunction(jsWrapper.getJsonStr());

                        } else if (code == 1) {
                            if (response.code == 35) {
                                String msg = response.msg;
                                JsonWrapper jsWrapper = new JsonWrapper();
                                try {
                                    jsWrapper.setCmd(SDKResponseCallback.SDKResponseType.get_googlePlayList_fail);
                                    jsWrapper.set("error", msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SDKResponseCallback.onCallJSFunction(jsWrapper.getJsonStr());
                            } else if (response.code == 36) {
                                String msg = response.msg;
                                JsonWrapper jsWrapper = new JsonWrapper();
                                try {
                                    jsWrapper.setCmd(SDKResponseCallback.SDKResponseType.get_googlePlayList_fail);
                                    jsWrapper.set("error", msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SDKResponseCallback.onCallJSFunction(jsWrapper.getJsonStr());
                            } else if (response.code == 38){
                                String msg = response.msg;
                                JsonWrapper jsWrapper = new JsonWrapper();
                                try {
                                    jsWrapper.setCmd(SDKResponseCallback.SDKResponseType.get_googlePlayList_fail);
                                    jsWrapper.set("error", msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SDKResponseCallback.onCallJSFunction(jsWrapper.getJsonStr());
                            }
                        }
                    }
                });
    }

    /**
     * Outcome mapping, traced: outer 0 with inner 23 gives charge_success; outer 2 with any inner
     * code, or inner 25 with any outer code, gives charge_cancel; every other pair, such as outer
     * 1 with inner 24 or outer 0 with inner 99, gives charge_fail. Each path sends exactly one
     * message carrying response.msg.
     */
    public void pay(String payType, String productId,
                    String productName, String productCount, String productPrice, String userId,
                    String gameId, String extraData) {
        SDKLog.i("===== pay =====extraData===" + extraData);
        PayReq payReq = genPayOrderInfo(payType, productId, productName, productCount, productPrice, userId, gameId, extraData);
        SDKLog.i("===== pay =====PayReq.cpOrderId===" + payReq.cpOrderId);


        AloneSdk.getAloneApi().pay(payReq, new Callback<String>() {
            @Override
            public void call(int code, Response<String> response) {
                SDKLog.i("=====pay===== call =====code=== " + code);
                if (code == 0 &&
                        response.code == 23) {
                    generatePayCallback(SDKResponseCallback.SDKResponseType.charge_success, response.msg);

                } else {
                    SDKLog.i("=====pay===== call =====Error=== msg : " + response.msg);
                    // Cancellation is checked before failure, so outer code 2 wins over any inner
                    // failure code such as 24.
                    if (code == 2 ||
                            response.code == 25) {
                        generatePayCallback(SDKResponseCallback.SDKResponseType.charge_cancel, response.msg);

                    } else {
                        // Under any other outer code, or outer code 0 without 23, every response
                        // code, listed or not, maps to charge_fail.
                        if (response.code == 24) {
                            generatePayCallback(SDKResponseCallback.SDKResponseType.charge_fail, response.msg);

                        } else if (response.code == 35) {
                            generatePayCallback(SDKResponseCallback.SDKResponseType.charge_fail, response.msg);

                        }else if (response.code == 36) {
                            generatePayCallback(SDKResponseCallback.SDKResponseType.charge_fail, response.msg);

                        }else if (response.code == 38) {
                            generatePayCallback(SDKResponseCallback.SDKResponseType.charge_fail, response.msg);

                        }else if (response.code == 39) {
                            generatePayCallback(SDKResponseCallback.SDKResponseType.charge_fail, response.msg);

                        } else {
                            generatePayCallback(SDKResponseCallback.SDKResponseType.charge_fail, response.msg);

                        }
                    }
                }
            }
        });
    }
}
