package app.task;

import java.util.ArrayList;
import java.util.List;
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
     * Guards every field above and the continuation queue below.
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

    static <TResult, TContinuationResult> void runContinuation(TaskCompletion<TContinuationResult> completion,
            Continuation<TResult, TContinuationResult> continuation, Task<TResult> task, Executor executor) {
        executor.execute(new ContinueWithRunnable<>(continuation, task, completion));
    }

    static <TResult, TContinuationResult> void runTaskContinuation(TaskCompletion<TContinuationResult> completion,
            Continuation<TResult, Task<TContinuationResult>> continuation, Task<TResult> task, Executor executor) {
        executor.execute(new ContinueWithTaskRunnable<>(continuation, task, completion));
    }

    public static <TResult> Task<TResult> forCancellation() {
        TaskCompletion<TResult> completion = Task.create();
        completion.setCancelled();
        return completion.getTask();
    }

    // Runs every queued continuation once the task has finished, then drops the queue.
    final void runContinuations() {
        // The lock stays held across every callback, so a slow callback blocks other threads that
        // read this task's state.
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
        return this.continueWith(continuation, IMMEDIATE_EXECUTOR);
    }

    public <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation, Executor executor) {
        boolean completed;
        TaskCompletion<TContinuationResult> completion = Task.create();
        // Checking and queueing under one lock means completion cannot slip in between the two. A
        // task that has already finished runs the callback outside the lock instead.
        synchronized (this.lock) {
            completed = this.isCompleted();
            if (!completed) {
                this.continuations.add(new QueuedContinuation<>(completion, continuation, executor));
            }
        }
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

    public <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TResult, Task<TContinuationResult>> continuation, Executor executor) {
        boolean completed;
        TaskCompletion<TContinuationResult> completion = Task.create();
        synchronized (this.lock) {
            completed = this.isCompleted();
            if (!completed) {
                this.continuations.add(new QueuedTaskContinuation<>(completion, continuation, executor));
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
     * Wraps the callback and then calls the two-argument continueWithTask.
     */
    public <TContinuationResult> Task<TContinuationResult> onSuccess(Continuation<TResult, TContinuationResult> continuation, Executor executor) {
        return this.continueWithTask(new OnSuccessContinuation<>(continuation), executor);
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

    /**
     * Runs a continueWith callback and settles the returned task with its value, or with the
     * exception it throws.
     */
    private static class ContinueWithRunnable<TResult, TContinuationResult> implements Runnable {
        private final Continuation<TResult, TContinuationResult> continuation;

        private final Task<TResult> task;

        private final TaskCompletion<TContinuationResult> completion;

        ContinueWithRunnable(Continuation<TResult, TContinuationResult> continuation, Task<TResult> task,
                TaskCompletion<TContinuationResult> completion) {
            this.continuation = continuation;
            this.task = task;
            this.completion = completion;
        }

        @Override
        public void run() {
            TContinuationResult value;
            try {
                value = this.continuation.then(this.task);
            } catch (Exception e) {
                this.completion.setError(e);
                return;
            }
            // Outside the try: an exception from a later continuation must not settle this twice.
            this.completion.setResult(value);
        }
    }

    /**
     * Runs a continueWithTask callback and settles the returned task from the task the callback
     * gives back: its result, error or cancellation once it finishes, or a null result for null.
     */
    private static class ContinueWithTaskRunnable<TResult, TContinuationResult> implements Runnable {
        private final Continuation<TResult, Task<TContinuationResult>> continuation;

        private final Task<TResult> task;

        private final TaskCompletion<TContinuationResult> completion;

        ContinueWithTaskRunnable(Continuation<TResult, Task<TContinuationResult>> continuation, Task<TResult> task,
                TaskCompletion<TContinuationResult> completion) {
            this.continuation = continuation;
            this.task = task;
            this.completion = completion;
        }

        @Override
        public void run() {
            Task<TContinuationResult> inner;
            try {
                inner = this.continuation.then(this.task);
            } catch (Exception e) {
                this.completion.setError(e);
                return;
            }
            // Outside the try: an exception from a later continuation must not settle this twice.
            if (inner == null) {
                this.completion.setResult(null);
                return;
            }
            inner.continueWith(finished -> {
                if (finished.isCancelled()) {
                    this.completion.setCancelled();
                } else if (finished.isFaulted()) {
                    this.completion.setError(finished.getError());
                } else {
                    this.completion.setResult(finished.getResult());
                }
                return null;
            });
        }
    }

    /**
     * Queued by continueWith while the task is pending: once it finishes, runs the callback on the
     * given executor and settles the returned task with its outcome.
     */
    private static class QueuedContinuation<TResult, TContinuationResult> implements Continuation<TResult, Void> {
        private final TaskCompletion<TContinuationResult> completion;

        private final Continuation<TResult, TContinuationResult> continuation;

        private final Executor executor;

        QueuedContinuation(TaskCompletion<TContinuationResult> completion,
                Continuation<TResult, TContinuationResult> continuation, Executor executor) {
            this.completion = completion;
            this.continuation = continuation;
            this.executor = executor;
        }

        @Override
        public Void then(Task<TResult> task) {
            Task.runContinuation(this.completion, this.continuation, task, this.executor);
            return null;
        }
    }

    /**
     * Queued by the two-argument continueWithTask while the task is pending: once it finishes, runs
     * the callback on the given executor and settles the returned task from the task it gives back.
     */
    private static class QueuedTaskContinuation<TResult, TContinuationResult> implements Continuation<TResult, Void> {
        private final TaskCompletion<TContinuationResult> completion;

        private final Continuation<TResult, Task<TContinuationResult>> continuation;

        private final Executor executor;

        QueuedTaskContinuation(TaskCompletion<TContinuationResult> completion,
                Continuation<TResult, Task<TContinuationResult>> continuation, Executor executor) {
            this.completion = completion;
            this.continuation = continuation;
            this.executor = executor;
        }

        @Override
        public Void then(Task<TResult> task) {
            Task.runTaskContinuation(this.completion, this.continuation, task, this.executor);
            return null;
        }
    }

    /**
     * Used by onSuccess: runs the callback only when the task succeeded, and otherwise passes its
     * error or cancellation on unchanged.
     */
    private static class OnSuccessContinuation<TResult, TContinuationResult> implements Continuation<TResult, Task<TContinuationResult>> {
        private final Continuation<TResult, TContinuationResult> continuation;

        OnSuccessContinuation(Continuation<TResult, TContinuationResult> continuation) {
            this.continuation = continuation;
        }

        @Override
        public Task<TContinuationResult> then(Task<TResult> task) {
            if (task.isFaulted()) {
                return Task.forError(task.getError());
            }
            if (task.isCancelled()) {
                return Task.forCancellation();
            }
            return task.continueWith(this.continuation);
        }
    }
}
