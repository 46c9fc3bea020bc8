/*
 * Unchecked error holding the server result of a failed guest login. getMessage returns the
 * result's info, or null when there is no result, because no super message is set.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class GuestLoginError extends RuntimeException implements AloneError {
    private final Result<TokenInfo> mResult;

    public GuestLoginError(Result<TokenInfo> result) {
        mResult = result;
    }

    @Override
    public String getMessage() {
        return mResult != null ? mResult.getInfo() : super.getMessage();
    }

    public Result<TokenInfo> getResult() {
        return mResult;
    }
}
