package app.task;

/**
 * Used by chainWith: runs the callback only when the task succeeded, and otherwise passes its
 * error or cancellation on unchanged.
 */
class Task$5<TResult, TContinuationResult> implements Continuation<TResult, Task<TContinuationResult>> {
    private final Continuation<TResult, TContinuationResult> continuation;

    /**
     * task is the one being chained; it arrives again as the argument of then.
     */
    Task$5(Task<TResult> task, Continuation<TResult, TContinuationResult> continuation) {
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
