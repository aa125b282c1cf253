package app.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * A result that is settled once, through a TaskCompletion. Callbacks added before that are queued
 * under the lock and run when it finishes.
 */
public class Task<TResult> {
    public static final ExecutorService BACKGROUND_EXECUTOR = TaskExecutors.background();

    private static final Executor IMMEDIATE_EXECUTOR = TaskExecutors.immediate();

    public static final Executor UI_EXECUTOR = UiExecutors.uiThread();

    boolean completed;

    boolean cancelled;

    TResult result;

    Exception error;

    /**
     * Guards every field below, including the continuation queue.
     */
    final Object lock = new Object();

    /**
     * Set to null by runContinuations, so nothing may be queued after that. continueWith only
     * queues while the task is not yet completed.
     */
    private List<Continuation<TResult, Void>> continuations = new ArrayList<>();

    private Task() {
    }

    public static <TResult> Task<TResult> forError(Exception error) {
        TaskCompletion completion = Task.create();
        completion.setError(error);
        return completion.getTask();
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskCompletion completion = Task.create();
        completion.setResult(result);
        return completion.getTask();
    }

    public static TaskCompletion create() {
        Task task = new Task<>();
        return new TaskCompletion(Objects.requireNonNull(task));
    }

    static void runContinuation(TaskCompletion completion, Continuation continuation, Task task, Executor executor) {
        executor.execute(new Task$6(continuation, task, completion));
    }

    static void runFailedContinuation(TaskCompletion completion, Continuation continuation, Task task, Executor executor) {
        executor.execute(new Task$2(continuation, task, completion));
    }

    public static <TResult> Task<TResult> forCancellation() {
        TaskCompletion completion = Task.create();
        completion.setCancelled();
        return completion.getTask();
    }

    // Runs every queued continuation once the task has finished, then drops the queue.
    final void runContinuations() {
        // The lock stays held across every callback, so a slow callback blocks other threads that
        // read this task's state.
        synchronized (this.lock) {
            Iterator<Continuation<TResult, Void>> iterator = this.continuations.iterator();
            while (true) {
                if (!iterator.hasNext()) break;
                try {
                    iterator.next().then(this);
                } catch (RuntimeException cause) {
                    throw cause;
                } catch (Exception cause2) {
                    throw new RuntimeException(cause2);
                }
            }
            this.continuations = null;
        }
    }

    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        return this.continueWith(continuation, IMMEDIATE_EXECUTOR);
    }

    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation, Executor executor) {
        boolean completed;
        TaskCompletion completion = Task.create();
        // Checking and queueing under one lock means completion cannot slip in between the two. A
        // task that has already finished runs the callback outside the lock instead.
        synchronized (this.lock) {
            completed = this.isCompleted();
            if (!completed) {
                this.continuations.add(new Task$3(this, completion, continuation, executor));
            }
        }
        if (completed) {
            Task.runContinuation(completion, continuation, this, executor);
        }
        return completion.getTask();
    }

    /**
     * Goes through chainWith, which wraps the callback and then calls the two-argument
     * continueWithTask.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TResult, TContinuationResult> continuation) {
        return this.chainWith(continuation, IMMEDIATE_EXECUTOR);
    }

    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TResult, Task<TContinuationResult>> continuation, Executor executor) {
        boolean completed;
        TaskCompletion completion = Task.create();
        synchronized (this.lock) {
            completed = this.isCompleted();
            if (!completed) {
                this.continuations.add(new Task$4(this, completion, continuation, executor));
            }
        }
        if (completed) {
            Task.runFailedContinuation(completion, continuation, this, executor);
        }
        return completion.getTask();
    }

    public boolean isCompleted() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    public <TContinuationResult> Task<TContinuationResult> chainWith(Continuation<TResult, TContinuationResult> continuation, Executor executor) {
        return this.continueWithTask(new Task$5(this, continuation), executor);
    }

    public boolean isCancelled() {
        synchronized (this.lock) {
            return this.cancelled;
        }
    }

    /**
     * True only when an error is set. A cancelled task is not faulted.
     */
    public boolean isFaulted() {
        synchronized (this.lock) {
            return this.error != null;
        }
    }

    /**
     * Does not wait: returns null until a result has been set.
     */
    public TResult getResult() {
        synchronized (this.lock) {
            return this.result;
        }
    }

    public Exception getError() {
        synchronized (this.lock) {
            return this.error;
        }
    }
}
