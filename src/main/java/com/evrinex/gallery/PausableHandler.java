/*
 * Wraps an Android Handler with a pause switch. While paused, posted tasks are held in
 * pendingTasks instead of going to the handler, and resume posts them in their original order.
 */
package com.evrinex.gallery;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class PausableHandler {

    final Handler handler = new Handler();

    /**
     * The token is not used. Held tasks are dropped, and every queued callback and message on the
     * handler is removed.
     */
    public void cancelAll(Object token) {
        pendingTasks.clear();
        try {
            handler.removeCallbacksAndMessages(null);
        } catch(Exception ignore) {}
    }

    // Tasks posted while paused wait here until resume().
    final List<Runnable> pendingTasks = new ArrayList<Runnable>();
    private boolean paused=false;

    public void post(Runnable r) {
        if (!isPaused())
            handler.post(r);
        else
            pendingTasks.add(r);
    }

    /**
     * While paused the delay is discarded, so a held task runs without delay once resume posts it.
     */
    public void postDelayed(Runnable r,int delay) {
        if (!isPaused())
            handler.postDelayed(r,delay);
        else
            pendingTasks.add(r);
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }
    public void resume() {
        // Held tasks are posted before paused is cleared, so they stay ahead of later posts made
        // on the same thread.
        for(int i =0;i<pendingTasks.size();i++) {
            handler.post(pendingTasks.get(i));
        }
        pendingTasks.clear();
        paused = false;
    }
}
