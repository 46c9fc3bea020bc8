/*
 * Checked error for a failed password login that keeps the server result, the extra parameters,
 * the login type and the uid. Callers can read back the inputs of the failed attempt through these
 * getters.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;

import java.util.HashMap;

public class PwdLoginError extends Exception implements AloneError {
    private final Result<TokenInfo> mResult;
    private final HashMap<String, String> mExtra;
    private final String mUid;
    private final String mLoginType;

    /**
     * The type comes before the uid in the parameters, so swapped arguments still compile but
     * store each value in the wrong field.
     */
    public PwdLoginError(Result<TokenInfo> result, HashMap<String, String> extra, String type, String uid) {
        mResult = result;
        mExtra = extra;
        mLoginType = type;
        mUid = uid;
    }

    public HashMap<String, String> getExtra() {
        return mExtra;
    }

    public String getLoginType() {
        return mLoginType;
    }

    @Override
    public String getMessage() {
        // Falls back to null, because no message reaches the super constructor.
        return mResult != null ? mResult.getInfo() : super.getMessage();
    }

    public Result<TokenInfo> getResult() {
        return mResult;
    }

    public String getUid() {
        return mUid;
    }
}
