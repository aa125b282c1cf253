package com.evrinex.gallery;

import com.evrinex.ak.Block0V;

/**
 * A callback told whether the work succeeded. Run as a Block0V, it reports success.
 */
public abstract class BooleanCallback extends Block0V {
    public abstract void onFinish(boolean success);

    @Override
    public void run() {
        // Running the block has no failure to report, so it passes true.
        onFinish(true);
    }
}
