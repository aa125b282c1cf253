/*
 * Cancel action for a running download, attached to the modal overlay by downloadAsset. It asks
 * the download object to cancel, calls the function registered under the cancel key inside an
 * app-only context, and then dismisses the overlay.
 */
package com.evrinex.gallery;

import com.evrinex.ak.RObject;

final class CancelDownloadTask implements Runnable {
    final RObject download;
    final String cancelKey;
    final GalleryActivity controller;

    CancelDownloadTask(RObject download, String cancelKey, GalleryActivity controller) {
        this.download = download;
        this.cancelKey = cancelKey;
        this.controller = controller;
    }

    @Override
    public void run() {
        download.call("cancel");
        GalleryContext.runInAppContext(new CancelDownloadCallback(this));
        controller.dismissModalOverlay("cancelDownload");
    }
}
