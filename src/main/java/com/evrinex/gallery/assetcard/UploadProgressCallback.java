/*
 * Receives the current step and the step total from the reflected upload as Doubles. It sets the
 * progress dialog's maximum and position, then chooses that step's message. Steps 1 to 6 each map
 * to one of the fragment's progress strings.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block2V;

/**
 * The Class UploadProgressCallback handles the progress callback when uploading is in progress.
 */
class UploadProgressCallback extends Block2V {
    final AssetEditFragment card;

    UploadProgressCallback(AssetEditFragment card) {
        this.card = card;
    }

    @Override
    public void run(Object step, Object stepCount) {
        // Both arguments must be Double objects; the fractional part is dropped.
        int progressStatus = ((Double) step).intValue();
        int maxProgress = ((Double) stepCount).intValue();
        String msg = "";
        card.progressDialog.setMax(maxProgress);
        card.progressDialog.setProgress(progressStatus);
        // A step of 0 or above 6 leaves msg empty, which clears the dialog text.
        switch (progressStatus) {
            case 1:
                msg = AssetEditFragment.progressParsing;
                break;
            case 2:
                msg = AssetEditFragment.progressCloning;
                break;
            case 3:
                msg = AssetEditFragment.progressPriming;
                break;
            case 4:
                msg = AssetEditFragment.progressFiring;
                break;
            case 5:
                msg = AssetEditFragment.progressBeacons;
                break;
            case 6:
                msg = AssetEditFragment.progressQuenching;
                break;
        }
        float percentValue = (float) progressStatus / maxProgress;
        card.progressDialog.setMessage(msg);
    }
}
