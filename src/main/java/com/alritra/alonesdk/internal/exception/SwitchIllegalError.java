/*
 * Unchecked error for a refused account switch. It holds the target uid and the stored login data
 * for that uid, if there is any.
 */
package com.alritra.alonesdk.internal.exception;

import android.text.TextUtils;

import com.alritra.alonesdk.AloneSdk;
import com.alritra.alonesdk.internal.data.local.AloneLoginDataWrapper;

public class SwitchIllegalError extends RuntimeException implements AloneError {
    private final String mUid;
    private final AloneLoginDataWrapper mWrapper;

    public SwitchIllegalError(String uid, AloneLoginDataWrapper wrapper) {
        mUid = uid;
        mWrapper = wrapper;
    }

    @Override
    public String getMessage() {
        // With a uid and data the message is the generic switch_failed text. With a uid but no
        // data it is the no_user_id text followed by the uid. With no uid it is null.
        if (!TextUtils.isEmpty(mUid) && mWrapper != null)
            return AloneSdk.getConfigs().getLangContent().get("switch_failed");
        else if (!TextUtils.isEmpty(mUid) && mWrapper == null)
        return AloneSdk.getConfigs().getLangContent().get("no_user_id")+"："+mUid;
        return super.getMessage();
    }

    public String getUid() {
        return mUid;
    }

    public AloneLoginDataWrapper getUserInfo() {
        return mWrapper;
    }
}
