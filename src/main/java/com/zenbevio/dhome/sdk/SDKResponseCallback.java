/*
 * Sends JSON result messages back to the script side and defines the message types they carry.
 * init stores the activity, after which onCallJSFunction posts each string to that activity's UI
 * thread and passes its bytes, run through StringUtil.base64String, to
 * FrameworkHelper.onSDKCallJSFunction.
 */
package com.zenbevio.dhome.sdk;

import android.app.Activity;
import android.content.Context;

import com.zenbevio.dhome.util.StringUtil;

public class SDKResponseCallback {
    private static Context context_;
    private static Activity activity_;


    /**
     * Constant names are sent verbatim as the "cmd" value by JsonWrapper.setCmd, so they must
     * match the names the script side expects; renaming or re-casing one changes the message.
     */
    public enum  SDKResponseType{
        login_success,
        login_failed,
        login_cancel,

        bind_account_success,
        bind_account_fail,
        bind_account_cancel,

        charge_success,
        charge_fail,
        charge_cancel,


        adbox_init_success,
        adbox_init_fail,

        adbox_reward_load_success,
        adbox_reward_load_fail,
        adbox_reward_start,
        adbox_reward_playBack_error,
        adbox_reward_clicked,
        adbox_reward_closed,
        adbox_reward_completed,

        adbox_interstitial_load_success,
        adbox_interstitial_load_fail,
        adbox_interstitial_start,
        adbox_interstitial_playBack_error,
        adbox_interstitial_clicked,
        adbox_interstitial_closed,

        adbox_bannerad_load_failed,
        adbox_Banner_load_success,
        adbox_Banner_clicked,
        adbox_Banner_fail,
        adbox_Banner_close,
        adbox_bannerad_will_show,

        adbox_NativeFeed_load_success,
        adbox_NativeFeed_clicked,
        adbox_NativeFeed_fail,
        adbox_NativeFeed_close,
        adbox_NativeFeed_will_show,

        get_googlePlayList_success,
        get_googlePlayList_fail,
        get_push_permission,
        get_googleId_success,
    }

    public static void init(Context context, Activity activity){
        context_ = context;
        activity_ = activity;

    }

    /**
     * Calling this before init throws NullPointerException, since activity_ is still null;
     * getBytes uses the platform default charset.
     */
    public static void onCallJSFunction(final String dataStr){
        activity_.runOnUiThread(
                new Runnable() {
                    public void run() {
                        FrameworkHelper.onSDKCallJSFunction(StringUtil.base64String(dataStr.getBytes()));
                    }
                });
    }

}
