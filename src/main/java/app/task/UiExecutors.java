package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor for the Android main thread.
 */
public final class UiExecutors {
    private static final Executor UI_THREAD = UiExecutors::post;

    /**
     * Created on first use: uiThread() is called from Task's static initializer, when the main
     * looper may not be ready yet.
     */
    private static volatile Handler handler;

    private UiExecutors() {
    }

    /**
     * Posts each command to the main looper.
     */
    public static Executor uiThread() {
        return UI_THREAD;
    }

    private static void post(Runnable command) {
        // Double-checked creation. The field is volatile, so a thread that sees it non-null also
        // sees a fully built Handler.
        Handler current = handler;
        if (current == null) {
            synchronized (UiExecutors.class) {
                current = handler;
                if (current == null) {
                    current = new Handler(Looper.getMainLooper());
                    handler = current;
                }
            }
        }
        // Always posts, even from the main thread, so the command runs later and never inline.
        current.post(command);
    }
}
