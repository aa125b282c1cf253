package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block1V;
import com.evrinex.ak.Reflection;

/**
 * The Class AssetFetchCallback handles the success callback when uploading completed.
 */
class AssetFetchCallback extends Block1V {
    final AssetEditFragment card;

    AssetFetchCallback(AssetEditFragment card) {
        this.card = card;
    }

    /**
     * A null argument means the upload succeeded. Any other value is treated as an error.
     */
    @Override public void run(Object arg) {
        // if there is no error
        if (arg == null) {
            // On success the asset details are fetched before the dialog closes and the presenter
            // is told the edit is complete.
            Reflection.callFunction("ak.Gallery.Asset.getAssetDetailsA", (double) card.assetId, new AssetDetailsCallback(this));
        }
        // otherwise report the failure
        else {
            card.progressDialog.hide();
            card.progressDialog.dismiss();
            card.showErrorDialog(AssetEditFragment.msgSendError);
        }
    }
}
