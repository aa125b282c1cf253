/*
 * Checks how Task chains settle. Results move through continuations queued before completion,
 * including one stage on Task.BACKGROUND_EXECUTOR. Errors and cancellation skip onSuccess
 * continuations and carry on to the task they return, while continueWith still sees them. An
 * exception thrown inside a continuation becomes the error of the task it returns.
 * continueWithTask settles from the task it returns, and a completion can be set only once. With
 * the INLINE executor, checks made right after chaining already see the outcome.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class TaskTest {
    /**
     * Runs each continuation on the calling thread, so it has finished before the chaining call
     * returns.
     */
    private static final Executor INLINE = Runnable::run;

    /**
     * One instance per test, so assertSame proves the error is passed along rather than rebuilt.
     */
    private final Exception boom = new Exception("boom");

    /**
     * JUnit builds a new instance for each test method, so this starts false every time.
     */
    private final AtomicBoolean ran = new AtomicBoolean();

    /** Records that it ran; the tests that use it expect it to be skipped. */
    private final Continuation<Integer, Integer> marksRan = t -> ran.getAndSet(true) ? 1 : 0;

    @Test
    public void queuedContinuationsPassResultsAlongAcrossExecutors() throws Exception {
        TaskCompletion<Integer> source = Task.create();
        // Part of the chain runs on the background executor, so the test waits on this latch for
        // up to five seconds instead of reading the result directly.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> seen = new AtomicReference<>();
        // Trace with 1: 1 + 1 = 2, then 2 * 10 = 20, then "value 20".
        Task<String> last = source.getTask()
                .continueWith(t -> t.getResult() + 1)
                .continueWith(t -> t.getResult() * 10, Task.BACKGROUND_EXECUTOR)
                .continueWith(t -> "value " + t.getResult());
        last.continueWith(t -> {
            seen.set(t.getResult());
            done.countDown();
            return null;
        });
        // Continuations on a task that is not yet complete wait for setResult.
        assertFalse(last.isCompleted());
        source.setResult(1);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("value 20", seen.get());
    }

    @Test
    public void errorSkipsOnSuccessContinuationAndIsKept() {
        TaskCompletion<Integer> source = Task.create();
        // queued waits on a task that fails later, while direct is chained onto a task that has
        // already failed. Both must hand on the same error.
        Task<Integer> queued = source.getTask().onSuccess(marksRan);
        Task<Integer> direct = Task.<Integer>forError(boom).onSuccess(marksRan, INLINE);
        source.setError(boom);
        assertFalse(ran.get());
        assertSame(boom, queued.getError());
        assertSame(boom, direct.getError());
        // The same chain does run the continuation when there is no error.
        assertEquals(Integer.valueOf(6), Task.forResult(2).onSuccess(t -> t.getResult() * 3).getResult());
    }

    @Test
    public void exceptionThrownByContinuationBecomesTheError() {
        // Both forms turn the thrown boom into the error of the task they return.
        Task<Object> plain = Task.forResult(1).continueWith(t -> { throw boom; });
        Task<Object> unwrapping = Task.forResult(1).continueWithTask(t -> { throw boom; }, INLINE);
        assertSame(boom, plain.getError());
        assertSame(boom, unwrapping.getError());
    }

    @Test
    public void cancellationIsSeenByContinueWithAndSkippedByOnSuccess() {
        // continueWith gets the cancelled task and returns true, so its own task succeeds.
        // onSuccess passes the cancellation on as a cancellation, not as a fault.
        Task<Boolean> seen = Task.forCancellation().continueWith(Task::isCancelled);
        Task<Integer> chained = Task.<Integer>forCancellation().onSuccess(marksRan, INLINE);
        assertTrue(seen.getResult());
        assertFalse(seen.isCancelled());
        assertTrue(chained.isCancelled());
        assertFalse(chained.isFaulted());
        assertFalse(ran.get());
    }

    @Test
    public void twoArgumentContinueWithTaskSettlesFromTheReturnedTask() {
        TaskCompletion<String> inner = Task.create();
        Task<String> later = Task.forResult(1).continueWithTask(t -> inner.getTask(), INLINE);
        // inner is still unset, so the chained task waits for it.
        assertFalse(later.isCompleted());
        inner.setResult("done");
        assertEquals("done", later.getResult());

        assertSame(boom, Task.forResult(1).continueWithTask(t -> Task.forError(boom), INLINE).getError());
        assertTrue(Task.forResult(1).continueWithTask(t -> Task.forCancellation(), INLINE).isCancelled());
        // Returning null instead of a task completes the chain with a null result.
        Task<String> none = Task.forResult(1).continueWithTask(t -> null, INLINE);
        assertTrue(none.isCompleted());
        assertNull(none.getResult());
    }

    @Test
    public void secondCompletionIsRefused() {
        TaskCompletion<Integer> completion = Task.create();
        AtomicInteger runs = new AtomicInteger();
        completion.getTask().continueWith(t -> runs.incrementAndGet());
        completion.setResult(1);
        // Once the task is settled, each of the three setters throws. The first result stays, and
        // the continuation has run only once.
        assertThrows(IllegalStateException.class, () -> completion.setResult(2));
        assertThrows(IllegalStateException.class, () -> completion.setError(boom));
        assertThrows(IllegalStateException.class, completion::setCancelled);
        assertEquals(Integer.valueOf(1), completion.getTask().getResult());
        assertFalse(completion.getTask().isFaulted() || completion.getTask().isCancelled());
        assertEquals(1, runs.get());
    }
}
