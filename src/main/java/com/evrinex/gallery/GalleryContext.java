/*
 * Maps mode names to engine context modes and runs tasks inside a temporary engine context.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Context;

public class GalleryContext {



    /**
     * Matching is exact and case-sensitive. null or any unknown name, such as "const", falls back
     * to AppOnly.
     */
    public static Context.Mode parseMode(final String mode) {
        if ("Momentary".equals(mode)) {
            return Context.Mode.Momentary;
        } else if ("Const".equals(mode)) {
            return Context.Mode.Const;
        } else if ("ConstWithRedraw".equals(mode)) {
            return Context.Mode.ConstWithRedraw;
        } else {
            return Context.Mode.AppOnly;
        }
    }

    public static void runInAppContext(Runnable task) {
        runInContext(task, Context.Mode.AppOnly);
    }

    // Runs the task synchronously inside a freshly created engine context.
    public static void runInContext(Runnable task, Context.Mode mode) {
        Context context = new Context();
        context.create(mode);
        task.run();
        context.destroy();
    }
}
