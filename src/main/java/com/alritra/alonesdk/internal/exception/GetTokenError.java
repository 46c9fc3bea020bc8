/*
 * Unchecked error for a failed token request. It is built either from a server result or from an
 * underlying throwable, and it keeps the identity info in both cases.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;

public class GetTokenError extends RuntimeException implements AloneError {
    private final Result<TokenInfo> mTokenInfo;
    private final IdentityInfo mIdentityInfo;

    public GetTokenError(Result<TokenInfo> tokenInfo, IdentityInfo identityInfo) {
        super(tokenInfo != null ? tokenInfo.getInfo() : "");
        mTokenInfo = tokenInfo;
        mIdentityInfo = identityInfo;
    }

    public GetTokenError(IdentityInfo identityInfo, Throwable error) {
        // error must be non-null, because its message is read here. It also becomes the cause, so
        // stack traces show it.
        super("Get token failed : " + error.getMessage(), error);
        mIdentityInfo = identityInfo;
        mTokenInfo = null;
    }

    public IdentityInfo getIdentityInfo() {
        return mIdentityInfo;
    }

    @Override
    public String getMessage() {
        // After the throwable constructor mTokenInfo is null, so this returns the "Get token
        // failed : " text built in super.
        return mTokenInfo != null ? mTokenInfo.getInfo() : super.getMessage();
    }

    public Result<TokenInfo> getTokenInfo() {
        return mTokenInfo;
    }
}
