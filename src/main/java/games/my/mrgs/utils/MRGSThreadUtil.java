/*
 * Shares the SDK's single background executor and a helper that runs work on the main thread.
 */
package games.my.mrgs.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MRGSThreadUtil {

    /**
     * The SDK's background thread: its tasks run one at a time, in order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once and finishes before this returns; from any
        // other thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
