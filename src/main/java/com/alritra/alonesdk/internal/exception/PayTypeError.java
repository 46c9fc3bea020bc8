/*
 * Checked error naming a rejected pay type. The message is the localized no_pay_type text followed
 * by the type in brackets, or null when the type is empty or null.
 */
package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;

public class PayTypeError extends Exception implements AloneError {

    private final String mType;

    public PayTypeError(String type) {
        mType = type;
    }

    @Override
    public String getMessage() {
        return !TextUtils.isEmpty(mType) ? AloneSdk.getConfigs().getLangContent().get("no_pay_type")+"["+mType+"]" : super.getMessage();
    }

    public String getType() {
        return mType;
    }
}
