/*
 * Base activity for the gallery. Before anything else, onCreate blocks until the shared
 * Application finishes initializing on a helper thread, then builds one GLTextureView that
 * fragments borrow through getTextureView. Every screen replaces the previous one in a single
 * content frame under a fixed tag, with the host transition type set first, and contentFragment
 * tracks that tag through a back-stack listener. Handlers stored in Registry let outside code
 * show, update and dismiss one modal overlay, log analytics and trigger login. Sign-in requests
 * queue SignInCallbacks and start LoginActivity with request code 3, and onActivityResult saves
 * the session, broadcasts login events locally and drains the queue.
 */
package com.evrinex.gallery;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrinex.ak.Application;
import com.evrinex.ak.Block1R;
import com.evrinex.ak.Block1V;
import com.evrinex.ak.Block2R;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Block4V;
import com.evrinex.ak.GLTextureView;
import com.evrinex.ak.RObject;
import com.evrinex.ak.Registry;
import com.evrinex.components.analytics.AnalyticsTracker;
import com.evrinex.gallery.assetcard.AssetDetailFragment;
import com.evrinex.gallery.image.ImagePicker;
import com.evrinex.gallery.share.ActivityTracker;
import com.evrinex.gallery.assets.GallerySubArea;
import com.evrinex.gallery.user.LoginActivity;
import com.evrinex.gallery.user.MarketplacePreferences;
import com.evrinex.gallery.user.MarketplaceUser;
import com.evrinex.utility.AppLogger;
import com.evrinex.utility.DeviceUtils;
import com.evrinex.utility.ui.ModalOverlay;

import org.json.JSONObject;

import java.util.Stack;
import java.util.TreeMap;

/**
 * Base activity hosting the gallery fragments.
 *
 */
public abstract class GalleryActivity extends FragmentActivity implements GalleryHost {

    /*
     * Fields
     */
    public static final String logTag = GalleryActivity.class.getName();
    /**
     * Static; initializeGallery sets it before onCreate reads its domain for the texture view.
     */
    private static Application application;
    /**
     * One texture view per activity, created in onCreate. Fragments move it between their
     * containers, and onPause and onResume are forwarded to it.
     */
    private GLTextureView glTextureView;
    /**
     * Holds the fragment transactions posted by showFragment. It is paused in onPause, resumed in
     * onResume and cancelled in onDestroy.
     */
    public final PausableHandler taskQueue = new PausableHandler();
    /**
     * Kept in step with the tagged fragment: set in onCreate, by setContentFragment from a
     * fragment's attachToHost, and on every back-stack change.
     */
    public Fragment contentFragment;
    private Object currentCollection;
    /**
     * Runs Application initialization off the UI thread. The Runnable first locks the thread
     * object itself, which waitForApplicationInit already holds. Initialization therefore starts
     * only after the UI thread has released that monitor by waiting.
     */
    Thread initThread = new Thread(new Runnable() {

        @Override
        public void run() {
            synchronized (Thread.currentThread()) {
                Application.getInstance().initialize();
                // Same monitor as the outer block. notifyAll wakes the wait in
                // waitForApplicationInit once the initialized flag is set.
                synchronized (initThread) {
                    Application.getInstance().setApplicationInitialized(true);
                    initThread.notifyAll();
                }
            }
        }
    });
    /**
     * Callbacks waiting for one login result. Only the push onto an empty stack starts
     * LoginActivity; later pushes wait for that same result. runPendingActions drains them newest
     * first.
     */
    private final Stack<SignInCallbacks> pendingCallbacks = new Stack<SignInCallbacks>();
    /**
     * Created in onCreate before any Registry handler that shows it is registered; every overlay
     * call in this class goes to this one instance.
     */
    ModalOverlay modalOverlay = null;
    /**
     * Model the overlay currently follows. showModalOverlay holds it with ref(), and
     * dismissModalOverlay releases it with unref() and clears it.
     */
    RObject modalObject;

    public void onCellTabbedObject(Object elem) {
        // Unchecked cast: elem must be a TreeMap with String keys, or this throws
        // ClassCastException.
        onCellTabbed((TreeMap<String, Object>) elem);
    }

    /*
     * Callbacks
     */

    @Override
    public void showMemberProfile(String userName, Integer userId, boolean animated) {
        // The id is widened to double because showUserProfile stores the user id as a double; a
        // null id throws here on unboxing.
        showUserProfile(userName, (double) userId, animated);
    }

    @Override
    public Object getCurrentCollection() {
        return currentCollection;
    }

    /**
     * Requires a sign-in operation.
     *
     * @param callback notified once the sign-in is finished
     */
    public void requireSignIn(SignInCallbacks callback) {
        // With a stored session the callback runs at once and nothing is queued. Otherwise it
        // joins pendingCallbacks, and LoginActivity starts only if the stack was empty. For
        // example, two calls before login returns start one LoginActivity, and both callbacks run
        // on its result.
        if (MarketplacePreferences.hasSession(this)) {
            callback.onStart();
        }
        else {
            if (pendingCallbacks.size() == 0) {
                pendingCallbacks.push(callback);
                startActivityForResult(new Intent(this, LoginActivity.class), 3);
            }
            else {
                pendingCallbacks.push(callback);
            }
        }
    }

    @Override
    public void setCurrentCollection(Object collection) {
        currentCollection = collection;
    }

    @Override
    public void setContentFragment(BaseGalleryFragment fragment) {
        this.contentFragment = fragment;
    }

    /**
     * Shows a fragment.
     */
    @Override
    public void showFragment(Fragment fragment, int transitionType, boolean animated) {
        // Final copies for the Runnable. The transition type reaches the host immediately, while
        // the transaction itself waits in taskQueue.
        final GalleryActivity rootActivity = this;
        final Fragment targetFragment = fragment;
        final boolean transitionAnimated = animated;
        setTransitionType(transitionType);
        taskQueue.post(new Runnable() {
            @Override
            public void run() {
                // Skips the swap when the activity is already finishing by the time the task runs.
                if (rootActivity.isFinishing()) {
                    return;
                }
                FragmentManager fragmentManager = rootActivity.getSupportFragmentManager();
                FragmentTransaction trans = fragmentManager.beginTransaction();
                // The animated flag only decides back-stack membership. True lets Back pop to the
                // previous screen; false replaces it with no stack entry to return to.
                if (transitionAnimated) {
                    trans.addToBackStack(null);
                }
                // The fixed tag is what handleBackPressed, onCreate and the back-stack listener
                // look up.
                trans.replace(getContentFrameId(), targetFragment, "GALLERY_ACTIVITY_CONTENT_FRAGMENT").commit();
            }
        });
    }

    /**
     * Shows a modal overlay.
     *
     * @param model the model owning instance
     * @param text the title
     */
    public void showModalOverlay(RObject model, String text) {
        String loadingText = text;
        AppLogger.logTrace("AK", "showModalOverlay: " + loadingText);
        // With a model, the overlay follows its signals: onUpdate toggles cancellability and
        // onCaption replaces the text. Without a model it shows plain text and cannot be
        // cancelled. Empty or null text falls back to label_processing in both branches, and the
        // second show argument is 1 with a model and 0 without.
        if (model != null) {
            modalObject = model;
            modalObject.ref();
            modalObject.connectSignal("onUpdate", new Block1V() {
                @Override
                public void invoke(RObject object) {
                    double progress = object.getValue("signal.info.progress");
                    AppLogger.logTrace("AK", "showModalOverlay onUpdate: " + progress);
                    // The bounds are inclusive: progress 0.5 or 1.0 allows cancelling, and -1
                    // disallows it.
                    updateModelCancellability(progress >= 0.0 && progress <= 1.0);
                }
            });
            modalObject.connectSignal("onCaption", new Block1V() {
                @Override
                public void invoke(RObject object) {
                    String caption = object.getValue("signal.info.caption");
                    AppLogger.logTrace("AK", "showModalOverlay onCaption: " + caption);
                    modalOverlay.show(caption, 1);
                }
            });

            if (TextUtils.isEmpty(loadingText)) {
                loadingText = getString(StringIds.label_processing);
            }
            modalOverlay.show(loadingText, 1);
        }
        else {
            if (TextUtils.isEmpty(loadingText)) {
                loadingText = getString(StringIds.label_processing);
            }
            modalOverlay.show(loadingText, 0);
            modalOverlay.setCancellable(false, null);
        }
    }

    /**
     * Installs a fresh cancel handler on every call. The handler checks the flag captured from
     * this call, so when that flag was false a tap does nothing. When it was true, a tap calls
     * cancel on the model and then dismisses the overlay. Without a model, cancelling is switched
     * off.
     */
    final void updateModelCancellability(boolean cancellable) {
        if (modalObject != null) {
            final boolean canCancel = cancellable;
            AppLogger.logTrace("AK", "updateModelCancellability: " + canCancel);
            modalOverlay.setCancellable(cancellable, new Block1V() {
                @Override
                public void invoke(RObject object) {
                    AppLogger.logTrace("AK", "showModalOverlay cancelling from onClick: " + canCancel);
                    if (modalObject != null && canCancel) {
                        modalObject.call("cancel");
                        dismissModalOverlay("onClick");
                    }
                }
            });
        }
        else {
            modalOverlay.setCancellable(false, null);
        }
    }

    /**
     * Dismisses a modal overlay.
     */
    void dismissModalOverlay(String tag) {
        AppLogger.logTrace("AK", "dismissModalOverlay: " + tag);
        // Dismisses first. It then overwrites the onUpdate and onCaption handlers connected in
        // showModalOverlay with empty blocks before releasing and clearing the model.
        modalOverlay.dismiss();
        if (modalObject != null) {
            modalObject.connectSignal("onUpdate", new Block1V());
            modalObject.connectSignal("onCaption", new Block1V());
            modalObject.unref();
            modalObject = null;
        }
    }

    @Override
    public GLTextureView getTextureView() {
        return glTextureView;
    }

    /*
     * Actions
     */
    /**
     * Initializes the gallery handlers and the user state.
     */
    protected void initializeGallery(Boolean drawerEnabled) {
        // Sets application first, because onCreate later reads its domain. The Registry handlers
        // are set up before the user state is restored and navigation is configured.
        application = Application.getInstance();
        registerAnalyticsHandler();
        registerHudHandlers();
        restoreUserState(drawerEnabled.booleanValue());
        configureNavigation(drawerEnabled.booleanValue());
        ImagePicker.registerImagePicker(this);
    }

    /**
     * Displays the gallery of a user.
     */
    public void showUserProfile(String title, Double userId, boolean goBack) {
        // putDouble unboxes userId, so a null id throws. The back label is the current toolbar
        // title, and type 2 slides the profile in from the right.
        OtherUserGalleryFragment fragment = new OtherUserGalleryFragment();
        Bundle args = new Bundle();
        args.putDouble("com.123d.userid", userId);
        args.putString("com.123d.username", title);
        args.putString("com.123d.title", getString(StringIds.label_user_title, title));
        args.putString("com.123d.back", getToolbarTitle());
        fragment.setArguments(args);
        showFragment(fragment, 2, goBack);
    }

    /**
     * Displays gallery item details.
     */
    protected void onCellTabbed(TreeMap<String, Object> assetData) {
        AppLogger.logMessage("GalleryFragment", " onGalleryCellTabbed()");
        // getAssetId gives -1 when there is no bolt entry, and then nothing opens. Otherwise the
        // card gets the id, mode 0 and modelFileId as text, or an empty string when it is missing.
        // It opens with type 3 onto the back stack.
        Integer assetId = getAssetId(assetData);
        if (assetId != -1) {
            AssetDetailFragment fragment = createAssetCardFragment();
            Bundle args = new Bundle();
            args.putInt("assetId", assetId);
            args.putInt("bundle_mode", 0);
            String modelFileId = assetData.get("modelFileId") == null ? ""
                                 : assetData.get("modelFileId").toString();
            args.putString("modelFileId", modelFileId);
            fragment.setAssetData(assetData);
            fragment.setArguments(args);
            showFragment(fragment, 3, true);
        }
    }

    /**
     * Subclasses can override this to supply their own detail screen.
     */
    protected AssetDetailFragment createAssetCardFragment() {
        return new AssetDetailFragment();
    }

    /**
     * Creates the entrance of the start forms, from which a new sculpture starts.
     */
    protected abstract BaseGalleryFragment createStartFormFragment();

    /**
     * Configures the navigation of the container layout.
     */
    protected abstract void configureNavigation(boolean drawerEnabled);

    /**
     * Override the behavior of back press
     */
    public void handleBackPressed(boolean goBack) {
        // Only a BaseGalleryFragment under the content tag with a nonempty back stack handles Back
        // itself; goBack true takes the leaveFragment(true) path. A true result skips the default
        // handling. Otherwise, or with an empty stack, super.onBackPressed runs, which at the root
        // finishes the activity.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("GALLERY_ACTIVITY_CONTENT_FRAGMENT");
        if (fragment instanceof BaseGalleryFragment) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // A plain Back goes through goBack, which screens override to clean up on leaving.
                BaseGalleryFragment content = (BaseGalleryFragment) fragment;
                if (goBack ? content.leaveFragment(true) : content.goBack()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Returns if drawer layout is enabled.
     */
    protected boolean isDrawerEnabled() {
        // Drawer disabled by default. onCreate passes this value to initializeGallery for user
        // state and navigation.
        return false;
    }

    @Override
    public void showLogin() {
        // Opens the login screen with the same request code as requireSignIn, so its result runs
        // the pending callbacks too.
        startActivityForResult(new Intent(this, LoginActivity.class), 3);
    }

    /**
     * Clears the session and broadcasts logout notification.
     */
    public void signOut() {
        // Resets the user and clears the stored session, then sends the sign-out event and a
        // clear-collection broadcast, both through LocalBroadcastManager within this process.
        AnalyticsTracker.getInstance().trackEvent("sign out", null);
        MarketplaceUser.getInstance().reset();
        MarketplacePreferences.clearSession(this);
        broadcastLoginEvent("com.evrinex.login.event.signOut");
        broadcastClearCollection();
    }

    /**
     * Runs pending post-sign-in actions. Called when sign-in is finished.
     */

    private void runPendingActions(int resultCode) {
        // Pops until empty, so callbacks run newest first. RESULT_OK calls onStart,
        // RESULT_CANCELED calls onStop, and any other code drops them without a call; null entries
        // are skipped.
        while (pendingCallbacks.size() > 0) {
            SignInCallbacks callback = pendingCallbacks.pop();
            if (callback != null) {
                if (resultCode == RESULT_OK) {
                    callback.onStart();
                }
                else {
                    if (resultCode == RESULT_CANCELED) {
                        callback.onStop();
                    }
                }
            }
        }
    }

    protected void onDataReceived() {
        // The same two steps handleSignIn runs after member info loads successfully.
        sendUserDataToGallery();
        broadcastLoginEvent("com.evrinex.login.event.dataRecieved");
    }

    public String getToolbarTitle() {
        // Reads the activity's toolbar title view when present, otherwise the window title.
        if (findViewById(GalleryResourceIds.toolbar) != null
            && findViewById(GalleryResourceIds.toolbar).findViewById(GalleryResourceIds.title) != null) {
            return ((TextView) findViewById(GalleryResourceIds.toolbar).findViewById(
                    GalleryResourceIds.title)).getText().toString();
        }
        return getTitle().toString();
    }

    public ModalOverlay getModalOverlay() {
        return modalOverlay;
    }

    /*
     * Activity lifecycle
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // ImagePicker sees every result first, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker.handleActivityResult(this, requestCode, resultCode, data);
        switch (requestCode) {
        // This case also handles results from the hud login started in showLogin.
        case 3:
            // RESULT_OK with a null data Intent throws here; the two session extras feed
            // handleSignIn.
            if (resultCode == RESULT_OK) {
                handleSignIn(data.getStringExtra("sessionId"), data.getStringExtra("securesessionId"));
            }
            else {
                if (resultCode == RESULT_CANCELED) {
                    broadcastLoginEvent("com.evrinex.login.event.signIn.cancel");
                }
            }

            // Runs after handleSignIn has saved the session, so a callback's onStart comes after
            // the new session is stored.
            if (pendingCallbacks.size() > 0) {
                runPendingActions(resultCode);
                pendingCallbacks.clear();
            }
        // Case 3 falls through into default, which only breaks.
        default:
            break;
        }
    }

    /**
     * Saves the session and sets it on the user before broadcasting the finish event. Only a
     * successful member-info load copies the user's data to preferences and broadcasts the data
     * event. resumeSavedSession calls this on every onStart, so these steps repeat on each start
     * with a stored session.
     */
    private void handleSignIn(String sessions, String secureSessions) {
        saveSession(sessions, secureSessions);
        MarketplaceUser.getInstance().setSessions(sessions, secureSessions);
        broadcastLoginEvent("com.evrinex.login.event.signIn.finish");
        MarketplaceUser.getInstance().loadMemberInfo(sessions, secureSessions, new BooleanCallback() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    sendUserDataToGallery();
                    broadcastLoginEvent("com.evrinex.login.event.dataRecieved");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Routes the system Back through handleBackPressed with goBack false, so the fragment's
        // goBack is used.
        handleBackPressed(false);
    }

    /**
     * The action bar's home button (the drawer icon) opens the user's own gallery; Back returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button pushes UserFragment with type 2 onto the back stack and consumes the
            // event.
            UserFragment fragment = new UserFragment();
            // With arguments the screen loads its default collection, "local".
            fragment.setArguments(new Bundle());
            showFragment(fragment, 2, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Blocks before super.onCreate, so no part of the activity, including fragments restored
        // by the fragment manager, runs before Application is initialized.
        waitForApplicationInit();
        modalOverlay = new ModalOverlay(this);
        AppLogger.logNote(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.drawer_content_frame);
        // Must come before the texture view is built, because it sets the static application read
        // below.
        initializeGallery(isDrawerEnabled());
        AnalyticsTracker.getInstance().setToken(ActivityTracker.getToken(this));
        glTextureView = new GLTextureView(this, null);
        glTextureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                   FrameLayout.LayoutParams.MATCH_PARENT));
        glTextureView.setId(GalleryResourceIds.glTextureView);
        glTextureView.setDomain(application.getDomain());
        glTextureView.initialize(application);
        registerModalOverlayHandlers();
        // The host type starts at 0, so the first screen appears without animation.
        setTransitionType(0);

        // On a fresh start the default screen goes in without a back-stack entry. On recreation
        // the fragment manager has already restored it, so it is only looked up by tag.
        if (savedInstanceState == null) {
            contentFragment = createDefaultFragment();
            getSupportFragmentManager().beginTransaction().replace(
                    getContentFrameId(), contentFragment, "GALLERY_ACTIVITY_CONTENT_FRAGMENT").commit();
        }
        else {
            contentFragment = getSupportFragmentManager().findFragmentByTag("GALLERY_ACTIVITY_CONTENT_FRAGMENT");
        }

        // Keeps contentFragment on the tagged fragment after every push or pop.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                contentFragment = getSupportFragmentManager().findFragmentByTag("GALLERY_ACTIVITY_CONTENT_FRAGMENT");
            }
        });
    }

    @Override
    public void onDestroy() {
        AppLogger.logNote(logTag, "onDestroy");
        super.onDestroy();
        try {
            // Drops any fragment transactions still queued; failures are ignored.
            taskQueue.cancelAll(null);
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        AppLogger.logNote(logTag, "onPause");
        // The texture view and queue pause before super.onPause; onResume resumes them after
        // super.onResume.
        glTextureView.onPause();
        taskQueue.pause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        AppLogger.logNote(logTag, "onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        AppLogger.logNote(logTag, "onResume");
        setupActionBar();
        super.onResume();
        glTextureView.onResume();
        taskQueue.resume();
    }

    @Override
    public void onStart() {
        AppLogger.logNote(logTag, "onStart");
        super.onStart();
        // Replays any stored session on every start.
        resumeSavedSession();
    }

    @Override
    public void onStop() {
        AppLogger.logNote(logTag, "onStop");
        super.onStop();
    }

    private void registerHudHandlers() {
        final GalleryActivity rootActivity = this;
        // A first argument equal to 1 shows the overlay bound to the model. Any other value shows
        // a plain overlay that cannot be cancelled. The handler returns an empty string.
        Registry.setValue("ak.NativeUI.showModalHUD", new Block1R<String>() {
            @Override
            public String invoke(RObject model) {
                double number = model.getValue("args.0");
                if (number == 1) {
                    rootActivity.showModalOverlay(model, null);
                }
                else {
                    rootActivity.showModalOverlay(null, null);
                }
                return "";
            }
        });
        // Accepts the call and returns null without doing anything.
        Registry.setValue("ak.NativeUI.pushHUD", new Block2R<Object, String, RObject>() {
            @Override
            public Object invoke(String tabName, RObject data) {
                return null;
            }
        });
        Registry.setValue("ak.NativeUI.popHUD", new Block2V<String, Object>() {
            @Override
            public void invoke(String fromName, Object toName) {
                // Only this exact source name opens login; other names are ignored, and a null
                // name throws.
                if (fromName.equals("Shared String _1")) {
                    rootActivity.showLogin();
                }
            }
        });
    }

    private void saveSession(String sessions, String secureSessions) {
        MarketplacePreferences.setSession(sessions, this);
        MarketplacePreferences.setSecureSession(secureSessions, this);
    }

    private void resumeSavedSession() {
        // Only a non-empty stored session is replayed through handleSignIn.
        if (!TextUtils.isEmpty(MarketplacePreferences.getSession(this))) {
            handleSignIn(MarketplacePreferences.getSession(this),
                         MarketplacePreferences.getSecureSession(this));
        }
    }

    private void broadcastLoginEvent(String eventType) {
        // All login events share one action and differ only by the type extra.
        Intent intent = new Intent("com.evrinex.login.event");
        intent.putExtra("com.evrinex.login.event.type", eventType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /*
     * Initialization
     */

    private void setupActionBar() {
        // Enables the home button with the drawer icon, which onOptionsItemSelected handles, and
        // only when the device has an action bar.
        if (DeviceUtils.hasActionBar()) {
            if (getActionBar() != null) {
                getActionBar().setHomeButtonEnabled(true);
                getActionBar().setIcon(Drawables.ic_drawer);
                getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
            }
        }
    }

    public static int getContentFrameId() {
        return GalleryResourceIds.content_frame;
    }


    /**
     * Blocks the UI thread until the application is initialized.
     */
    private void waitForApplicationInit() {
        // An initialized application skips the thread entirely. Otherwise the thread is started,
        // the UI thread waits for its notify, and join then makes sure it has finished. initThread
        // is nulled afterwards.
        if (!Application.getInstance().isApplicationInitialized()) {
            synchronized (initThread) {
                // Started under the monitor, so the init thread cannot notify before the wait.
                initThread.start();
                try {
                    // wait releases the monitor, letting the init thread enter its synchronized
                    // block; it returns after notifyAll.
                    initThread.wait();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                initThread.join();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            initThread = null;
        }
    }

    private void registerModalOverlayHandlers() {
        Registry.setValue("ak.NativeUI.modalOverlayShow", new Block2R<String, String, RObject>() {
            @Override
            public String invoke(String text, RObject model) {
                // Non-empty text shows a plain overlay with that text; otherwise the overlay is
                // bound to the model with the default label.
                if (!TextUtils.isEmpty(text)) {
                    showModalOverlay(null, text);
                }
                else {
                    showModalOverlay(model, null);
                }
                return null;
            }
        });

        Registry.setValue("ak.NativeUI.modalOverlayUpdateCancellability", new Block2R<String, Double, RObject>() {
            @Override
            public String invoke(Double cancellable, RObject param) {
                // Null or 0 switches cancelling off and any other number switches it on; for
                // example, 1.0 allows a cancel tap while a model is attached.
                updateModelCancellability(cancellable != null ? cancellable.doubleValue() != 0 : false);
                return null;
            }
        });

        Registry.setValue("ak.NativeUI.modalOverlayDismiss", new Block2R<String, String, RObject>() {
            @Override
            public String invoke(String text, RObject model) {
                // The text is used only as a log tag.
                dismissModalOverlay(text);
                return null;
            }
        });
    }

    private void sendUserDataToGallery() {
        MarketplacePreferences.setUserDescription(MarketplaceUser.getInstance().getUserDescription(), this);
        MarketplacePreferences.setUserName(MarketplaceUser.getInstance().getUserName(), this);
        // getUserId is unboxed here, so it must be set by then.
        MarketplacePreferences.setUserId(MarketplaceUser.getInstance().getUserId().intValue(), this);
        MarketplacePreferences.setUserAvatarUrl(MarketplaceUser.getInstance().getAvatarPath(), this);
    }

    private void registerAnalyticsHandler() {
        Registry.setValue("ak.Analytics.LogEvent", new Block4V<String, java.util.TreeMap,
                String, String>() {
            @Override
            public void invoke(String eventName, java.util.TreeMap properties, String param3, String param4) {
                // A null property map is passed through as null; otherwise the map becomes a
                // JSONObject.
                AnalyticsTracker.getInstance().trackEvent(eventName, properties == null ? null : new JSONObject(properties));
            }
        });
    }

    private void restoreUserState(boolean drawerEnabled) {
        // Initializes the user with the drawer flag and the subclass's request parameters. It then
        // restores the stored sessions, which may be empty, and the contentUnlocked preference,
        // which defaults to false.
        MarketplaceUser.getInstance().initialize(drawerEnabled, createRequestParams(drawerEnabled));
        String storedSession = MarketplacePreferences.getSession(this);
        String storedSecureSession = MarketplacePreferences.getSecureSession(this);
        MarketplaceUser.getInstance().setSessions(storedSession, storedSecureSession);
        Boolean permissions = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "contentUnlocked", false);
        MarketplaceUser.getInstance().storeUnlocked(permissions);
    }

    protected abstract TreeMap<String, String> createRequestParams(boolean drawerEnabled);


    protected Fragment getContentFragment() {
        return contentFragment;
    }

    protected BaseGalleryFragment createDefaultFragment() {
        // The arguments carry only the featured sub-area id. With no transition key, this
        // fragment's onCreate sets the host type to 0.
        BaseGalleryFragment fragment = new SearchGalleryFragment();
        Bundle args = new Bundle();
        args.putInt("subarea", GallerySubArea.eMPAssetSubAreaFeatured.getId());
        fragment.setArguments(args);
        return fragment;
    }

    protected Integer getAssetId(TreeMap<String, Object> data) {
        // bolt's assetId must be a Double, so 42.0 gives 42. With no bolt entry the result is -1,
        // and a bolt without assetId throws on unboxing.
        if (data.get("bolt") != null) {
            TreeMap<String, Object> bolt = (TreeMap<String, Object>) data.get("bolt");
            return ((Double) bolt.get("assetId")).intValue();
        }
        else {
            return -1;
        }
    }

    public void broadcastClearCollection() {
        // Local broadcast that carries its own action name as the extra value.
        Intent intent = new Intent("com.evrinex.clear.collection");
        intent.putExtra("com.evrinex.clear.collection",
                        "com.evrinex.clear.collection");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


}
