package com.evrinex.gallery;

import android.support.v4.app.Fragment;

import com.evrinex.ak.GLTextureView;

/**
 * Contract a gallery fragment uses to reach its hosting activity: switching galleries, showing
 * fragments, the transition type of the next fragment and the current collection.
 */
public interface GalleryHost {


    void switchGallery(String type);

    void showMemberProfile(String userName, Integer userId, boolean animated);

    void setContentFragment(BaseGalleryFragment fragment);

    void showFragment(Fragment fragment, int transitionType, boolean animated);

    void setTransitionType(int transitionType);

    int getTransitionType();

    void setCurrentCollection(Object collection);

    void clearCollection();

    GLTextureView getTextureView();

    void showLogin();

    Object getCurrentCollection();

}
