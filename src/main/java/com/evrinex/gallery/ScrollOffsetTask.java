/*
 * Sets the engine's collection scroll offset to the banner height it was given. ScrollPositionTask
 * runs it inside a ConstWithRedraw context.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Registry;

class ScrollOffsetTask implements Runnable {
    final ScrollPositionTask parent;
    final int maxScroll;

    ScrollOffsetTask(ScrollPositionTask scrollPositionTask, int maxScroll) {
        this.parent = scrollPositionTask;
        this.maxScroll = maxScroll;
    }

    @Override
    public void run() {
        Registry.callFunction("ak.HomeScreen.setCollectionScrollOffset", maxScroll);
    }
}
