package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block2V;

/**
* The Class AssetDetailsCallback handles the result of fetching the asset details.
*/
class AssetDetailsCallback extends Block2V {
    final AssetFetchCallback parent;

    AssetDetailsCallback(AssetFetchCallback parent) {
        this.parent = parent;
    }

    /**
     * A non-null message means the details fetch succeeded. The presenter then goes back to the
     * model card.
     */
    @Override public void run(Object message, Object asset) {
        if (message != null) {
            //It worked! keep asset
            String msg = AssetEditFragment.msgDone;
            parent.card.progressDialog.setMessage(msg);
            parent.card.progressDialog.hide();
            parent.card.progressDialog.dismiss();
            parent.card.getPresenter().setMode(0, null);
        } else {
            String msg = AssetEditFragment.msgSendError;
            parent.card.progressDialog.hide();
            parent.card.progressDialog.dismiss();
            parent.card.showErrorDialog(msg);
        }
    }
}
