/*
 * Sends the header heights to the engine along with a show request for one collection, then lines
 * the banner up with the scroll position the engine returns. GalleryBaseFragment queues it after
 * loading, after switching to a cached collection and after a configuration change.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Context;
import com.evrinex.gallery.image.FileLogger;

import java.util.TreeMap;

class ScrollPositionTask implements Runnable {
    final GalleryBaseFragment fragment;
    final Object collection;

    ScrollPositionTask(GalleryBaseFragment fragment, Object result) {
        this.fragment = fragment;
        this.collection = result;
    }

    @Override
    public void run() {
        TreeMap<String, Object> options = new TreeMap<String, Object>();
        fragment.measureHeaders(fragment.galleryType);
        FileLogger.logTagged("TTXX", "header:" + fragment.headerHeight);
        TreeMap<String, Object> headOptions = new TreeMap<String, Object>();
        headOptions.put("landscapeHeight", fragment.landscapeHeaderHeight);
        headOptions.put("portraitHeight", fragment.headerHeight);
        options.put("headRoom", headOptions);

        Object r = CollectionController.showCollection(collection, options);
        // Only a map reply is used. A missing or non-Double scrollPosition throws inside the try,
        // and the exception is only printed.
        if (r != null && r instanceof TreeMap) {
            try {
                TreeMap<String, Object> map = (TreeMap<String, Object>) r;
                Double scrollTo = (Double) map.get("scrollPosition");
                FileLogger.logTagged("TTXX", "GotScrollPosition:" + scrollTo);
                double goTo = scrollTo;
                int maxScroll = fragment.getBannerHeight();
                int start = fragment.bannerContainer.getScrollY();
                int finalScroll = (int) Math.abs(goTo);
                // If the banner is already partly scrolled and the target lies within the banner
                // height, the engine's offset is set to the full banner height instead. With a 300
                // banner, a start of 50 and a target of 120, the offset becomes 300; with a start
                // of 0, the banner scrolls to 120.
                if (start > 0 && finalScroll <= maxScroll) {
                    GalleryContext.runInContext(new ScrollOffsetTask(this, maxScroll), Context.Mode.ConstWithRedraw);
                } else {
                    fragment.scrollBanner(goTo);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
