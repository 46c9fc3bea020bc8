/*
 * Bridges the game's login and bind commands to AloneSdk.getAloneApi() and turns each SDK callback
 * into a JSON message for SDKResponseCallback.onCallJSFunction. Login and loginByToken share one
 * callback builder, so both report the same login_success, login_cancel and login_failed shapes.
 * bindThirdSdk reports bind_account_success, bind_account_cancel or bind_account_fail. Every
 * request goes straight to the SDK's api object, so the SDK must be set up before the first call.
 */
package com.zenbevio.dhome.sdk;

import android.content.Context;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.Callback;
import com.alritra.alonesdk.Response;
import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;

/**
 * Singleton that turns login, login-by-token and bind requests into SDK calls and reports results
 * back as JSON through SDKResponseCallback.
 */
public class SNSDelegate {
    /**
     * Created eagerly, so getInstance never returns null; the private constructor keeps this the
     * only instance.
     */
    private static SNSDelegate instance_ = new SNSDelegate();
    private Context context_;

    private SNSDelegate() {
    }

    public static SNSDelegate getInstance() {
        return instance_;
    }

    public void setContext(Context context) {
        context_ = context;
    }

    /**
     * Sends {"cmd": type, key: value, ...}. A null value leaves its key out.
     */
    private void generateCallback(SDKResponseCallback.SDKResponseType responseType, String... keyValues) {
        JsonWrapper jsWrapper = new JsonWrapper();
        try {
            jsWrapper.setCmd(responseType);
            // Arguments are taken as key/value pairs; a trailing key without a value is skipped.
            // For example, ("msg", m, "x") writes only msg, because at i = 2 the test 3 < 3 fails.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                jsWrapper.set(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jsWrapper.getJsonStr());
    }

    /**
     * login_success carries userId, token and loginType; a cancel gives login_cancel, anything else
     * login_failed with the SDK's text as msg.
     */
    private Callback<LoginInfo> loginCallback(final String loginType) {
        return new Callback<LoginInfo>() {
            @Override
            public void call(int code, Response<LoginInfo> response) {
                SDKLog.i("=====login===== call =====code=== " + code + " msg : " + response.msg);
                // Success also requires data, so a code 0 reply without a LoginInfo is reported as
                // login_failed, not login_success.
                if (code == 0 && response.data != null) {
                    generateCallback(SDKResponseCallback.SDKResponseType.login_success,
                            "userId", response.data.userId, "token", response.data.token, "loginType", loginType);
                } else if (code == 2) {
                    generateCallback(SDKResponseCallback.SDKResponseType.login_cancel, "msg", response.msg);
                } else {
                    generateCallback(SDKResponseCallback.SDKResponseType.login_failed, "msg", response.msg);
                }
            }
        };
    }

    /**
     * loginType names a registered login SDK ("tyGuest", "facebook"); an unknown one gives
     * login_failed.
     */
    public void Login(String loginType) {
        SDKLog.i("===== Login =====loginType===" + loginType);
        // loginType is captured by the callback and echoed in login_success; the reply takes it
        // from the request, not from LoginInfo.
        AloneSdk.getAloneApi().login(loginType, loginCallback(loginType));
    }

    public void loginByToken(String token, String loginType) {
        SDKLog.i("===== loginByToken =====loginType===" + loginType);
        // Uses the same callback builder, so a token login reports in exactly the same shape as an
        // interactive one.
        AloneSdk.getAloneApi().loginByToken(token, loginType, loginCallback(loginType));
    }

    /**
     * Binds the bindType account to the logged-in user userId; another userId or no login gives
     * bind_account_fail.
     */
    public void bindThirdSdk(final String userId, final String bindType) {
        SDKLog.i("===== bindThirdSdk =====bindType===" + bindType);
        AloneSdk.getAloneApi().bindSns(userId, bindType, new Callback<LoginInfo>() {
            @Override
            public void call(int code, Response<LoginInfo> response) {
                SDKLog.i("=====bindThirdSdk===== call =====code=== " + code + " msg : " + response.msg);
                // Unlike login, success here checks only the code and reports the userId and
                // bindType that were passed in, not values from the response.
                if (code == 0) {
                    generateCallback(SDKResponseCallback.SDKResponseType.bind_account_success,
                            "userId", userId, "bindType", bindType);
                } else if (code == 2) {
                    generateCallback(SDKResponseCallback.SDKResponseType.bind_account_cancel, "msg", response.msg);
                } else {
                    generateCallback(SDKResponseCallback.SDKResponseType.bind_account_fail, "msg", response.msg);
                }
            }
        });
    }
}
