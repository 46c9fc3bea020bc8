/*
 * Checked payment error. The message joins "[PayError]:" and the type, for example "[PayError]:x"
 * for type "x", and is null when the type is null or empty.
 */
package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

public class PayQuerySkuGoogleServiceError extends Exception implements AloneError {

    private final String mType;

    public PayQuerySkuGoogleServiceError(String type) {
        mType = type;
    }

    @Override
    public String getMessage() {
        return !TextUtils.isEmpty(mType) ? "[PayError]:" + mType : super.getMessage();
    }

    public String getType() {
        return mType;
    }
}
