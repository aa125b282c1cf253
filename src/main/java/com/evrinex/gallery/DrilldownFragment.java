package com.evrinex.gallery;

/**
 * A screen entered from another one. Subclasses show its title, and the title of the screen that
 * Back returns to, in the toolbar.
 */
public abstract class DrilldownFragment extends BaseGalleryFragment {
    /**
     * Neither title is set here, so both stay null until a subclass sets them.
     */
    protected String title;
    protected String backTitle;
}
