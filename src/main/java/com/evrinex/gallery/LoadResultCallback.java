/*
 * Completion callback that loadGallery passes to createCollection. It always hides the progress
 * indicator. On a failure status it closes and drops the collection for the current galleryType
 * and shows an error toast.
 */
package com.evrinex.gallery;

import android.widget.Toast;

import com.evrinex.ak.Block2V;

class LoadResultCallback extends Block2V {
    final GalleryBaseFragment fragment;

    LoadResultCallback(GalleryBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object result, Object status) {
        fragment.setProgressIndicatorVisible(false);

        // Only a Double status exactly equal to 1.0 counts as failure. A status of 0.0 or an
        // Integer 1 leaves the cache untouched and shows no error.
        if (status != null && (status instanceof Double) && ((Double) status).doubleValue() == 1.0) {
            if (fragment.loadedCollections.get(fragment.galleryType) != null && fragment.loadedCollections.get(fragment.galleryType) != null) {
                CollectionController.closeCollection(fragment.loadedCollections.get(fragment.galleryType));
            }
            fragment.loadedCollections.remove(fragment.galleryType);
            Toast.makeText(fragment.getActivity(), StringIds.error_general_error, Toast.LENGTH_LONG).show();
        }
    }
}
