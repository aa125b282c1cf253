package app.task;

/**
 * A callback run once a task has finished, whatever the outcome.
 */
public interface Continuation<TTaskResult, TContinuationResult> {
    /**
     * Receives the settled task, whether it holds a result, an error or a cancellation.
     */
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
