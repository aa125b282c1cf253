package app.task;

import java.util.concurrent.Executor;

/**
 * Queued by the two-argument continueWithTask while the task is pending: once it finishes, runs
 * the callback on the given executor and settles the returned task from the task it gives back.
 */
class Task$4<TResult, TContinuationResult> implements Continuation<TResult, Void> {
    private final TaskCompletion<TContinuationResult> completion;

    private final Continuation<TResult, Task<TContinuationResult>> continuation;

    private final Executor executor;

    /**
     * task is the one this is queued on; it arrives again as the argument of then.
     */
    Task$4(Task<TResult> task, TaskCompletion<TContinuationResult> completion,
            Continuation<TResult, Task<TContinuationResult>> continuation, Executor executor) {
        this.completion = completion;
        this.continuation = continuation;
        this.executor = executor;
    }

    @Override
    public Void then(Task<TResult> task) {
        Task.runFailedContinuation(this.completion, this.continuation, task, this.executor);
        return null;
    }
}
