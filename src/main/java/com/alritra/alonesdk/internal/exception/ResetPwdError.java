/*
 * Unchecked error holding the server result of a failed password reset. getMessage gives the
 * result's info, or null when no result was passed, since the super message is unset.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.ResetPwdInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class ResetPwdError extends RuntimeException implements AloneError {
    private final Result<ResetPwdInfo> mResult;

    public ResetPwdError(Result<ResetPwdInfo> result) {
        mResult = result;
    }

    @Override
    public String getMessage() {
        return mResult != null ? mResult.getInfo() : super.getMessage();
    }

    public Result<ResetPwdInfo> getResult() {
        return mResult;
    }
}
