package com.evrinex.gallery.assetcard;

import android.support.v4.app.Fragment;

// Helper class used by Fragments from the asset card module.
// This helps to access the presenter class using the associated method.
public class BaseAssetFragment extends Fragment {
    private AssetCardPresenter presenter;

    public void setPresenter(final AssetCardPresenter presenter) {
        this.presenter = presenter;
    }

    public AssetCardPresenter getPresenter() {
        return this.presenter;
    }
}
