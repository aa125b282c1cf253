/*
 * Registry hook that receives engine scroll positions as a Double. It looks up the fragment's
 * moving part view again and scrolls the banner only when both the banner container and that view
 * exist.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Block1V;

class ScrollUpdateCallback extends Block1V {
    final GalleryBaseFragment fragment;

    ScrollUpdateCallback(GalleryBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object scrollValue) {
        double scrollPosition = (Double) scrollValue;

        fragment.movingPartView = fragment.getView().findViewById(GalleryResourceIds.moving_part);
        if (fragment.bannerContainer != null && fragment.movingPartView != null) {
            fragment.scrollBanner(scrollPosition);
        }
    }
}
