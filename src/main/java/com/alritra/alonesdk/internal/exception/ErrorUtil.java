/*
 * Turns errors into the codes the game sees: payCode picks a pay response code from the error's
 * class, and callbackCode reduces that code to the Callback's cancel or failure.
 */
package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;

/**
 * The one mapping from errors to pay response codes and callback codes.
 */
public class ErrorUtil {

    /**
     * 24 doubles as the fallback for any error not matched below.
     */
    private static final int PAY_FAILED = 24;
    private static final int PAY_CANCEL = 25;

    private ErrorUtil() {
    }

    /**
     * Prints the stack trace only while SDK logging is on.
     */
    public static void printStacktrace(Throwable t) {
        if (t != null && AloneSdk.isLogEnable()) {
            t.printStackTrace();
        }
    }

    /**
     * 25 for a cancelled payment, 35/36/38/39 for the query-SKU, Google service and billing point
     * errors, 24 for anything else.
     */
    public static int payCode(Throwable t) {
        // PayFailed's texts come from the language table, so its class is only touched for a
        // PayFailed.
        if (t instanceof PayFailed) {
            return TextUtils.equals(((PayFailed) t).why(), PayFailed.PAY_CANCEL) ? PAY_CANCEL : PAY_FAILED;
        }
        // The first matching instanceof check wins, so the order of these checks decides the code
        // for an error that fits more than one.
        if (t instanceof PayQuerySkuFailedError) {
            return 35;
        }
        if (t instanceof PayQuerySkuGoogleServiceError) {
            return 36;
        }
        if (t instanceof PayNoBillingPointError) {
            return 38;
        }
        if (t instanceof PayPurchaseGoogleServiceError) {
            return 39;
        }
        return PAY_FAILED;
    }

    /**
     * The Callback code for a pay response code: 2 (cancel) for 25, else 1 (failure).
     */
    public static int callbackCode(int payCode) {
        // Only cancel is distinguished: callbackCode(25) is 2, while callbackCode(38) and
        // callbackCode(24) are both 1.
        return payCode == PAY_CANCEL ? 2 : 1;
    }
}
