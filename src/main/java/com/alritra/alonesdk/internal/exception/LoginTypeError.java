/*
 * Checked error naming a rejected login type. Its message is the localized login_type_not_exist
 * text followed by the type in brackets, or null when the type is null.
 */
package com.alritra.alonesdk.internal.exception;

import com.alritra.alonesdk.AloneSdk;

public class LoginTypeError extends Exception implements AloneError {

    private final String mType;

    public LoginTypeError(String type) {
        mType = type;
    }

    @Override
    public String getMessage() {
        return mType != null ? AloneSdk.getConfigs().getLangContent().get("login_type_not_exist")+"["+mType+"]" : super.getMessage();
    }

    public String getType() {
        return mType;
    }
}
