/*
 * Checked share error whose message is the type string itself, or null when the type is null or
 * empty.
 */
package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

public class ShareError extends Exception implements AloneError {

    private final String mType;

    public ShareError(String type) {
        mType = type;
    }

    @Override
    public String getMessage() {
        return !TextUtils.isEmpty(mType) ? mType : super.getMessage();
    }

    public String getType() {
        return mType;
    }
}
