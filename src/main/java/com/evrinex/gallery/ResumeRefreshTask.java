/*
 * Queued by attachToHost. It reruns switchType for the fragment's current gallery type, which
 * shows the cached collection or loads a fresh one.
 */
package com.evrinex.gallery;

class ResumeRefreshTask implements Runnable {
    final GalleryBaseFragment fragment;

    ResumeRefreshTask(GalleryBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.switchType(fragment.galleryType);
    }
}
