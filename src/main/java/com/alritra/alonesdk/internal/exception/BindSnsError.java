/*
 * Unchecked error for a failed bind that keeps the uid, the identity info and the server result.
 * Its message is the result's info text when a result is present.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;

public class BindSnsError extends RuntimeException implements AloneError {
    private final String mUid;
    private final IdentityInfo mIdentityInfo;
    private final Result<Void> mResult;

    public BindSnsError(String uid, IdentityInfo identityInfo, Result<Void> result) {
        // Passing "" instead of null means super.getMessage() returns an empty string rather than
        // null when no result is given.
        super(result != null ? result.getInfo() : "");
        mUid = uid;
        mIdentityInfo = identityInfo;
        mResult = result;
    }

    public IdentityInfo getIdentityInfo() {
        return mIdentityInfo;
    }

    @Override
    public String getMessage() {
        return mResult != null ? mResult.getInfo() : super.getMessage();
    }

    public Result<Void> getResult() {
        return mResult;
    }

    public String getUid() {
        return mUid;
    }
}
