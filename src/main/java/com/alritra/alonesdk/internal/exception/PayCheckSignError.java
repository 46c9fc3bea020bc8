/*
 * Checked payment error whose message is "[PayError]:" followed by the type, so type "sign" gives
 * "[PayError]:sign". A null or empty type gives a null message.
 */
package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

public class PayCheckSignError extends Exception implements AloneError {

    private final String mType;

    public PayCheckSignError(String type) {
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
