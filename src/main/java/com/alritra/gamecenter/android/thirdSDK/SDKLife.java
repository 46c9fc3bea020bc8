/*
 * Resume, pause and activity-result steps for SDKs. ThirdSDKManager registers implementers with
 * LifeSDKs, and each activity result arrives bundled as one ActivityResult.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.content.Intent;

public interface SDKLife extends SDKBase {
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(ActivityResult activityResult);

    /**
     * One activity result, carried as a single RxBus payload.
     */
    class ActivityResult {
        /**
         * All fields are final and set once; data may be null, as Android allows for activity
         * results.
         */
        public final Activity activity;
        public final int requestCode;
        public final int resultCode;
        public final Intent data;

        public ActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
