/*
 * Gallery screen for another user's assets, built on GalleryBaseFragment. It supplies the profile
 * header, the layout, a default gallery type and per-type header heights, and it adds the user's
 * id and name to every collection request. It also keeps a title and back label across recreation
 * and wires the toolbar home view to go back through the activity.
 */
package com.evrinex.gallery;

import android.os.Bundle;
import android.view.View;

import com.evrinex.gallery.fragments.BaseHeaderFragment;
import com.evrinex.gallery.fragments.SectionListener;
import com.evrinex.gallery.fragments.UserProfileFragment;
import com.evrinex.gallery.fragments.ViewUtils;

import java.util.TreeMap;

public class OtherUserGalleryFragment extends GalleryBaseFragment implements SectionListener {


    protected String title="";
    protected String backLabel="";

    @Override
    protected String getDefaultGalleryType() {
        return "user assets";
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.other_user_content_frame;
    }

    @Override
    protected BaseHeaderFragment createBannerFragment() {
        BaseHeaderFragment fragment = new UserProfileFragment();
        // The header gets this fragment's own arguments Bundle, so setupBanner's putString of the
        // gallery type writes into that same bundle. If the bundle is null, setupBanner gives the
        // header a new one instead.
        fragment.setArguments(getArguments());
        return fragment;
    }

    @Override
    protected void onViewReady(View v) {
        super.onViewReady(v);
    }

    @Override
    protected void addRequestArguments(TreeMap<String, Object> options) {
        super.addRequestArguments(options);
        // These keys travel in the options map that loadGallery sends to the engine when it
        // creates the collection.
        options.put("userId", userId);
        options.put("userName", userName);
    }

    /**
     * Portrait height is user info plus the optional status bar plus the menu list; landscape
     * leaves out the user info. With user info 200, status bar 40 and list 50 px, "followers"
     * gives 290 in portrait, while "user assets" gives 250.
     */
    @Override
    protected void measureHeaders(String type) {
        int menuStatusBarHeight = 0;
        // Only the followers and following sections add the status bar height.
        if ("followers".equals(type) || "following".equals(type)) {
            menuStatusBarHeight = getResources().getDimensionPixelSize(Dimens.menu_status_bar_height);
        }
        headerHeight = getResources().getDimensionPixelSize(
                Dimens.head_user_info)
                + menuStatusBarHeight
                + getResources().getDimensionPixelSize(
                Dimens.menu_list_height);
        landscapeHeaderHeight = menuStatusBarHeight + getResources().getDimensionPixelSize(Dimens.menu_list_height_landscape);
    }


    @Override
    public void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        // Same precedence as the base class: saved state over arguments.
        Bundle args = getArguments();
        if (savedInstanceState != null) {
            args = savedInstanceState;
        }
        if(args != null) {
            title = args.getString("com.123d.title");
            backLabel = args.getString("com.123d.back");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.123d.title",title);
        outState.putString("com.123d.back",backLabel);
    }

    protected void onBackClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        // The home view acts as the back button. The toolbar home text shows the saved title, and
        // the title itself is left empty.
        ViewUtils.setClickListener(view, GalleryResourceIds.home, new BackClickListener(this));

        setToolbarHomeText(title);
        setToolbarTitle("");
    }
}
