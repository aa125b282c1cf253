/*
 * Implements a small promise-style task whose outcome is a result, an error or a cancellation,
 * with callbacks that run after it finishes. Tasks are only built through create(), which pairs a
 * fresh task with a TaskCompletion that settles it. continueWith and continueWithTask queue a
 * callback under the lock while the task is unfinished, or dispatch it at once when finished;
 * runContinuations drains that queue and then sets it to null. Each callback runs on an executor
 * and settles a new task, which lets calls chain, and onSuccess builds on continueWithTask to skip
 * the callback for failed or cancelled tasks.
 */
package app.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class Task<TResult> {
    public static final ExecutorService BACKGROUND_EXECUTOR = TaskExecutors.background();

    private static final Executor IMMEDIATE_EXECUTOR = TaskExecutors.immediate();

    public static final Executor UI_EXECUTOR = UiExecutors.uiThread();

    boolean completed;

    boolean cancelled;

    TResult result;

    /**
     * isFaulted tests only this field for non-null, so an error is what marks a task faulted; the
     * cancelled flag is tracked separately.
     */
    Exception error;

    /**
     * Guards every field above and the continuation queue below.
     */
    final Object lock = new Object();

    /**
     * Each entry wraps a caller's callback together with its own TaskCompletion and executor; the
     * list is replaced by null once runContinuations has drained it.
     */
    private List<Continuation<TResult, Void>> continuations = new ArrayList<>();

    /**
     * Private, so every task is created through create() and settled through the TaskCompletion
     * that wraps it.
     */
    private Task() {
    }

    public static <TResult> Task<TResult> forError(Exception error) {
        TaskCompletion<TResult> completion = Task.create();
        completion.setError(error);
        return completion.getTask();
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskCompletion<TResult> completion = Task.create();
        completion.setResult(result);
        return completion.getTask();
    }

    public static <TResult> TaskCompletion<TResult> create() {
        return new TaskCompletion<>(new Task<>());
    }

    /**
     * The callback runs on the given executor, so the returned task may still be pending when this
     * method returns unless that executor runs work inline.
     */
    static <TResult, TContinuationResult> void runContinuation(TaskCompletion<TContinuationResult> completion,
            Continuation<TResult, TContinuationResult> continuation, Task<TResult> task, Executor executor) {
        // Settles the returned task with the callback's value, or with the exception it throws.
        executor.execute(() -> {
            TContinuationResult value;
            try {
                value = continuation.then(task);
            } catch (Exception e) {
                completion.setError(e);
                return;
            }
            // Outside the try: an exception from a later continuation must not settle this twice.
            completion.setResult(value);
        });
    }

    static <TResult, TContinuationResult> void runTaskContinuation(TaskCompletion<TContinuationResult> completion,
            Continuation<TResult, Task<TContinuationResult>> continuation, Task<TResult> task, Executor executor) {
        // Settles the returned task from the task the callback gives back: its result, error or
        // cancellation once it finishes, or a null result for null.
        executor.execute(() -> {
            Task<TContinuationResult> inner;
            try {
                inner = continuation.then(task);
            } catch (Exception e) {
                completion.setError(e);
                return;
            }
            // Outside the try: an exception from a later continuation must not settle this twice.
            if (inner == null) {
                completion.setResult(null);
                return;
            }
            // This uses the one-argument continueWith, so the inner task's outcome is copied on
            // the default executor; cancellation is tested before fault, so a cancelled inner task
            // settles the outer one as cancelled.
            inner.continueWith(finished -> {
                if (finished.isCancelled()) {
                    completion.setCancelled();
                } else if (finished.isFaulted()) {
                    completion.setError(finished.getError());
                } else {
                    completion.setResult(finished.getResult());
                }
                return null;
            });
        });
    }

    public static <TResult> Task<TResult> forCancellation() {
        TaskCompletion<TResult> completion = Task.create();
        completion.setCancelled();
        return completion.getTask();
    }

    // Runs every queued continuation once the task has finished, then drops the queue.
    final void runContinuations() {
        // The whole drain holds the lock, so a concurrent continueWith waits until the queue is
        // finished and then sees the task as completed instead of adding to a list that is about
        // to become null.
        synchronized (this.lock) {
            for (Continuation<TResult, Void> continuation : this.continuations) {
                try {
                    continuation.then(this);
                } catch (RuntimeException cause) {
                    throw cause;
                } catch (Exception cause) {
                    throw new RuntimeException(cause);
                }
            }
            this.continuations = null;
        }
    }

    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        // Uses the private immediate executor as the default.
        return this.continueWith(continuation, IMMEDIATE_EXECUTOR);
    }

    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation, Executor executor) {
        boolean completed;
        TaskCompletion<TContinuationResult> completion = Task.create();
        // The completed check and the enqueue share one locked block, so a task that finishes
        // between them cannot miss the callback; adding is only safe while completed is false,
        // because the queue is null after the drain.
        synchronized (this.lock) {
            completed = this.isCompleted();
            if (!completed) {
                this.continuations.add(task -> {
                    Task.runContinuation(completion, continuation, task, executor);
                    return null;
                });
            }
        }
        // An already-finished task dispatches outside the lock, so the callback never runs while
        // this task's lock is held on this path.
        if (completed) {
            Task.runContinuation(completion, continuation, this, executor);
        }
        return completion.getTask();
    }

    /**
     * Runs the callback only when this task succeeded; see the two-argument onSuccess.
     */
    public <TContinuationResult> Task<TContinuationResult> onSuccess(Continuation<TResult, TContinuationResult> continuation) {
        return this.onSuccess(continuation, IMMEDIATE_EXECUTOR);
    }

    /**
     * Same check-or-enqueue pattern as continueWith, except the callback returns a task and
     * runTaskContinuation settles the result from that task.
     */
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TResult, Task<TContinuationResult>> continuation, Executor executor) {
        boolean completed;
        TaskCompletion<TContinuationResult> completion = Task.create();
        synchronized (this.lock) {
            completed = this.isCompleted();
            if (!completed) {
                this.continuations.add(task -> {
                    Task.runTaskContinuation(completion, continuation, task, executor);
                    return null;
                });
            }
        }
        if (completed) {
            Task.runTaskContinuation(completion, continuation, this, executor);
        }
        return completion.getTask();
    }

    public boolean isCompleted() {
        synchronized (this.lock) {
            return this.completed;
        }
    }

    /**
     * Wraps the callback and then calls the two-argument continueWithTask: the callback runs only
     * when the task succeeded, and otherwise its error or cancellation is passed on unchanged.
     */
    public <TContinuationResult> Task<TContinuationResult> onSuccess(Continuation<TResult, TContinuationResult> continuation, Executor executor) {
        return this.continueWithTask(task -> {
            // Fault is tested before cancellation, so a task that is both faulted and cancelled
            // passes on its error.
            if (task.isFaulted()) {
                return Task.forError(task.getError());
            }
            if (task.isCancelled()) {
                return Task.forCancellation();
            }
            // The callback is chained on the default executor inside the outer one, and
            // continueWithTask copies the outcome of the resulting task, including an exception
            // thrown by the callback.
            return task.continueWith(continuation);
        }, executor);
    }

    public boolean isCancelled() {
        synchronized (this.lock) {
            return this.cancelled;
        }
    }

    public boolean isFaulted() {
        synchronized (this.lock) {
            return this.error != null;
        }
    }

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
