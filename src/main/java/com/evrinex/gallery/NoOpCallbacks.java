package com.evrinex.gallery;

/**
 * Empty lifecycle hooks.
 */
public class NoOpCallbacks {
    public void onStop() {

    }

    public void onStart() {

    }
}
