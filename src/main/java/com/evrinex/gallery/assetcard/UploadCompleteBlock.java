/*
 * Finishes an upload: a null result asks for the asset's details, which AssetDetailsBlock handles,
 * while any non-null result closes the progress dialog and shows the send error.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block1V;
import com.evrinex.ak.Reflection;

//Triggers the reloading of the asset and finalizes the process
class UploadCompleteBlock extends Block1V {
    final AssetApproveFragment fragment;

    UploadCompleteBlock(AssetApproveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(final Object extra) {
        if (extra == null) {
            Reflection.callFunction("ak.Gallery.Asset.getAssetDetailsA", (double) fragment.assetId, new AssetDetailsBlock(this));
        } else {
            fragment.progressDialog.hide();
            fragment.progressDialog.dismiss();
            AssetApproveFragment.showErrorFromBlock(fragment, AssetApproveFragment.MSG_SEND_ERROR);
        }
    }
}
