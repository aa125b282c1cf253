package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

/**
 * Negative button of the discard dialog: keeps the asset and closes the dialog.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    final AssetApproveFragment fragment;

    DeleteCancelListener(AssetApproveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int view) {
        // Dismissing is all this does, so nothing is deleted from here.
        dialog.dismiss();
    }
}
