/*
 * Base class for gallery screens whose activity implements GalleryHost. When a screen starts, it
 * moves the host's single texture view into its glView_container. When it stops, it paints a
 * snapshot of that view, plus any banner, as its background and then detaches it. Navigation goes
 * through the host: pushFragment asks the host to show a child, and leaveFragment removes this
 * fragment and pops the back stack. Transition types 0 to 4 live on the host. onCreate copies this
 * fragment's type there, onCreateAnimation reads it back to pick and time animations, and leaving
 * first swaps it for the opposite direction.
 */
package com.evrinex.gallery;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.evrinex.utility.AppLogger;
import com.evrinex.utility.ConfigHelper;

public abstract class BaseGalleryFragment extends Fragment {

    /*
     * Fields
     */
    protected PausableHandler taskQueue = new PausableHandler();
    /**
     * Entry transition of this fragment. onCreate reads it from saved state or arguments, and
     * onSaveInstanceState writes it back; it stays 0 when neither carries one. leaveFragment hands
     * its opposite to the host.
     */
    private int transitionType = 0;

    /*
     * Callbacks
     */
    protected abstract int getLayoutResId();

    /**
     * Navigates back.
     */
    public boolean goBack() {
        // Default Back handling takes the leaveFragment path without the hud log line. As written
        // here it always returns true.
        return leaveFragment(false);
    }

    /**
     * Hook for subclasses, called from onViewCreated with the inflated view before any
     * restore-time attach of the texture view; empty here.
     */
    protected void onViewReady(View v) {
    }

    /**
     * Pushes a child fragment.
     */
    public void pushFragment(BaseGalleryFragment subFragment, int transitionType) {
        try {
            // Defaults goBack to true, which GalleryActivity.showFragment treats as its animated
            // flag and uses to add the transaction to the back stack.
            pushFragment(subFragment, transitionType, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes a child fragment.
     */
    public void pushFragment(BaseGalleryFragment subFragment, int transitionType, boolean goBack) {
        try {
            // getGalleryHost casts the activity, so a detached fragment or an activity that is not
            // a GalleryHost throws here. The exception is printed and swallowed, and nothing is
            // shown.
            getGalleryHost().showFragment(subFragment, transitionType, goBack);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request Leave current fragment.
     */
    public boolean leaveFragment(boolean fromHud) {
        // fromHud only adds a log line; the leave itself is the same either way.
        if (fromHud) {
            AppLogger.logMessage("Fragment", "Request Leave current fragment triggered by hud");
        }
        // The host transition is set to the reverse of this fragment's entry transition so the pop
        // animates back the way it came: 2 becomes 1, 3 becomes 4, and others become 0.
        syncTransitionWithActivity();

        // Removes this fragment, then pops the back stack, and reports true regardless, so
        // handleBackPressed treats Back as consumed.
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.remove(this);
        trans.commit();
        getFragmentManager().popBackStack();
        return true;
    }

    protected void clearFullscreen() {
        setFullscreen(false);
    }

    /**
     * Set fullscreen.
     */
    protected void setFullscreen(boolean on) {
        if (on) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Called when the content fragment is attached.
     */
    protected void attachToHost() {
        // Drops the snapshot background that captureSnapshotAndDetach set on the previous stop
        // before the live texture view is put back. It then registers this fragment as the host's
        // content fragment.
        getView().setBackgroundDrawable(null);
        attachGlView();
        getGalleryHost().setContentFragment(this);
    }

    /**
     * Shows or hides the progress indicator.
     */
    protected void setProgressIndicatorVisible(boolean visible) {
        // Does nothing when the view is gone or the layout has no predifined_progress_indicator.
        // When shown, bringToFront raises the indicator above its siblings.
        View parentView = getView();
        if (parentView != null) {
            View progressView = parentView.findViewById(GalleryResourceIds.predifined_progress_indicator);
            if (progressView != null) {
                if (visible) {
                    progressView.setVisibility(View.VISIBLE);
                    progressView.bringToFront();
                }
                else {
                    progressView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Captures glview current state as a background of this fragment and remove it from view hierarchy.
     */
    protected void captureSnapshotAndDetach() {
        try {
            // A snapshot is drawn only when the container exists, the texture view is attached and
            // the host type is nonzero. With type 0 the animation lasts 0 ms, so no frame is kept,
            // but the finally block still detaches the view.
            ViewGroup ctn = (ViewGroup) (getView().findViewById(GalleryResourceIds.glView_container));
            if (ctn != null) {
                if (getGalleryHost().getTextureView() != null
                    && getGalleryHost().getTextureView().getParent() != null
                    && getGalleryHost().getTransitionType() != 0) {

                    // Take a snapshot of gl view
                    View view = getView();
                    // The bitmap covers the whole fragment view. The texture view's current frame
                    // is drawn at the container's left and top.
                    Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                                                   Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    c.drawBitmap(getGalleryHost().getTextureView().getBitmap(),
                                 ctn.getLeft(), ctn.getTop(), new Paint());

                    // Take a snapshot of banner container
                    View bannerContainer = view.findViewById(GalleryResourceIds.banner_container);
                    if (bannerContainer != null) {
                        // The banner bitmap's height is its height minus scrollY, and the canvas
                        // is shifted up by scrollY over opaque black before the banner draws. For
                        // example, height 300 scrolled by 100 gives a 200-pixel-tall bitmap. A
                        // scrollY that reaches the height makes createBitmap throw, and the catch
                        // below swallows it.
                        Bitmap mb = Bitmap.createBitmap(bannerContainer.getWidth(),
                                                        bannerContainer.getHeight() - bannerContainer.getScrollY(),
                                                        Bitmap.Config.ARGB_8888);
                        Canvas mc = new Canvas(mb);
                        mc.drawARGB(255, 0, 0, 0);
                        mc.translate(0.0f, -bannerContainer.getScrollY());
                        bannerContainer.draw(mc);

                        // Paint banner over the gl view snapshot
                        c.drawBitmap(mb, 0, 0, new Paint());
                    }

                    // The snapshot becomes the fragment's background, so the last frame stays on
                    // screen after the texture view is removed below; attachToHost clears it on
                    // the next start.
                    getView().setBackgroundDrawable(new BitmapDrawable(getResources(), b));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                // Runs even when the snapshot throws, so the shared texture view leaves this
                // screen's hierarchy and can be added to the next screen's container.
                if (getGalleryHost().getTextureView() != null
                    && getGalleryHost().getTextureView().getParent() != null) {
                    ViewGroup parent = ((ViewGroup) getGalleryHost().getTextureView().getParent());
                    parent.removeView(getGalleryHost().getTextureView());
                }
            }
            catch (Exception e) {
            }
        }

        try {
            // Cancels this fragment's queued tasks on each stop; any failure is ignored.
            taskQueue.cancelAll(null);
        }
        catch (Exception e) {
        }
    }

    /*
     * Actions
     */

    /**
     * Set toolbar title.
     */
    public void setToolbarTitle(String text) {
        // Uses the toolbar's title view when the layout has one, otherwise sets the activity
        // title. GalleryActivity.getToolbarTitle reads back from the same two places.
        if (getView() != null && getView().findViewById(GalleryResourceIds.toolbar) != null
            && getView().findViewById(GalleryResourceIds.toolbar).findViewById(GalleryResourceIds.title) != null) {
            ((TextView) getView().findViewById(GalleryResourceIds.toolbar).findViewById(GalleryResourceIds.title))
            .setText(text);
        }
        else {
            getActivity().setTitle(text);
        }
    }

    /**
     * Set toolbar home text.
     */
    public void setToolbarHomeText(String text) {
        // Silently skipped when the view, toolbar or home view is absent.
        if (getView() != null && getView().findViewById(GalleryResourceIds.toolbar) != null
            && getView().findViewById(GalleryResourceIds.toolbar).findViewById(GalleryResourceIds.home) != null) {
            ((TextView) getView().findViewById(GalleryResourceIds.toolbar).findViewById(GalleryResourceIds.home))
            .setText(text);
        }
    }

    /**
     * Gets the gallery host for fragments.
     */
    public GalleryHost getGalleryHost() {
        // Unchecked cast: the activity must implement GalleryHost, or this throws
        // ClassCastException. A detached fragment gets null.
        return ((GalleryHost) getActivity());
    }

    /**
     * Gets GalleryActivity.
     */
    public GalleryActivity getGalleryActivity() {
        // Same cast rule, but the activity must be a GalleryActivity.
        return ((GalleryActivity) getActivity());
    }

    /*
     * Initialization
     */

    /**
     * Adds glview.
     */
    protected void attachGlView() {
        // Detaches the shared view from any current parent first, since a view can have only one
        // parent. It then inserts the view at index 0 so it sits behind the container's other
        // children. Nothing happens without a texture view or container, but getView must be
        // non-null.
        if (getGalleryHost().getTextureView() != null) {
            detachGlView();
            ViewGroup ctn = (ViewGroup) (getView().findViewById(GalleryResourceIds.glView_container));
            if (ctn != null) {
                ctn.addView(getGalleryHost().getTextureView(), 0);
            }
        }
    }

    /**
     * Removes glview.
     */
    protected void detachGlView() {
        if (getGalleryHost().getTextureView() != null && getGalleryHost().getTextureView().getParent() != null) {
            ViewGroup parent = ((ViewGroup) getGalleryHost().getTextureView().getParent());
            parent.removeView(getGalleryHost().getTextureView());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfigHelper.lockPortraitOnNarrowScreen(getActivity());
    }

    /*
     * Fragment lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logMessage(getClass().getSimpleName(), "onCreate");
        Bundle args = getArguments();
        // Arguments stand in for missing saved state. A fresh fragment therefore takes its type
        // from its arguments, and a recreated one takes the value onSaveInstanceState stored.
        if (savedInstanceState == null) {
            savedInstanceState = args;
        }
        if (savedInstanceState != null) {
            // A missing key gives 0, and a Bundle without the key still overwrites the host's type
            // with 0.
            transitionType = savedInstanceState.getInt("com.sculpt.transition.animation", 0);
            // The fragment's entry transition becomes the host's current transition, which
            // onCreateAnimation reads.
            getGalleryHost().setTransitionType(transitionType);
        }
    }

    /**
     * Called when the fragment is pushed or popped from backstack.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        AppLogger.logNote("Animation", "transit:" + transit + " enter:" + enter + " nextAnim:" + nextAnim
                                       + " Obj:" + getClass().getName());

        // Enter and exit both read the host's current type, not this fragment's field.
        // showFragment, leaveFragment and onCreate all set that type, and 0 or an unknown type
        // maps to the slide_in_right/slide_out_left pair.
        TransitionAnimations animSet = getTransitionAnimations(getGalleryHost().getTransitionType());
        Animation anim;
        if (enter) {
            anim = AnimationUtils.loadAnimation(getActivity(), animSet.enterAnimRes);
        }
        else {
            anim = AnimationUtils.loadAnimation(getActivity(), animSet.exitAnimRes);
        }
        // Every nonzero type, including unknown ones, runs for 450 ms.
        int duration = 450;
        // Transition type 0 means no transition, so the animation gets no duration.
        if (getGalleryHost().getTransitionType() == 0) {
            duration = 0;
        }
        anim.setDuration(duration);
        return anim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResId(), container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logMessage(getClass().getSimpleName(), "onDestroy");
    }

    @Override
    public void onPause() {
        AppLogger.logMessage(getClass().getSimpleName(), "onPause");
        super.onPause();
        taskQueue.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logMessage(getClass().getSimpleName(), "onResume");
        taskQueue.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads, so the entry direction survives
        // recreation.
        outState.putInt("com.sculpt.transition.animation", transitionType);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start clears fullscreen, then attachToHost moves the texture view in. onStop undoes
        // the attach, so the view follows whichever screen started last.
        clearFullscreen();
        AppLogger.logMessage(getClass().getSimpleName(), "onStart");
        attachToHost();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.logMessage(getClass().getSimpleName(), "onStop");
        captureSnapshotAndDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view);
        // After recreation the texture view is attached here already; attachToHost attaches it
        // again on start, and attachGlView detaches it first each time.
        if (savedInstanceState != null) {
            attachGlView();
        }
    }

    /*
     * Helpers
     */

    private TransitionAnimations getTransitionAnimations(int transition) {
        // Maps a type to enter and exit animations. Type 1 uses the platform
        // slide_in_left/slide_out_right, type 2 and every other value slide in from the right, and
        // 3 and 4 are the two vertical pairs.
        TransitionAnimations animations;
        switch (transition) {
        case 1: {
            int enterAnim = android.R.anim.slide_in_left;
            int exitAnim = android.R.anim.slide_out_right;
            animations = new TransitionAnimations(enterAnim, exitAnim);
        }
        break;
        case 2: {
            int enterAnim = AnimationResources.slide_in_right;
            int exitAnim = AnimationResources.slide_out_left;
            animations = new TransitionAnimations(enterAnim, exitAnim);
        }
        break;
        case 3: {
            int enterAnim = AnimationResources.slide_in_down;
            int exitAnim = AnimationResources.slide_out_up;
            animations = new TransitionAnimations(enterAnim, exitAnim);
        }
        break;
        case 4: {
            int enterAnim = AnimationResources.slide_in_up;
            int exitAnim = AnimationResources.slide_out_down;
            animations = new TransitionAnimations(enterAnim, exitAnim);
        }
        break;
        default:
            int enterAnim = AnimationResources.slide_in_right;
            int exitAnim = AnimationResources.slide_out_left;
            animations = new TransitionAnimations(enterAnim, exitAnim);
        }
        return animations;
    }

    /**
     * Symmetric pairing: 1 and 2 swap, and 3 and 4 swap. Any other value gives 0, which
     * onCreateAnimation plays with zero duration.
     */
    private int getOppositeTransition(int transition) {
        switch (transition) {
        case 1:
            return 2;
        case 2:
            return 1;
        case 4:
            return 3;
        case 3:
            return 4;
        default:
            return 0;
        }
    }

    /**
     * Runs before the remove and pop in leaveFragment, so the reversed type is on the host when
     * those animations are created.
     */
    private void syncTransitionWithActivity() {
        int activityTransition = getOppositeTransition(transitionType);
        getGalleryHost().setTransitionType(activityTransition);
    }
}
