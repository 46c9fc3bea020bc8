/*
 * Pay channel interface. A charge starts either from a server order or from a pay request, and
 * getPayInfo returns channel pay details as a map.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.alonesdk.internal.data.info.OrderInfo;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.pay.PayReq;

import java.util.HashMap;

import rx.Observable;

public interface SDKPay extends SDKBase {
    Observable<PayResult> pay(String type, OrderInfo orderInfo);

    Observable<PayResult> pay(String type, PayReq req);

    Observable<HashMap<String, String>> getPayInfo(String type);
}
