package app.task;

import java.util.concurrent.Executor;

/**
 * Queued by continueWith while the task is pending: once it finishes, runs the callback on the
 * given executor and settles the returned task with its outcome.
 */
class Task$3<TResult, TContinuationResult> implements Continuation<TResult, Void> {
    private final TaskCompletion<TContinuationResult> completion;

    private final Continuation<TResult, TContinuationResult> continuation;

    private final Executor executor;

    /**
     * task is the one this is queued on; it arrives again as the argument of then.
     */
    Task$3(Task<TResult> task, TaskCompletion<TContinuationResult> completion,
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
