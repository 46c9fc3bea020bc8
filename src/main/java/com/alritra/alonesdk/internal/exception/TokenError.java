/*
 * Unchecked error pairing a login info result with the token info passed alongside it. The message
 * is the result's info, or null without a result, because no super message is set.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.LoginInfo;
import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class TokenError extends RuntimeException implements AloneError {
    private final Result<LoginInfo> mInfoResult;
    private final TokenInfo mTokenInfo;

    public TokenError(Result<LoginInfo> infoResult,
                      TokenInfo tokenInfo) {
        // Either argument may be null. The getters then return null, and getMessage falls back to
        // null.
        mInfoResult = infoResult;
        mTokenInfo = tokenInfo;
    }

    public Result<LoginInfo> getInfoResult() {
        return mInfoResult;
    }

    @Override
    public String getMessage() {
        return mInfoResult != null ? mInfoResult.getInfo() : super.getMessage();
    }

    public TokenInfo getTokenInfo() {
        return mTokenInfo;
    }
}
