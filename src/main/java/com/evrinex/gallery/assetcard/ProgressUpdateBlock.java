/*
 * Receives the step index and step total from the upload call, puts them on the fragment's
 * progress dialog and shows a message for the current step.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block2V;

// Updates the progress dialog as the upload advances
class ProgressUpdateBlock extends Block2V {
    final AssetApproveFragment fragment;

    ProgressUpdateBlock(AssetApproveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(final Object index, final Object max) {
        // Both arguments must be Double or the cast throws. Indexes outside 1 to 6 set an empty
        // message. Example: index 3.0 and max 6.0 set max 6, progress 3 and the priming message.
        final int indexInt = ((Double) index).intValue();
        final int maxInt = ((Double) max).intValue();
        fragment.progressDialog.setMax(maxInt);
        fragment.progressDialog.setProgress(indexInt);
        String msg = "";

        switch (indexInt) {
            case 1: {
                msg = AssetApproveFragment.MSG_PARSING;
                break;
            }
            case 2: {
                msg = AssetApproveFragment.MSG_CLONING;
                break;
            }
            case 3: {
                msg = AssetApproveFragment.MSG_PRIMING;
                break;
            }
            case 4: {
                msg = AssetApproveFragment.MSG_FIRING;
                break;
            }
            case 5: {
                msg = AssetApproveFragment.MSG_ACTIVATION;
                break;
            }
            case 6: {
                msg = AssetApproveFragment.MSG_QUENCHING;
                break;
            }
        }

        final float progress = indexInt / (float) maxInt;
        fragment.progressDialog.setMessage(msg);
    }
}
