/*
 * Base for gallery screens that show engine-drawn collections beneath a scrolling banner header.
 * onCreate restores the user and gallery type, and onViewCreated installs the header fragment.
 * attachToHost then posts a refresh that calls switchType, which either shows a cached collection
 * or builds a new one through CollectionController. loadedCollections maps each gallery type to
 * its collection handle and is shared with the callback classes. Registry hooks forward engine
 * scroll positions to scrollBanner and HUD switches to switchType.
 */
package com.evrinex.gallery;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evrinex.ak.Registry;
import com.evrinex.gallery.fragments.BaseHeaderFragment;
import com.evrinex.gallery.fragments.SectionListener;
import com.evrinex.gallery.image.FileLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class GalleryBaseFragment extends BaseGalleryFragment implements SectionListener {


    /**
     * Set by setupBanner. It stays null if creating or attaching the header throws; in that case
     * notifyBannerSelected does nothing.
     */
    protected BaseHeaderFragment bannerFragment;

    protected abstract String getDefaultGalleryType();

    /**
     * Header heights in pixels, filled by the subclass's measureHeaders before each create or show
     * request. They are sent as the headRoom portrait and landscape heights.
     */
    protected int headerHeight;
    protected int landscapeHeaderHeight;


    /**
     * Built around this fragment, so a clear broadcast closes this fragment's own collections.
     */
    private BroadcastReceiver broadcastReceiver = new ClearReceiver(this);


    View movingPartView;
    /**
     * Scrolls the banner by the absolute value, capped at getBannerHeight in portrait. With a
     * 300px banner, -120 scrolls to 120 and -450 scrolls to 300. In landscape the banner is reset
     * to 0. Nothing happens until the view contains the moving part.
     */
    void scrollBanner(double value) {
        int scrollOffset = (int) Math.abs(value);
        if (getView() != null && getView().findViewById(GalleryResourceIds.moving_part) != null) {
            int maxScroll = getBannerHeight();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (scrollOffset <= maxScroll)
                    bannerContainer.scrollTo(0, scrollOffset);
                else
                    bannerContainer.scrollTo(0, maxScroll);
            } else {
                bannerContainer.scrollTo(0, 0);
            }
        }
    }

    private void notifyBannerSelected(String key) {
        if (bannerFragment != null) {
            bannerFragment.onSectionChanged(key);
        }

    }

    /**
     * These are restored in onCreate and saved in onSaveInstanceState under the com.123d keys.
     * galleryType also picks the loadedCollections entry in use.
     */
    protected String userName = "";
    protected double userId;
    protected String galleryType = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupBanner(savedInstanceState);
        bannerContainer = (ViewGroup) view.findViewById(GalleryResourceIds.banner_container);
    }

    /**
     * Builds the subclass header, writes the current galleryType into its arguments, and makes
     * this fragment its navigation listener so that section picks reach onSectionSelected. Because
     * the header replaces whatever is in banner_container, a repeat call swaps the old header out.
     * Any exception is swallowed and leaves bannerFragment unchanged.
     */
    protected void setupBanner(Bundle savedInstanceState) {
        try {
            BaseHeaderFragment header = createBannerFragment();

            if (header.getArguments() == null) {
                header.setArguments(new Bundle());
            }

            header.getArguments().putString("com.123d.gallery.type", galleryType);

            header.setNavigationListener(this);

            getChildFragmentManager().beginTransaction().replace(GalleryResourceIds.banner_container, header).commit();
            bannerFragment = header;
        } catch (Exception e) {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Saved state takes precedence over the original arguments, so a type chosen after
        // creation survives recreation.
        if (savedInstanceState != null) {
            args = savedInstanceState;
        }
        if (args != null) {
            userName = args.getString("com.123d.username");
            userId = args.getDouble("com.123d.userid");
            // getDefaultGalleryType applies only when the type key is absent.
            galleryType = args.getString("com.123d.gallery.type", getDefaultGalleryType());
        }
    }

    protected abstract BaseHeaderFragment createBannerFragment();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.123d.username", userName);
        outState.putDouble("com.123d.userid", userId);
        outState.putString("com.123d.gallery.type", galleryType);
    }

    /**
     * Maps each gallery type to the engine collection handle created for it. Entries are closed
     * and removed by clearCollections, by onSectionSelected and by LoadResultCallback.
     */
    protected Map<String, Object> loadedCollections = new HashMap<String, Object>();
    protected ViewGroup bannerContainer = null;

    private void registerScrollListener() {
        // The engine calls this hook with scroll positions. It is installed on each attach and set
        // to null on detach, so scrolls that arrive while detached do not move the banner.
        Registry.setValue("ak.NativeUI.updateScrollPosition", new ScrollUpdateCallback(this));
    }


    private void unregisterScrollListener() {

        Registry.setValue("ak.NativeUI.updateScrollPosition", null);
    }

    @Override
    protected void attachToHost() {
        super.attachToHost();
        // Queues a refresh that re-shows or rebuilds the collection for the current galleryType.
        taskQueue.post(new ResumeRefreshTask(this));

        if (bannerContainer != null)
            bannerContainer.bringToFront();

        registerScrollListener();
    }

    @Override
    protected void captureSnapshotAndDetach() {
        super.captureSnapshotAndDetach();
        unregisterScrollListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resends the header heights and scroll position for the current collection, because the
        // scroll handling differs between portrait and landscape.
        restoreScrollPosition(getGalleryHost().getCurrentCollection());
    }


    @Override
    public void onStart() {
        super.onStart();
        registerHudSwitch();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
                new IntentFilter("com.evrinex.clear.collection"));
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends a show request with a null collection and null options when the fragment stops.
        CollectionController.showCollection(null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogger.logTagged("OnDestroy", getClass().getName());
        // Every cached collection is closed here, before the receiver is unregistered.
        clearCollections();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Closes each cached handle in its own engine context, then empties the map. Later switchType
     * calls therefore build new collections instead of showing closed ones.
     */
    final void clearCollections() {
        for (Object collection : loadedCollections.values()) {
            CollectionController.closeCollection(collection);
        }
        loadedCollections.clear();
    }

    protected void registerHudSwitch() {
        Registry.setValue("ak.NativeUI.switchHUD", new HudSwitchCallback(this));
    }


    /**
     * Reached only from switchType, after the entry is known to be non-null. Nothing is loading
     * here, so the progress indicator is turned off at once.
     */
    private void showCachedCollection(String value) {
        Object collection = loadedCollections.get(value);

        getGalleryHost().setCurrentCollection(collection);

        notifyBannerSelected(value);

        restoreScrollPosition(collection);
        setProgressIndicatorVisible(false);
    }

    protected void restoreScrollPosition(Object collection) {
        taskQueue.post(new ScrollPositionTask(this, collection));
    }

    /**
     * A cache hit needs a non-null entry and isCacheEnabled; in any other case loadGallery creates
     * a fresh collection.
     */
    protected void switchType(String type) {
        if (loadedCollections.containsKey(type) && loadedCollections.get(type) != null && isCacheEnabled()) {
            showCachedCollection(type);
        } else {
            loadGallery();
        }
    }

    protected abstract void measureHeaders(String type);


    protected boolean isCacheEnabled() {
        return true;
    }

    /**
     * Creates the collection for galleryType synchronously. The progress indicator is turned off
     * later by LoadResultCallback, not here. The headRoom map carries both header heights, and
     * subclasses add their own keys through addRequestArguments.
     */
    private void loadGallery() {

        setProgressIndicatorVisible(true);

        TreeMap<String, Object> options = new TreeMap<String, Object>();
        measureHeaders(galleryType);
        FileLogger.logTagged("TTXX", "header:" + headerHeight);
        TreeMap<String, Object> headOptions = new TreeMap<String, Object>();
        headOptions.put("landscapeHeight", landscapeHeaderHeight);
        headOptions.put("portraitHeight", headerHeight);
        options.put("headRoom", headOptions);
        addRequestArguments(options);

        Object result;
        result = CollectionController.createCollection(galleryType,
                GalleryTypeMapper.mapTabToType(galleryType), options, new LoadResultCallback(this));


        // Queued even when result is null; ScrollPositionTask then sends a show request for a null
        // collection.
        restoreScrollPosition(result);

        notifyBannerSelected(galleryType);
        // Only a non-null handle is cached and made current. A null result leaves the previous
        // current collection in place.
        if (result != null) {
            loadedCollections.put(galleryType, result);
            getGalleryHost().setCurrentCollection(result);
        }


    }

    /**
     * Hook for subclasses to add request keys; the base adds none.
     */
    protected void addRequestArguments(TreeMap<String, Object> options) {

    }

    protected int getBannerHeight() {
        return getResources().getDimensionPixelSize(Dimens.banner_height);
    }

    @Override
    public void onSectionSelected(String value) {
        // Picking a different section switches the type. Re-picking the current section closes and
        // drops its cached collection first, so switchType then always reloads it; tapping the
        // active section again refreshes it.
        if (!TextUtils.equals(value, galleryType)) {
            galleryType = value;
            // Writing the type into the arguments keeps the choice when the fragment is rebuilt
            // from arguments without saved state.
            if (getArguments() != null) {
                getArguments().putString("com.123d.gallery.type", galleryType);
            }
            switchType(galleryType);
        } else {
            notifyBannerSelected(galleryType);
            if (loadedCollections.containsKey(value) && loadedCollections.get(value) != null) {
                CollectionController.closeCollection(loadedCollections.get(value));
                loadedCollections.remove(value);
            }
            switchType(galleryType);
        }
    }

}
