/*
 * Shows a short toast from any thread by posting a Runnable to a Handler on the main looper; msg
 * is captured as final and read when the post runs.
 */
package com.alritra.gamesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alritra.alonesdk.internal.config.Configs;

/**
 * Short toasts from any thread: the toast is posted to the main thread.
 */
public class SDKToast {

    public static void Toast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Configs.ctx() is read when the post runs, so Configs must hold a context at that
                // moment, not only when Toast is called.
                Toast.makeText(Configs.ctx(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
