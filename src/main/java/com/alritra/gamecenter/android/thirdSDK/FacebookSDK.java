/*
 * Adapts a Facebook wrapper object to the SDK's login, lifecycle, exit and destroy interfaces.
 * onApplicationCreate builds the wrapper and registers this instance with four managers: under the
 * key "facebook" for login, exit and destroy, and without a key for lifecycle. Later calls forward
 * activity creation, activity results, activity destruction, identity and token requests and
 * logout to that wrapper. onApplicationCreate must therefore run before any other method, because
 * the wrapper field is only set there.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.alonesdk.internal.data.info.TokenInfo;
import com.alritra.alonesdk.internal.data.server.Result;
import com.alritra.alonesdk.login.IdentityInfo;
import com.alritra.gamecenter.android.third.Facebook;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExitSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;

import java.util.HashMap;

import rx.Observable;

/**
 * 账号管理
 *
 * @see LoginSDKs
 * @see SDKLogin
 * @see LifeSDKs
 * @see SDKLife
 * @see ExitSDKs
 * @see SDKExit
 * @see DestroySDKs
 * @see SDKDestroy
 */
public class FacebookSDK implements SDKLogin, SDKLife, SDKExit, SDKDestroy {
    /**
     * Set only in onApplicationCreate and null before it, so every forwarding method depends on
     * that call having happened.
     */
    private Facebook facebook;

    @Override
    public void onApplicationCreate(Application application) {
        facebook = new Facebook();
        // "facebook" is the key the login, exit and destroy managers use to find this instance;
        // the lifecycle manager takes it without a key.
        LoginSDKs.get().regist("facebook", this);
        LifeSDKs.get().regist(this);
        ExitSDKs.get().regist("facebook", this);
        DestroySDKs.get().regist("facebook", this);
    }

    @Override
    public void onAttachBaseContext(Context context, Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        facebook.onActivityCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        // A null result is dropped here rather than passed to the wrapper.
        if (activityResult != null) {
            facebook.onActivityResult(activityResult.requestCode, activityResult.resultCode, activityResult.data);
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Only the wrapper's onDestroy runs; the wrapper object itself is kept, so a later
        // onActivityCreate reuses the same instance.
        facebook.onDestroy();
    }


    @Override
    public Observable<IdentityInfo> getIdentity(String param, HashMap<String, String> extras) {
        // Null extras become an empty map, so the wrapper always receives a map.
        if (extras == null) {
            extras = new HashMap<>();
        }
        return facebook.getIdentity(param, extras);
    }

    @Override
    public Observable<Result<TokenInfo>> getToken(IdentityInfo ic, HashMap<String, String> loginExtras) {
        return facebook.getToken(ic, loginExtras);
    }

    @Override
    public void logoutAccount() {
        facebook.logoutAccount();
    }

    @Override
    public void exitGame() {

    }
}
