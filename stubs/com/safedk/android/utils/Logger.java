// Stand-in for the SafeDK logger that an ad-safety tool wove into the game's code; it logs the line.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
