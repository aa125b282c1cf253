/*
 * Broadcast receiver that GalleryBaseFragment creates for itself, registers in onStart and
 * unregisters in onDestroy. For each intent it receives, it calls clearCollections on that
 * fragment.
 */
package com.evrinex.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the "com.evrinex.clear.collection" broadcast by closing every cached collection.
 */
class ClearReceiver extends BroadcastReceiver {
    final GalleryBaseFragment fragment;

    ClearReceiver(GalleryBaseFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.clearCollections();

    }
}
