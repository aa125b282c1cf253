package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block2V;
import com.evrinex.gallery.GalleryHost;

// Handles the reloaded asset details after the upload
class AssetDetailsBlock extends Block2V {
    final UploadCompleteBlock parent;

    AssetDetailsBlock(UploadCompleteBlock parent) {
        this.parent = parent;
    }

    @Override
    public void run(final Object extra, final Object data) {
        // The reverse of UploadCompleteBlock: a non-null first argument means the details arrived.
        // On success it returns to the project's gallery and the presenter goes back to the model
        // card.
        if (extra != null) {
            final String msg = AssetApproveFragment.MSG_DONE;
            parent.fragment.progressDialog.setMessage(msg);
            parent.fragment.progressDialog.hide();
            parent.fragment.progressDialog.dismiss();
            ((GalleryHost) parent.fragment.getActivity()).switchGallery(parent.fragment.projectId);
            parent.fragment.getPresenter().setMode(0, null);
        } else {
            final String msg = AssetApproveFragment.MSG_SEND_ERROR;
            parent.fragment.progressDialog.hide();
            parent.fragment.progressDialog.dismiss();
            AssetApproveFragment.showErrorFromBlock(parent.fragment, msg);
        }
    }
}
