package app.task;

/**
 * Runs a continueWith callback and settles the returned task with its value, or with the
 * exception it throws.
 */
class Task$6<TResult, TContinuationResult> implements Runnable {
    private final Continuation<TResult, TContinuationResult> continuation;

    private final Task<TResult> task;

    private final TaskCompletion<TContinuationResult> completion;

    Task$6(Continuation<TResult, TContinuationResult> continuation, Task<TResult> task,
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
