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
     * A non-null message means the details fetch succeeded. The presenter is then told the edit
     * finished, with 0 and null.
     */
    @Override public void run(Object message, Object asset) {
        if (message != null) {
            //It worked! keep asset
            String msg = AssetEditFragment.msgDone;
            parent.card.progressDialog.setMessage(msg);
            parent.card.progressDialog.hide();
            parent.card.progressDialog.dismiss();
            parent.card.getPresenter().onEditComplete(0, null);
        } else {
            String msg = AssetEditFragment.msgSendError;
            parent.card.progressDialog.hide();
            parent.card.progressDialog.dismiss();
            parent.card.showErrorDialog(msg);
        }
    }
}
