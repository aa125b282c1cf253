/*
 * Pairs an int array with index constants into it; for example, fadeColor is 2, which selects the
 * array's third entry, and dragView is 4, which selects the last.
 */
package com.evrinex.resourceids;

public final class StyleableIds {
    public static final int SlidingUpPanelLayout_collapsedHeight = 0;
    public static final int SlidingUpPanelLayout_dragView = 4;
    public static final int SlidingUpPanelLayout_fadeColor = 2;
    public static final int SlidingUpPanelLayout_flingVelocity = 3;
    public static final int SlidingUpPanelLayout_shadowHeight = 1;
    public static final int[] SlidingUpPanelLayout = {2130771991, 2130771992, 2130771993, 2130771994, 2130771995};

    public StyleableIds() {
    }
}
