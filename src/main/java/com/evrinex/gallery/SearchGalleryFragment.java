/*
 * Gallery screen with search that defaults to the featured type. A query submitted from the header
 * fragment switches the type to search and reloads through onSectionSelected, and the query is
 * added to the request parameters. The query is stored in the arguments and in saved state under
 * searchString, so it survives recreation. lastSearchQuery records the query most recently sent,
 * which decides caching. A WebViewLoader created in onCreate is bound to the banner WebView each
 * time the screen attaches to the host.
 */
package com.evrinex.gallery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.evrinex.gallery.fragments.BaseHeaderFragment;
import com.evrinex.gallery.fragments.GalleryHeaderFragment;
import com.evrinex.gallery.fragments.SearchQueryListener;
import com.evrinex.gallery.fragments.SectionListener;
import com.evrinex.gallery.fragments.ViewUtils;

import java.util.TreeMap;

public class SearchGalleryFragment extends GalleryBaseFragment implements SearchQueryListener,
    SectionListener {

    public static final String logTag = SearchGalleryFragment.class.getName();
    private String searchQuery;
    /**
     * Set only when a query is actually added to request parameters.
     */
    private String lastSearchQuery;

    private WebView bannerWebView;
    /**
     * Created in onCreate with a remote banner address and a bundled fallback page.
     */
    private WebViewLoader bannerController;

    /**
     * Map the WebView properly with the web controller.
     */
    private void registerScrollListener() {
        // Needs the view. It runs from attachToHost on start, after onCreate has created
        // bannerController. A layout without web_banner skips loading.
        bannerWebView = (WebView) getView().findViewById(
                                GalleryResourceIds.web_banner);
        if (bannerWebView != null) {
            bannerController.load(bannerWebView);
        }
    }

    /**
     * Returns the layout resource id.
     */
    @Override
    protected int getLayoutResId() {
        return LayoutIds.gallery_content_frame;
    }

    /**
     * Changes the content displayed by the fragment.
     */
    @Override
    protected void switchType(String type) {
        // Search with an empty query shows an empty collection, records the type in the arguments
        // and hides the progress indicator. Every other case stores the query in the arguments and
        // defers to the parent. getArguments must be non-null here.
        if ("search".equals(type) && TextUtils.isEmpty(searchQuery)) {
            galleryType = type;
            CollectionController.showCollection(null, null);
            getArguments().putString("com.123d.gallery.type", galleryType);
            setProgressIndicatorVisible(false);
        }
        else {
            getArguments().putString("searchString", searchQuery);
            super.switchType(type);
        }
    }

    /**
     * Adds request arguments.
     */
    @Override
    protected void addRequestArguments(TreeMap<String, Object> params) {
        super.addRequestArguments(params);
        // Search mode sends a non-empty query and remembers it as lastSearchQuery. Any other type
        // resets the query to an empty string.
        if ("search".equals(galleryType)) {
            if (!TextUtils.isEmpty(searchQuery)) {
                params.put("search", searchQuery);
                lastSearchQuery = searchQuery;
            }
        }
        else {
            this.searchQuery = "";
        }
    }

    @Override
    public void onQuerySubmitted(String query) {
        // Sets the type and query before onSectionSelected, so the reload sees search mode and the
        // new query.
        galleryType = "search";
        this.searchQuery = query;
        onSectionSelected(galleryType);
    }

    /**
     * Called when the content fragment is attached.
     */
    @Override
    protected void attachToHost() {
        super.attachToHost();
        registerScrollListener();
    }

    /**
     * Calculate header height.
     */
    @Override
    protected void measureHeaders(String tab) {
        int statusBarHeight = 0;
        // Null tab throws here. For example, tab search adds the status bar height, while tab
        // featured does not, giving menu list height plus banner height. The landscape height
        // never includes the banner.
        if ("search".endsWith(tab) || "popular all time".endsWith(tab)
            || "popular this month".endsWith(tab)) {
            statusBarHeight = getResources().getDimensionPixelSize(
                                  Dimens.menu_status_bar_height);
        }
        headerHeight = statusBarHeight + getResources().getDimensionPixelSize(
                           Dimens.menu_list_height)
                       + getResources().getDimensionPixelSize(Dimens.banner_height);

        landscapeHeaderHeight = statusBarHeight + getResources().getDimensionPixelSize(
                                    Dimens.menu_list_height_landscape);
    }

    /**
     * Returns the default gallery type.
     */
    @Override
    protected String getDefaultGalleryType() {
        return "featured";
    }

    @Override
    protected boolean isCacheEnabled() {
        // In search mode the cache is used when the query is empty or equals the last query sent.
        // For example, resubmitting the same query reuses the cache, and a new one does not; other
        // types defer to the parent.
        return "search".equals(galleryType)
               ? (TextUtils.isEmpty(searchQuery) || TextUtils.equals(lastSearchQuery, searchQuery))
               : super.isCacheEnabled();
    }

    @Override
    protected BaseHeaderFragment createBannerFragment() {
        GalleryHeaderFragment fragment = new GalleryHeaderFragment();
        // Registers this fragment as the header's listener, so a submitted query reaches
        // onQuerySubmitted.
        fragment.setSearchListener((SearchQueryListener) this);
        return fragment;
    }

    /*
     * Fragment lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerController = new WebViewLoader("https://banners.example/api/banners/app-default?locale=en-US",
                                             "file:///android_asset/www/defaultBanner/index.html");
    }
    

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key onViewCreated reads back.
        outState.putString("searchString", searchQuery);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set tab if set from arguments
        if (getArguments() != null) {
            // Saved state is read after the arguments, so its values win; a missing type falls
            // back to featured.
            galleryType = getArguments().getString("com.123d.gallery.type", "featured");
            searchQuery = getArguments().getString("searchString");
        }

        // Set tab if set from state
        if(savedInstanceState != null) {
            galleryType = savedInstanceState.getString("com.123d.gallery.type", "featured");
            searchQuery = savedInstanceState.getString("searchString");
        }

        // Create new opens the start forms, whose back link names this screen.
        ViewUtils.setClickListener(view, GalleryResourceIds.create_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back label is the current toolbar title, and type 2 slides the start forms
                // in from the right onto the back stack.
                BaseGalleryFragment fragment = getGalleryActivity().createStartFormFragment();
                Bundle args = new Bundle();
                args.putString("com.123d.back", getGalleryActivity().getToolbarTitle());
                fragment.setArguments(args);
                pushFragment(fragment, 2);
            }
        });
    }
}
