package app.task;

/**
 * Runs a continueWithTask callback and settles the returned task from the task the callback
 * gives back: its result, error or cancellation once it finishes, or a null result for null.
 */
class Task$2<TResult, TContinuationResult> implements Runnable {
    private final Continuation<TResult, Task<TContinuationResult>> continuation;

    private final Task<TResult> task;

    private final TaskCompletion<TContinuationResult> completion;

    Task$2(Continuation<TResult, Task<TContinuationResult>> continuation, Task<TResult> task,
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
