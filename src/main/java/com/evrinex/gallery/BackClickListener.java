/*
 * Forwards a click on its view to the owning OtherUserGalleryFragment's onBackClicked, which hands
 * it to the activity's back handling.
 */
package com.evrinex.gallery;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final OtherUserGalleryFragment fragment;

    BackClickListener(OtherUserGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBackClicked();
    }
}
