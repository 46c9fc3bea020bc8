package com.zenbevio.dhome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.zenbevio.dhome.sdk.FrameworkHelper;
import com.zenbevio.dhome.util.Log;
import com.unity3d.player.UnityPlayer;

/**
 * Hosts the UnityPlayer view and forwards lifecycle and input events to it, and lifecycle events
 * to FrameworkHelper.
 */
public class UnityPlayerActivity extends Activity {
    private static Activity mActivity;
    protected UnityPlayer mUnityPlayer;
    /**
     * Set only when onCreate bails out early; onDestroy then skips the player and helper teardown,
     * since no UnityPlayer was created.
     */
    private boolean isDuplicate=false;
    public static FrameworkHelper currentFrameworkHelper;

    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to Unity; all others take the normal dispatch path,
        // which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FrameworkHelper.ActivityOnActivityResult(this, requestCode, resultCode, data);
    }

    public void onBackPressed() {
        super.onBackPressed();
        FrameworkHelper.ActivityOnBackPressed(this);
    }

    // Pass any configuration change to the UnityPlayer so it can be passed to Unity
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Setup UnityPlayer to run; a second instance finishes itself at once
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        if (UnityPlayerActivity.mActivity!=null && !UnityPlayerActivity.mActivity.equals(this)){
            Log.i("UnityPlayerActivity"," life  mActivity != null return");
            isDuplicate=true;
            // Android requires super.onCreate even from an activity that finishes at once.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // Must come before setContentView, or Android throws when the title feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;

        // Each created activity replaces the shared helper, and FrameworkHelper sees this activity
        // before the UnityPlayer exists.
        currentFrameworkHelper = new FrameworkHelper();
        FrameworkHelper.ActivityOnCreate(this, savedInstanceState);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus on the player view so key events reach it.
        mUnityPlayer.requestFocus();


    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        if (isDuplicate){
            isDuplicate = false;
            super.onDestroy();
            return;
        }
        // Teardown order: super first, then the player, then the helper.
        mActivity = null;
        super.onDestroy();
        mUnityPlayer.destroy();
        FrameworkHelper.ActivityOnDestroy(this);
    }

    @Override protected void  onNewIntent(Intent intent) {
        // Keeps getIntent() returning the newest intent rather than the launch one.
        setIntent(intent);
        FrameworkHelper.ActivityOnNewIntent(this, intent);
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        FrameworkHelper.ActivityOnPause(this);
    }

    @Override protected void onRestart() {
        super.onRestart();
        FrameworkHelper.ActivityOnRestart(this);
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        FrameworkHelper.ActivityOnResume(this);
    }

    // Start Unity
    @Override protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
        FrameworkHelper.ActivityOnStart(this);
    }

    // Stop Unity
    @Override protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
        FrameworkHelper.ActivityOnStop(this);
    }

    // Pass generic MotionEvents to Unity
    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    // Pass generic KeyEvents to Unity
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    // Pass generic KeyEvents to Unity
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    // Pass generic TouchEvents to Unity
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is treated like onLowMemory; other levels go to super
        // alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
            mUnityPlayer.lowMemory();
    }

    // Pass window focus changes to Unity
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

}
