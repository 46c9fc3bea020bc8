package com.tormebex.googleplay.trivialdrive.util;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.alritra.alonesdk.internal.log.gasdk.GASDKManager;
import com.alritra.alonesdk.internal.log.gasdk.SDKParamsBuilder;
import com.alritra.alonesdk.internal.login.AloneLoginStatus;
import com.alritra.alonesdk.pay.PayReq;
import com.alritra.gamecenter.android.third.GooglePlay;
import com.alritra.gamesdk.util.SDKLog;

import java.util.List;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Message codes used as the `what` of messages sent to payCallbackHandle when a connection fails, and
     * logged as "sdk_c_scene". They stay distinct so the handler can tell which request was lost.
     */
    private static final int CONSUME = 1116;
    private static final int INITGOOGLESERVICE = 1000;
    public static final int INITQUERYPURCHASE = 1113;
    public static final int INITSP2PURCHASE = 1119;
    public static final int PAYQUERYPURCHASE = 1114;
    public static final int PAYQUERYPURCHASESP2 = 1121;
    public static final int PURCHASEFLOW = 1112;
    public static final int PURCHASEFLOWSP2 = 1120;
    public static final int QUERYALLSKUDETAILS = 1117;
    public static final int QUERYSKUDETAILS = 1111;
    public static final int THIRDSDKPAYBEGIN = 1118;
    private Activity mActivity;
    // Default value of mIsServiceConnected to false means we didn't check if we can use billing
    // service yet or not.
    private boolean mIsServiceConnected;
    private   GooglePlay.PayCallbackHandle payCallbackHandle;
    private BillingClient mBillingClient;
    private BillingUpdatesListener mBillingUpdatesListener;

    /**
     * Builds the client but does not connect. The connection is opened by the first request, or by
     * the no-argument startServiceConnection().
     */
    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        SDKLog.i("Creating Billing client.");
        this.mActivity = activity;
        this.mBillingUpdatesListener = updatesListener;
        payCallbackHandle = new GooglePlay.PayCallbackHandle();
        if (mBillingClient == null) {
            // The billing library requires enablePendingPurchases() before build().
            // setListener(this) sends every purchase update to onPurchasesUpdated.
            mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
        }
        SDKLog.i("Starting setup.");
    }

    /**
     * Check if subscriptions are supported.
     */
    private boolean areSubscriptionsSupported() {
        BillingResult responseCode = mBillingClient.isFeatureSupported("subscriptions");
        if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            SDKLog.i("areSubscriptionsSupported() got an error response: " + responseCode.getResponseCode());
        }
        return responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Clean up the resources
     */
    public void destroy() {
        SDKLog.i("Destroying the manager.");

        // The connection is ended and the client dropped only if the client is ready. Once
        // mBillingClient is null, no other method of this manager may be called, since each one
        // dereferences it.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Runs the request at once when connected. Otherwise it connects first, and the request runs
     * only if setup returns OK. On failure the request is dropped and operationType is reported to
     * payCallbackHandle instead.
     */
    private void executeServiceRequest(Runnable runnable, int operationType) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable, operationType);
        }
    }

    public void initiatePurchaseFlow(final SkuDetails skuDetails, PayReq payReq, String productId) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // The account id falls back to the logged-in uid. The profile id falls back to an
                // empty order id, which Utils.encode leaves as "".
                String cusId = (payReq != null && !TextUtils.isEmpty(payReq.userId)) ? payReq.userId : AloneLoginStatus.get().getUid();
                String cpOrder = (payReq != null && !TextUtils.isEmpty(payReq.cpOrderId)) ? payReq.cpOrderId : "";
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(Utils.encode(cusId)).setObfuscatedProfileId(Utils.encode(cpOrder)).build();
                // The product lookup yields "" when productMap is null, but null when productId
                // has no entry.
                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_start", SDKParamsBuilder.newInstance().append("sdk_pay_type", GooglePlay.payType).append("sdk_channel_product_info", skuDetails.getOriginalJson()).append("sdk_game_order_id", cpOrder).append("sdk_billing_point", productId).append("sdk_product_id", GooglePlay.productMap != null ? GooglePlay.productMap.get(productId) : "").append("sdk_event_type", "normal"));

                // The returned result is not read. The purchase outcome arrives later through
                // onPurchasesUpdated.
                mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
            }
        }, PURCHASEFLOW);
    }

    /**
     * Forwards the result whatever its response code. `which` is the scene code that was given to
     * queryPurchases.
     */
    private void onQueryPurchasesFinished(Purchase.PurchasesResult result, int which) {
        SDKLog.i("Query inventory was successful.");
        // Update the UI and purchases inventory with new list of purchases
        mBillingUpdatesListener.onQueryPurchasesFinished(result, which);
    }

    /**
     * Every request that found the service disconnected comes through here. operationType ties the
     * tracking events and any failure message to the request that triggered the connection.
     */
    private void startServiceConnection(final Runnable executeOnSuccess, final int operationType) {
        GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_connect_start", SDKParamsBuilder.newInstance().append("sdk_pay_type", GooglePlay.payType).append("sdk_c_scene", String.valueOf(operationType)).append("sdk_event_type", "normal"));

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                SDKLog.i("Setup finished. Response code: " + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The flag is set before the pending request runs, so requests issued from
                    // inside it execute directly instead of reconnecting again.
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                    GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_connect_succ", SDKParamsBuilder.newInstance().append("sdk_pay_type", GooglePlay.payType).append("sdk_c_scene", String.valueOf(operationType)).append("sdk_event_type", "normal"));
                } else {
                    mIsServiceConnected = false;
                    if (payCallbackHandle != null) {
                        // A setup failure carries the BillingResult in obj, with `what` set to the
                        // caller's operation code.
                        Message message = new Message();
                        message.what = operationType;
                        message.obj = billingResult;
                        payCallbackHandle.sendMessage(message);
                    }
                    GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_connect_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", GooglePlay.payType).append("sdk_c_scene", String.valueOf(operationType)).append("sdk_event_type", "abnormal").append("sdk_channel_error_code", String.valueOf(billingResult.getResponseCode())).append("sdk_channel_error_msg", billingResult.getDebugMessage()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next request reconnect first.
                mIsServiceConnected = false;
                if (payCallbackHandle != null) {
                    Message message = new Message();
                    message.what = operationType;
                    // A null obj marks a dropped connection rather than a setup failure, so the
                    // handler must accept a null obj.
                    message.obj = null;
                    payCallbackHandle.sendMessage(message);
                }
                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_google_pay_connect_fail", SDKParamsBuilder.newInstance().append("sdk_pay_type", GooglePlay.payType).append("sdk_c_scene", String.valueOf(operationType)).append("sdk_event_type", "abnormal").append("sdk_channel_error_code", "defualt_params").append("sdk_channel_error_msg", "Billing Service Disconnected"));
            }
        });
    }

    /**
     * 消息回调
     *
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // purchases may be null, and it is passed on unchanged.
        mBillingUpdatesListener.onPurchasesUpdated(billingResult, purchases);
    }

    /**
     * consume purchase
     *
     * @param tradeToken 请求消耗的参数
     * @param purchase   用于接口传输商品的
     */
    public void consumeAsync(final String tradeToken, final String platformOrderId, final String googleOrderId, final Purchase purchase, final String action) {
        // Only tradeToken is sent to Play. The order ids, purchase and action are handed back to
        // the listener and the tracking event. purchase must be non-null, because run() reads it.
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                SDKLog.i("====billingResult:====" + billingResult.getDebugMessage() + "==" + billingResult.getResponseCode());
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult, platformOrderId, googleOrderId, purchase, action);
            }
        };
        final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(tradeToken).build();
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ParamsBuilder paramsBuilder = SDKParamsBuilder.newInstance().append("sdk_billing_point", purchase.getSku()).append("sdk_channel_purchase_time", String.valueOf(purchase.getPurchaseTime())).append("sdk_pay_status", String.valueOf(purchase.getPurchaseState())).append("sdk_product_id", GooglePlay.productMap != null ? GooglePlay.productMap.get(purchase.getSku()) : "").append("sdk_order_id", platformOrderId).append("sdk_channel_order_id", googleOrderId).append("sdk_channel_order_info", purchase.getOriginalJson()).append("sdk_channel_purchase_token", tradeToken).append("sdk_pay_type", GooglePlay.payType).append("sdk_order_status", action).append("sdk_event_type", "normal");
                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_consume_bill_start", paramsBuilder);

                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        }, CONSUME);
    }

    /**
     * An empty skuList returns without a query and without calling the listener. skuList must be
     * non-null. This behaves the same as querySkuDetailsAsync except for the operation code
     * reported when connecting fails.
     */
    public void queryAllSkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        // Creating a runnable from the request to use it inside our connection retry policy below
        if (skuList.size() > 0) {
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    // Query the sku details async
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(itemType);
                    mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                            SDKLog.i("====billingResult:====" + billingResult.getDebugMessage() + "==" + billingResult.getResponseCode());
                            listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                        }
                    });
                }
            }, QUERYALLSKUDETAILS);
        }
    }

    /**
     * `where` is used as the tracking scene, as the failure message code, and as the value passed
     * back to onQueryPurchasesFinished.
     */
    public void queryPurchases(final int where) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                GASDKManager.getGASDK().track(EventType.PAY, "sdk_c_check_purchased_list_start", SDKParamsBuilder.newInstance().append("sdk_pay_type", GooglePlay.payType).append("sdk_c_scene", String.valueOf(where)).append("sdk_event_type", "normal"));

                // Query in-app purchases, then append subscriptions if supported
                Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (purchasesResult.getPurchasesList() != null && !purchasesResult.getPurchasesList().isEmpty()) {
                            // Subscriptions are appended into the in-app result's own list, and
                            // only when their query returned OK. The response code passed on is
                            // always the in-app one.
                            result.getPurchasesList().addAll(purchasesResult.getPurchasesList());
                        }
                    } else {
                        SDKLog.e("Got an error response trying to query subscription purchases");
                    }
                }

                onQueryPurchasesFinished(result, where);
            }
        }, where);
    }

    /**
     * An empty skuList returns without a query and without calling the listener. skuList must be
     * non-null.
     */
    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        // Creating a runnable from the request to use it inside our connection retry policy below
        if (skuList.size() > 0) {
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    // Query the sku details async
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(itemType);
                    mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                            SDKLog.i("====billingResult:====" + billingResult.getDebugMessage() + "==" + billingResult.getResponseCode());
                            listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                        }
                    });
                }
            }, QUERYSKUDETAILS);
        }
    }

    /**
     * Connects ahead of any request. The runnable only logs, and a failure is reported under
     * INITGOOGLESERVICE.
     */
    public void startServiceConnection() {
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                SDKLog.i("======startServiceConnection=======");
            }
        }, INITGOOGLESERVICE);
    }

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        /**
         * Callbacks receive the billing library's results as they arrive, including non-OK
         * results.
         */
        void onConsumeFinished(String token, BillingResult result, String platformOrderId, String googleOrderId, Purchase purchase, String action);

        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);

        void onQueryPurchasesFinished(Purchase.PurchasesResult purchasesResult, int where);
    }
}
