/* Stand-in for the Facebook SDK's LoginManager. logInWithReadPermissions starts the login activity
 * for result with the Login request code; whoever plays Facebook answers the activity's
 * onActivityResult: RESULT_OK with EXTRA_USER_ID + EXTRA_TOKEN -> success (that token becomes the
 * current one until logOut, granted the requested permissions), RESULT_OK with EXTRA_ERROR -> error,
 * RESULT_CANCELED -> cancel. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {
    public static final String EXTRA_USER_ID = "fb_user_id";
    public static final String EXTRA_TOKEN = "fb_token";
    public static final String EXTRA_ERROR = "fb_error";
    private static final String LOGIN_ACTIVITY = "com.facebook.FacebookActivity";

    private static LoginManager instance;
    private List<String> requested = new ArrayList<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requested = new ArrayList<>(permissions);
        Intent intent = new Intent().setClassName(activity, LOGIN_ACTIVITY);
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    /**
     * Only the current token is cleared here, while the Facebook SDK also clears the current
     * profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        deliver(resultCode, data, callback);
                        return true;
                    }
                });
    }

    private void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error == null && (resultCode != Activity.RESULT_OK || userId == null || token == null)) {
            error = "login result " + resultCode + " without user id and token";
        }
        if (error != null) {
            callback.onError(new FacebookException(error));
            return;
        }
        // Every requested permission counts as granted here, while the Facebook SDK records the
        // granted and declined permissions that the login dialog returns.
        AccessToken accessToken = new AccessToken(token, userId, requested);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }
}
