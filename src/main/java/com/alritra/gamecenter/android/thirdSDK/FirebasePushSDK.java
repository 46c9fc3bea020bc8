/*
 * Connects the FirebasePush singleton to the push, extra-lifecycle and extension managers. It
 * keeps no state of its own: all state lives in FirebasePush.getInstance(). Activity creation
 * initialises the singleton, and later commands and new intents are forwarded to it unchanged.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.third.FirebasePush;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeMoreSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PushSDKs;
import com.alritra.gamesdk.util.SDKLog;

/**
 * firebasePush推送
 *
 * @see PushSDKs
 * @see SDKPush
 * @see SDKLifeMore
 * @see ExtendSDKs
 * @see SDKExtend
 */
public class FirebasePushSDK implements SDKPush, SDKLifeMore, SDKExtend {
    @Override
    public void onApplicationCreate(Application application) {
        // The push and extension managers both use getPushName as the key, so a lookup by either
        // name reaches this same instance.
        PushSDKs.get().regist(getPushName(), this);
        LifeMoreSDKs.get().regist(this);
        ExtendSDKs.get().regist(getPushName(), this);
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public String getPushName() {
        return "firebasepush";
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // Initialisation waits for activity creation rather than application creation, because the
        // singleton's init takes an Activity.
        FirebasePush.getInstance().init(activity);
    }

    @Override
    public void command(String type, String command) {
        FirebasePush.getInstance().command(type, command);
    }

    @Override
    public void startPush(Context context) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        SDKLog.i("----onNewIntent:---");
        // Passes along the intent an already running activity receives, so the singleton can read
        // it.
        FirebasePush.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }
}
