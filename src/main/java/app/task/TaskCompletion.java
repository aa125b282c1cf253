package app.task;

/**
 * The producer side of a Task: settles it once with a result, an error or a cancellation, then
 * runs its queued continuations.
 */
public class TaskCompletion<T> {
    private final Task<T> task;

    public TaskCompletion(Task<T> task) {
        this.task = task;
    }

    public Task<T> getTask() {
        return this.task;
    }

    public void setResult(T result) {
        synchronized (this.task.lock) {
            // Throws if already settled, so a second setResult, setError or setCancelled fails
            // instead of overwriting the outcome.
            this.checkNotCompleted();
            this.task.result = result;
            this.task.completed = true;
        }
        // Continuations run outside the lock, so a slow or blocking one never holds the lock
        // against other callers.
        this.task.runContinuations();
    }

    public void setError(Exception error) {
        synchronized (this.task.lock) {
            this.checkNotCompleted();
            this.task.error = error;
            this.task.completed = true;
        }
        this.task.runContinuations();
    }

    public void setCancelled() {
        synchronized (this.task.lock) {
            this.checkNotCompleted();
            this.task.cancelled = true;
            this.task.completed = true;
        }
        this.task.runContinuations();
    }

    // Caller holds task.lock. Continuations queued before this point are run by runContinuations;
    // later ones see completed and run directly, so none is lost or run twice.
    private void checkNotCompleted() {
        if (this.task.completed) {
            throw new IllegalStateException("Task has already completed");
        }
    }
}
