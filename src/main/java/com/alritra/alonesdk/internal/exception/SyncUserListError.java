/*
 * Unchecked error for a failed user list sync that holds the server result and the token info
 * supplied alongside it, so handlers can read both back.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.info.UserListInfo;
import com.alritra.alonesdk.internal.data.server.Result;

public class SyncUserListError extends RuntimeException implements AloneError {
    private final Result<UserListInfo> mResult;
    private final TokenInfo mTokenInfo;

    public SyncUserListError(Result<UserListInfo> result, TokenInfo tokenInfo) {
        // This uses the same "sync login info failed" fallback text as SyncLoginInfoError, and it
        // appears only when the result is null.
        super("sync login info failed");
        mResult = result;
        mTokenInfo = tokenInfo;
    }

    @Override
    public String getMessage() {
        return mResult != null ? mResult.getInfo() : super.getMessage();
    }

    public Result<UserListInfo> getResult() {
        return mResult;
    }

    public TokenInfo getTokenInfo() {
        return mTokenInfo;
    }

}
