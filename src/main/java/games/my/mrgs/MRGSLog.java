/*
 * Sends SDK messages to Android's log under one shared tag, at debug, verbose or error level.
 */
package games.my.mrgs;

import android.util.Log;

public final class MRGSLog {

    private static final String TAG = "MRGS";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void vp(String message) {
        Log.v(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    /**
     * Logs the name of the calling method.
     */
    public static void function() {
        // Index 0 of a fresh Throwable's trace is function() itself, so index 1 is the method that
        // called it.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.v(TAG, caller.getClassName() + "#" + caller.getMethodName());
    }
}
