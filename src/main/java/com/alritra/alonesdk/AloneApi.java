/*
 * Public contract between the game and the SDK. Each action method reports back through a Callback
 * instead of returning a value, so results arrive later on the callback rather than on the calling
 * line. The exceptions are checkPermissions, which answers at once, and thirdExtend, which reports
 * nothing.
 */
package com.alritra.alonesdk;

import android.content.Context;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.pay.PayReq;

/**
 * What the game side calls on the SDK. Results reach the Callback with code 0 success, 1 failure
 * or 2 cancel.
 */
public interface AloneApi {

    /**
     * Binds the account of the type's SDK to the logged-in user uid, then logs in again.
     */
    void bindSns(String uid, String type, Callback<LoginInfo> callback);

    /**
     * True when every permission is granted; otherwise they are requested (or the user is sent to
     * the settings with desc) and false is returned.
     */
    boolean checkPermissions(Context context, String[] permissions, String desc);

    /**
     * Logs in through the SDK registered under type, e.g. "tyGuest" or "facebook".
     */
    void login(String type, Callback<LoginInfo> callback);

    /**
     * Logs in with a server token the game already holds. AloneApiImpl marks it as an automatic
     * login and asks no third-party SDK for an identity.
     */
    void loginByToken(String token, String type, Callback<LoginInfo> callback);

    /**
     * Success gives response code 23 with the order id as data.
     */
    void pay(PayReq payReq, Callback<String> callback);

    /**
     * Passes a free-form command to the named third-party SDK and reports nothing back;
     * thirdExtendWithCallback is the variant with a result.
     */
    void thirdExtend(String sdkName, String command);

    void thirdExtendWithCallback(String sdkName, String command, Callback<String> callback);
}
