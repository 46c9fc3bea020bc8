/*
 * Runs Google Play in-app purchases. thirdSDKPay places an order on the server, maps the product
 * to a store SKU, queries that SKU's details and starts the purchase flow. The
 * BillingUpdatesListener callbacks then carry each paid purchase to server verification and
 * consumption. The charge in progress lives in the static paySub and payOrderId; whichever path
 * ends it first (onConsumeFinished on success, failPay otherwise) clears paySub, so a charge is
 * answered at most once. command serves the SKU list as JSON or re-queries unconsumed purchases.
 * init must have run first, since every path uses billingManager.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.internal.exception.ErrorUtil;
import com.alritra.alonesdk.internal.exception.OrderError;
import com.alritra.alonesdk.internal.exception.PayFailed;
import com.alritra.alonesdk.internal.exception.PayItemAlreadyOwnedError;
import com.alritra.alonesdk.internal.exception.PayNoBillingPointError;
import com.alritra.alonesdk.internal.exception.PayPurchaseGoogleServiceError;
import com.alritra.alonesdk.internal.exception.PayQuerySkuFailedError;
import com.alritra.alonesdk.internal.exception.PayQuerySkuGoogleServiceError;
import com.alritra.alonesdk.internal.pay.PayResult;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.networkUtil.GooglePayReqManager;
import com.alritra.gamesdk.util.SDKLog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.tormebex.googleplay.trivialdrive.util.BillingManager;
import com.tormebex.googleplay.trivialdrive.util.CachePurchase;
import com.tormebex.googleplay.trivialdrive.util.InventoryNew;
import com.tormebex.googleplay.trivialdrive.util.OurSkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Google Play in-app pay. The charge and the SKU list in progress are static, like Facebook's
 * login subscriber, so PayCallbackHandle (built by BillingManager) can fail them when the store
 * can't be reached.
 */
public class GooglePlay implements BillingManager.BillingUpdatesListener {
    /**
     * Pay type carried in every error this class raises.
     */
    public static String payType = "googleiab";
    /**
     * Billing point (store SKU) to our product id, filled from the server's billing points.
     */
    public static HashMap<String, String> productMap = new HashMap<>();

    /**
     * Values of the "action" field that command accepts; any other action is ignored.
     */
    private static final String ACTION_GET_SKU_DETAILS_LIST = "ACTION_GET_SKU_DETAILS_LIST";
    private static final String ACTION_GOOGLEPLAY_QUERY_PURCHASE = "ACTION_GOOGLEPLAY_QUERY_PURCHASE";
    /**
     * Tells verifyAndConsume and onConsumeFinished where a purchase came from: the charge in
     * progress (pay) or a purchase query (query). Only pay purchases answer or fail paySub.
     */
    private static final String ACTION_PAY = "pay";
    private static final String ACTION_QUERY = "query";

    /**
     * Set when thirdSDKPay is subscribed and cleared by whichever of failPay or onConsumeFinished
     * answers it. Subscribing a new charge replaces it.
     */
    private static Subscriber<? super PayResult> paySub;
    /**
     * Reset to "" at each charge, then set from the server order, so failures before the order
     * report no platform order id.
     */
    private static String payOrderId;
    /**
     * The SKU-list callback waiting on queryAllSkuDetailsAsync, kept only so PayCallbackHandle can
     * fail it; null when no list query is waiting.
     */
    private static Callback<String> skuCallback;

    /**
     * Created in init; thirdSDKPay, command and purchase all assume it exists.
     */
    private BillingManager billingManager;

    /**
     * Gets BillingManager's connection failures, `what` being the request that needed the
     * connection and obj the BillingResult (null when the service disconnected).
     */
    public static class PayCallbackHandle extends Handler {
        /**
         * Bound to the main looper, so handleMessage runs on the main thread whichever thread
         * posts the message.
         */
        public PayCallbackHandle() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            BillingResult result = (BillingResult) msg.obj;
            SDKLog.e("google play connection failed, scene " + msg.what
                    + (result != null ? ", code " + result.getResponseCode() + ": " + result.getDebugMessage() : ", disconnected"));
            // Only a waiting SKU-list query is failed here. Clearing skuCallback before the call
            // means a second failure message finds nothing to answer.
            if (msg.what == BillingManager.QUERYALLSKUDETAILS && skuCallback != null) {
                com.alritra.alonesdk.Callback<String> callback = skuCallback; // Handler.Callback hides ours here
                skuCallback = null;
                failSkuList(callback, new PayQuerySkuGoogleServiceError(payType));
            } else if (msg.what == BillingManager.QUERYSKUDETAILS || msg.what == BillingManager.PURCHASEFLOW) {
                failPay(new PayPurchaseGoogleServiceError(payType));
            }
        }
    }

    /**
     * Must run before any pay or command call. The connection starts here, and later failures to
     * reach the store arrive through PayCallbackHandle.
     */
    public void init(Activity activity) {
        billingManager = new BillingManager(activity, this);
        billingManager.startServiceConnection();
    }

    /**
     * Does nothing when init never ran.
     */
    public void onActivityDestroy() {
        if (billingManager != null) {
            billingManager.destroy();
        }
    }

    /**
     * Orders on the server, finds the product's billing point and its store details, then starts
     * the store's purchase; onPurchasesUpdated goes on from there.
     */
    public Observable<PayResult> thirdSDKPay(final PayReq req) {
        // The order is placed when the Observable is subscribed, not when it is created; each
        // subscription places a new order and takes over paySub.
        return Observable.create(new Observable.OnSubscribe<PayResult>() {
            @Override
            public void call(Subscriber<? super PayResult> subscriber) {
                // Set before any asynchronous step, so failPay from any later stage reaches this
                // subscriber.
                paySub = subscriber;
                payOrderId = "";
                // Extras go in first, so the fixed fields below replace an extra with the same
                // key; for example extras {prodId: x} with req.prodId "p1" send prodId=p1. Null
                // values are left out.
                final HashMap<String, String> infos = new HashMap<>();
                for (Map.Entry<String, String> e : req.extras.entrySet()) {
                    putParam(infos, e.getKey(), e.getValue());
                }
                putParam(infos, "userId", req.userId);
                putParam(infos, "prodId", req.prodId);
                putParam(infos, "prodCount", req.prodCount);
                putParam(infos, "cpOrderId", req.cpOrderId);
                // A failed reply, or an OK reply without data, becomes an OrderError, which the
                // error handler below hands to failPay.
                GooglePayReqManager.get().order(infos).flatMap(result -> {
                    if (!result.isOk() || result.getData() == null) {
                        return Observable.<String>error(new OrderError(result, infos));
                    }
                    payOrderId = result.getData().platformOrderId;
                    // The cached productMap is tried first. Billing points are fetched from the
                    // server only when the product is missing there, and then looked up again in
                    // the refreshed map.
                    String sku = billingPointOf(req.prodId);
                    return sku != null ? Observable.just(sku) : loadBillings().map(ok -> billingPointOf(req.prodId));
                }).subscribe(sku -> {
                    // Still null after the reload: the server lists no billing point for this
                    // product.
                    if (sku == null) {
                        failPay(new PayNoBillingPointError(payType));
                    } else {
                        purchase(req, sku, payOrderId);
                    }
                }, GooglePlay::failPay);
            }
        });
    }

    /**
     * Queries the store for the single SKU, records the order id against that SKU in the
     * inventory, then launches the purchase flow.
     */
    private void purchase(final PayReq req, final String sku, final String orderId) {
        billingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, Arrays.asList(sku), (billingResult, list) -> {
            SkuDetails details = null;
            // Keeps the entry whose SKU matches; a null list leaves details null.
            for (int i = 0; list != null && i < list.size(); i++) {
                if (sku.equals(list.get(i).getSku())) {
                    details = list.get(i);
                }
            }
            // A service error wins over a missing entry, so the caller learns that the store was
            // unreachable rather than that the SKU is unknown.
            if (isServiceError(billingResult.getResponseCode())) {
                failPay(new PayPurchaseGoogleServiceError(payType));
            } else if (details == null) {
                failPay(new PayQuerySkuFailedError(payType));
            } else {
                // The purchase that comes back is matched to this order through its SKU.
                CachePurchase cache = new CachePurchase();
                cache.setOrderTrackId(orderId);
                InventoryNew.getInventory().addPurchase(sku, cache);
                billingManager.initiatePurchaseFlow(details, req, sku);
            }
        });
    }

    /**
     * Invalid JSON and unknown actions are only logged or ignored, and the callback is not called.
     * The purchase query is answered through onQueryPurchasesFinished, not through this callback.
     */
    public void command(String json, Callback<String> callback) {
        try {
            String action = new JSONObject(json).optString("action");
            if (ACTION_GET_SKU_DETAILS_LIST.equals(action)) {
                getPayList(callback);
            } else if (ACTION_GOOGLEPLAY_QUERY_PURCHASE.equals(action)) {
                billingManager.queryPurchases(BillingManager.INITQUERYPURCHASE);
            }
        } catch (Exception e) {
            ErrorUtil.printStacktrace(e);
        }
    }

    /**
     * The store's details of every billing point, as a JSON array of OurSkuDetails.
     */
    private void getPayList(final Callback<String> callback) {
        // Billing points are always reloaded here rather than read from productMap; this also
        // refreshes productMap for later charges.
        loadBillings().subscribe(map -> {
            // Empty after an error reply or when the server lists no billing points.
            if (map.isEmpty()) {
                failSkuList(callback, new PayNoBillingPointError(payType));
                return;
            }
            // Kept for PayCallbackHandle until the query answers.
            skuCallback = callback;
            billingManager.queryAllSkuDetailsAsync(BillingClient.SkuType.INAPP, new ArrayList<>(map.keySet()), (billingResult, list) -> {
                // Cleared first, so a later connection failure cannot fail a list that is already
                // answered.
                skuCallback = null;
                if (isServiceError(billingResult.getResponseCode())) {
                    failSkuList(callback, new PayQuerySkuGoogleServiceError(payType));
                } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
                    failSkuList(callback, new PayQuerySkuFailedError(payType));
                } else {
                    List<OurSkuDetails> details = new ArrayList<>();
                    for (SkuDetails skuDetails : list) {
                        // map is sku to product id, so each store detail is paired with our
                        // product id.
                        details.add(new OurSkuDetails().getSkuDetails(skuDetails, map.get(skuDetails.getSku())));
                    }
                    // Success uses code 0 with the JSON array; failSkuList answers with code 1.
                    callback.call(0, Response.fromData(0, new Gson().toJson(details)));
                }
            });
        }, e -> failSkuList(callback, e));
    }

    /**
     * Asks the server for the billing points, {"billings":{ourProductId: sku, …}} in the result,
     * and puts them in productMap. An error reply leaves no billing point.
     */
    private Observable<Map<String, String>> loadBillings() {
        return GooglePayReqManager.get().getGoogleBillings(3).map(json -> {
            HashMap<String, String> map = new HashMap<>();
            try {
                // The server maps product id to SKU, and the map is stored inverted to match
                // productMap: {"result":{"billings":{"p1":"gem_10"}}} gives {gem_10: p1}. If two
                // products share a SKU, the later one overwrites.
                JSONObject billings = new JSONObject(json).getJSONObject("result").getJSONObject("billings");
                for (Iterator<String> it = billings.keys(); it.hasNext(); ) {
                    String prodId = it.next();
                    map.put(billings.getString(prodId), prodId);
                }
            } catch (Exception e) {
                SDKLog.e("no billing points: " + json);
            }
            // productMap is replaced whole, even by an empty map after a bad reply, so no stale
            // billing point survives a reload.
            productMap = map;
            return map;
        });
    }

    /**
     * Reverse lookup by value in a linear scan. It returns null when no SKU maps to prodId; if
     * several do, the first in HashMap iteration order wins.
     */
    private static String billingPointOf(String prodId) {
        for (Map.Entry<String, String> e : productMap.entrySet()) {
            if (e.getValue().equals(prodId)) {
                return e.getKey();
            }
        }
        return null;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        SDKLog.i("onPurchasesUpdated code " + code);
        boolean paid = false;
        // Every PURCHASED entry is verified, not only the first; pending or other states are
        // skipped.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    paid = true;
                    verifyAndConsume(purchase, ACTION_PAY);
                }
            }
        }
        // Once something was paid, the charge is answered by verifyAndConsume or
        // onConsumeFinished, so the code-based failures below must not run.
        if (paid) {
            return;
        }
        // Code OK with a null list or only pending purchases falls through to the final branch as
        // PAY_FAILED.
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            failPay(new PayFailed(payOrderId, payType, PayFailed.PAY_CANCEL));
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            failPay(new PayItemAlreadyOwnedError(payType));
            // the owned one is verified and consumed, so the product can be bought again
            billingManager.queryPurchases(BillingManager.PAYQUERYPURCHASE);
        } else if (isServiceError(code)) {
            failPay(new PayPurchaseGoogleServiceError(payType));
        } else {
            failPay(new PayFailed(payOrderId, payType, PayFailed.PAY_FAILED));
        }
    }

    /**
     * Paid purchases that were never consumed (the charge broke off, or the app stopped) are
     * verified and consumed now.
     */
    @Override
    public void onQueryPurchasesFinished(Purchase.PurchasesResult purchasesResult, int where) {
        // A failed query is only logged; no caller is waiting on this path.
        if (purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchasesResult.getPurchasesList() == null) {
            SDKLog.e("query purchases failed, code " + purchasesResult.getResponseCode());
            return;
        }
        // Each purchase goes through as a query, so a failure here never touches paySub.
        for (Purchase purchase : purchasesResult.getPurchasesList()) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                verifyAndConsume(purchase, ACTION_QUERY);
            }
        }
    }

    /**
     * The server checks the purchase token and credits the order; only then is it consumed. A
     * purchase the server did not accept stays unconsumed, to be tried again after the next login.
     */
    private void verifyAndConsume(final Purchase purchase, final String action) {
        // The order id comes from the entry purchase() stored for this SKU. A purchase found by
        // query with no such entry passes an empty id on.
        CachePurchase cache = InventoryNew.getInventory().getPurchase(purchase.getSku());
        final String orderId = cache != null ? cache.getOrderTrackId() : "";
        // Only a purchase from the charge in progress reports failures to paySub; query purchases
        // simply stay unconsumed.
        final boolean forPay = ACTION_PAY.equals(action);
        GooglePayReqManager.get().payCallback(purchase.getPurchaseToken()).subscribe(json -> {
            Result<Void> result = Result.fromJson(json, Void.class);
            SDKLog.i("pay callback " + purchase.getSku() + ": " + result);
            if (result.isOk()) {
                // The purchase token is what the server checks and what gets consumed;
                // onConsumeFinished receives both order ids and the action back.
                billingManager.consumeAsync(purchase.getPurchaseToken(), orderId, purchase.getOrderId(), purchase, action);
            } else if (forPay) {
                failPay(new PayFailed(orderId, payType, PayFailed.PAY_FAILED));
            }
        }, e -> {
            SDKLog.e("pay callback failed: " + e.getMessage(), e);
            if (forPay) {
                failPay(e);
            }
        });
    }

    /**
     * The server has credited the order before the consume, so a charge succeeds even if the
     * consume failed; the purchase is then consumed after the next login.
     */
    @Override
    public void onConsumeFinished(String token, BillingResult result, String platformOrderId, String googleOrderId, Purchase purchase, String action) {
        SDKLog.i("consumed " + purchase.getSku() + " (" + action + "), code " + result.getResponseCode());
        // The inventory entry is dropped only after a successful consume, so after a failed
        // consume the tracked order id stays for the next query.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            InventoryNew.getInventory().removePurchase(purchase.getSku());
        }
        // Consumes from a query never answer paySub, even while a charge is waiting.
        if (ACTION_PAY.equals(action) && paySub != null) {
            Subscriber<? super PayResult> subscriber = paySub;
            paySub = null;
            subscriber.onNext(new PayResult(platformOrderId));
            subscriber.onCompleted();
        }
    }

    /**
     * These three codes mean the store itself could not be reached. They are reported as
     * Google-service errors rather than as a failed query or pay.
     */
    private static boolean isServiceError(int code) {
        return code == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                || code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
                || code == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
    }

    /**
     * paySub is cleared before onError, so a second failure for the same charge is only logged.
     */
    private static void failPay(Throwable e) {
        SDKLog.e("pay failed: " + e.getMessage());
        if (paySub != null) {
            Subscriber<? super PayResult> subscriber = paySub;
            paySub = null;
            subscriber.onError(e);
        }
    }

    /**
     * Failures answer with code 1 and the pay code that ErrorUtil derives from the error.
     */
    private static void failSkuList(Callback<String> callback, Throwable e) {
        ErrorUtil.printStacktrace(e);
        callback.call(1, Response.fromThrowable(ErrorUtil.payCode(e), e));
    }

    /**
     * Null values are left out rather than stored.
     */
    private static void putParam(HashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
