/*
 * Unchecked error for an action that needs a login. Its message is the action followed by the
 * localized need_login text, or null when the action is null or empty.
 */
package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;

public class NeedLoginError extends RuntimeException implements AloneError {
    private final String mAction;

    public NeedLoginError(String action) {
        mAction = action;
    }

    public String getAction() {
        return mAction;
    }

    @Override
    public String getMessage() {
        return !TextUtils.isEmpty(mAction) ? (mAction + AloneSdk.getConfigs().getLangContent().get("need_login")) : super.getMessage();
    }
}
