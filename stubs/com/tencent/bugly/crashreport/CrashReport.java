/* Stand-in for Bugly's CrashReport test hooks: testJavaCrash throws a RuntimeException,
 * testNativeCrash throws an Error, testANRCrash blocks the calling thread for five seconds. */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {
    private static final long ANR_BLOCK_MS = 5000;

    public static void testJavaCrash() {
        throw new RuntimeException("CrashReport.testJavaCrash");
    }

    /**
     * Bugly makes this crash happen in native code, while this stub throws a Java Error, which can
     * be caught and leaves no native crash behind.
     */
    public static void testNativeCrash() {
        throw new Error("CrashReport.testNativeCrash");
    }

    public static void testANRCrash() {
        Log.i("CrashReport", "blocking the calling thread for " + ANR_BLOCK_MS + " ms");
        long end = System.currentTimeMillis() + ANR_BLOCK_MS;
        long left;
        while ((left = end - System.currentTimeMillis()) > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
