/*
 * Runnable that calls the registry function named by the parent task's cancel key.
 * CancelDownloadTask runs it in an app-only context.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Registry;

class CancelDownloadCallback implements Runnable {
    final CancelDownloadTask parent;

    CancelDownloadCallback(CancelDownloadTask cancelDownloadTask) {
        this.parent = cancelDownloadTask;
    }

    @Override
    public void run() {
        Registry.callFunction(parent.cancelKey);
    }
}
