/*
 * Unchecked error for a failed login info sync that keeps the server result and the token info
 * passed with it, so handlers can read both back.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class SyncLoginInfoError extends RuntimeException implements AloneError {
    private final Result<LoginInfo> mResult;
    private final TokenInfo mTokenInfo;

    public SyncLoginInfoError(Result<LoginInfo> result, TokenInfo tokenInfo) {
        super("sync login info failed");
        mResult = result;
        mTokenInfo = tokenInfo;
    }

    @Override
    public String getMessage() {
        // The fixed "sync login info failed" text from the constructor appears only when no result
        // was given.
        return mResult != null ? mResult.getInfo() : super.getMessage();
    }

    public Result<LoginInfo> getResult() {
        return mResult;
    }

    public TokenInfo getTokenInfo() {
        return mTokenInfo;
    }
}
