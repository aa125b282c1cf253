/*
 * Holds the enter and exit animation resource ids that BaseGalleryFragment picks for one
 * transition type.
 */
package com.evrinex.gallery;

public class TransitionAnimations {

    public int enterAnimRes;
    public int exitAnimRes;

    public TransitionAnimations(int enterAnimRes, int exitAnimRes) {
        this.enterAnimRes = enterAnimRes;
        this.exitAnimRes = exitAnimRes;
    }

}
