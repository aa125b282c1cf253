/*
 * Dismisses the dialog it is attached to on any button press; each instance holds the
 * AssetApproveFragment passed to its constructor.
 */
package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

/**
 * OK button of the error dialog: closes it.
 */
class ErrorDialogListener implements DialogInterface.OnClickListener {
    final AssetApproveFragment fragment;

    ErrorDialogListener(AssetApproveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int view) {
        dialog.dismiss();
    }
}
