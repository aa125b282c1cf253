package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

/**
 * Button of the missing-details alert: closes it so the details can be filled in.
 */
class MissingMetadataListener implements DialogInterface.OnClickListener {
    final AssetApproveFragment fragment;

    MissingMetadataListener(AssetApproveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int view) {
        // Only dismisses; nothing is submitted or approved from this button.
        dialog.dismiss();
    }
}
