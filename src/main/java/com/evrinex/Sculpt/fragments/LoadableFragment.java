package com.evrinex.Sculpt.fragments;

import com.evrinex.ak.DynamicDispatch;
import com.evrinex.gallery.BaseGalleryFragment;

/**
 * A screen that opens a document in the engine: a start form (type 0) or a file (type 1).
 */
public abstract class LoadableFragment extends BaseGalleryFragment {

    /**
     * Redoes the view once a document is open.
     */
    protected void refreshView() {
    }

    /**
     * Opens the document, dismisses the loading overlay shown meanwhile and refreshes the view.
     */
    protected void loadDocument(int type, String path) {
        // The engine opens the document first, so refreshView sees it already open.
        DynamicDispatch.callFunction("loadDocument", type, path);
        // Without an activity the document still opens, but the overlay and the view are left as
        // they are.
        if (getGalleryActivity() != null) {
            getGalleryActivity().getModalOverlay().dismiss();
            refreshView();
        }
    }
}
