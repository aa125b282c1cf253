package app.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The executors Task runs continuations on.
 */
public final class TaskExecutors {
    /**
     * Nested immediate executions allowed per thread before work moves to background().
     */
    private static final int MAX_DEPTH = 15;

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "task-background-" + THREAD_COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    /**
     * One counter per thread, held in a one-element array so it can change in place without a
     * set() per call.
     */
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    private static final Executor IMMEDIATE = TaskExecutors::runImmediately;

    private TaskExecutors() {
    }

    /**
     * One shared cached pool of daemon threads, so it never keeps the process alive.
     */
    public static ExecutorService background() {
        return BACKGROUND;
    }

    /**
     * Runs the command on the calling thread, unless that thread is already too deep in nested
     * immediate calls, in which case it goes to background() to keep the stack bounded.
     */
    public static Executor immediate() {
        return IMMEDIATE;
    }

    private static void runImmediately(Runnable command) {
        int[] depth = DEPTH.get();
        // The count includes this call. Up to 15 nested calls run inline, and the 16th goes to the
        // pool.
        depth[0]++;
        try {
            if (depth[0] <= MAX_DEPTH) {
                command.run();
            } else {
                BACKGROUND.execute(command);
            }
        } finally {
            // This is in finally, so a command that throws does not leave the count raised for
            // later calls on this thread.
            depth[0]--;
        }
    }
}
