package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

/**
 * Button of the missing-name alert: closes it so the name can be filled in.
 */
class MissingNameListener implements DialogInterface.OnClickListener {
    final AssetApproveFragment fragment;

    MissingNameListener(AssetApproveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int view) {
        // Only dismisses; the name field is neither focused nor changed here.
        dialog.dismiss();
    }
}
