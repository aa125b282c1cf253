/*
 * Handles the delete dialog's positive button by asking the fragment's presenter to delete the
 * asset, then closing the dialog.
 */
package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final AssetApproveFragment fragment;

    DeleteConfirmListener(AssetApproveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int view) {
        fragment.getPresenter().deleteAsset();
        dialog.dismiss();
    }
}
