package com.evrinex.gallery;

import android.support.v4.app.Fragment;

import com.evrinex.ak.GLTextureView;

/**
 * Contract a gallery fragment uses to reach its hosting activity: switching galleries, showing
 * fragments, scroll offset and the current collection result.
 */
public interface GalleryHost {


    void switchGallery(String type);

    void notifyCollectionChanged(String type, Integer index, boolean value);

    void setContentFragment(BaseGalleryFragment fragment);

    void showFragment(Fragment modal, int duration, boolean addToBackStack);

    void setScrollOffset(int value);

    int getScrollOffset();

    void setResult(Object result);

    void clearCollection();

    GLTextureView getTextureView();

    void hideHud();

    Object getCollectionData();

}
