/* Stand-in for the Unity engine's UnityPlayer view: a plain FrameLayout with no engine behind it.
 * UnitySendMessage writes each message to the Android log (tag "Unity", "obj|method|msg"), so runs
 * and tests read what the game would receive from there. */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", obj + "|" + method + "|" + msg);
    }

    /** The engine consumes every input event it is given. */
    public boolean injectEvent(KeyEvent event) {
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        return true;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void lowMemory() {
    }

    public void start() {
    }

    public void resume() {
    }

    /**
     * Empty here, while in Unity pause and resume stop and restart the player loop and its audio.
     */
    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }
}
