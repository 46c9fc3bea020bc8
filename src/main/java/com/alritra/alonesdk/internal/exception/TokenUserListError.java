/*
 * Unchecked error pairing a user list result with the token info passed alongside it. The message
 * is the result's info, or null when there is no result, because super gets no message.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class TokenUserListError extends RuntimeException implements AloneError {
    private final Result<UserListInfo> mInfoResult;
    private final TokenInfo mTokenInfo;

    public TokenUserListError(Result<UserListInfo> infoResult,
                      TokenInfo tokenInfo) {
        // Both values are stored as given without checks, so the getters may return null.
        mInfoResult = infoResult;
        mTokenInfo = tokenInfo;
    }

    public Result<UserListInfo> getInfoResult() {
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
