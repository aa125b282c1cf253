/*
 * Hosts the sculpting app's gallery activity and links a script-side registry to Android screens
 * and dialogs. Handlers stored in Registry under string keys are added once the gallery is
 * initialized. Each handler turns a TreeMap of properties into fragment arguments or dialog text
 * and then calls showFragment. The native-op handler keeps the RObject and its properties in
 * fields, holds a reference on the object, and releases it when the action ends. Startup recovers
 * a snapshot of the sculpture left in the cache, and every resume registers crash reporting and
 * may show the EULA dialog.
 */
package com.evrinex.Sculpt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evrinex.Sculpt.config.AppEnvironment;
import com.evrinex.Sculpt.fragments.WorkspaceFragment;
import com.evrinex.Sculpt.util.WorkspaceController;
import com.evrinex.Sculpt.startform.StartFormFragment;
import com.evrinex.Sculpt.startform.StartFormSelectionFragment;
import com.evrinex.Sculpt.ui.export.ExportMeshFragment;
import com.evrinex.Sculpt.ui.print.sculpteo.SculpteoUploadFragment;
import com.evrinex.Sculpt.ui.publish.ModelUploadTask;
import com.evrinex.Sculpt.ui.publish.PublishPositionFragment;
import com.evrinex.Sculpt.ui.publish.SimpleShareFragment;
import com.evrinex.ak.Application;
import com.evrinex.ak.Block1V;
import com.evrinex.ak.Context;
import com.evrinex.ak.DynamicDispatch;
import com.evrinex.ak.RObject;
import com.evrinex.ak.Reflection;
import com.evrinex.ak.Registry;
import com.evrinex.components.analytics.AnalyticsTracker;
import com.evrinex.gallery.BaseGalleryFragment;
import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.GalleryContext;
import com.evrinex.gallery.SignInCallbacks;
import com.evrinex.gallery.SearchGalleryFragment;
import com.evrinex.gallery.assetcard.AssetDetailFragment;
import com.evrinex.gallery.assets.GallerySubArea;
import com.evrinex.gallery.share.ActivityTracker;
import com.evrinex.gallery.image.StorageUtility;
import com.evrinex.utility.AppLogger;
import com.evrinex.utility.ConfigHelper;
import com.evrinex.utility.ui.PostDialogFragment;
import com.evrinex.utility.ui.PostDialogListener;

import java.util.TreeMap;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public class MainActivity extends GalleryActivity {
    // App key used as the HockeyApp App ID
    final public static String hockeyAppId = AppEnvironment.getAppKey(Application.getInstance());
    /**
     * Relative until onCreate prefixes it with the external storage root, so reads before onCreate
     * see only the suffix.
     */
    private String modelsPath = "/Autodesk/CreaturePrototype/Models";
    /**
     * Set and returned only through the overridden setter and getter below; this class keeps it
     * and does not read it itself.
     */
    private int transitionType;

    /**
     * Starts the upload of a model file.
     *
     * @param path the model file path
     */
    final void uploadModel(final String path, String title) {
        new ModelUploadTask(this, path).start(title);
    }

    /**
     * Copies modelPath and needsDocument out of a TreeMap callback into a Bundle; any other
     * callback, null included, gives an empty Bundle.
     */
    private Bundle buildArguments(Object callback) {
        Bundle arguments;
        if (callback != null && callback instanceof TreeMap) {
            TreeMap properties = (TreeMap) callback;
            String modelPath = (String) properties.get("modelPath");
            boolean needsDocument = false;
            // needsDocument stays false unless the value is a real Boolean, so a map holding the
            // string "true" still yields false.
            if (properties.get("needsDocument") != null && properties.get("needsDocument") instanceof Boolean)
                needsDocument = (Boolean) properties.get("needsDocument");
            arguments = new Bundle();
            arguments.putString("modelPath", modelPath);
            arguments.putBoolean("needsDocument", needsDocument);
        } else {
            arguments = new Bundle();
        }
        return arguments;
    }

    /**
     * Moves a snapshot that saveSnapshotToCache left in the external cache into the forms
     * directory, so a sculpture survives a process exit.
     */
    private void recoverCachedSnapshot() {
        String formPath = getFormsDirectory();
        String cachePath = getSnapshotPath();

        // If there's a form saved in the cache form, move it to the home directory
        String formFile = formPath + "/Recovered Sculpture.kpf";
        if (StorageUtility.fileExists(cachePath)) {
            try {
                StorageUtility.ensureDir(formPath);
                StorageUtility.copyFile(cachePath, formFile);
                // The delete runs only after a successful copy. If any step throws, the cache file
                // is kept, and the exception is dropped so startup goes on.
                StorageUtility.deleteFile(cachePath);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Registers the native-op handler and then each view handler, keyed by the string the script
     * side calls; a later setValue with the same key replaces the handler.
     */
    private void registerViewHandlers() {
        registerNativeOp();
        Registry.setValue("ak.Sculpteo.showSculpteoView",
                new Block1V() {
                    @Override
                    public void run(Object callback) {
                        Bundle arguments = buildArguments(callback);
                        Fragment frag = new SculpteoUploadFragment();
                        frag.setArguments(arguments);
                        // The integer is the transition type passed to the gallery's showFragment;
                        // this view uses 2, the other handlers here use 3.
                        showFragment(frag, 2, true);
                    }
                });

        Registry.setValue("ak.Sculpt.showExportMeshView",
                new Block1V() {
                    @Override
                    public void run(Object callback) {
                        Bundle arguments = buildArguments(callback);
                        ExportMeshFragment frag = new ExportMeshFragment();
                        frag.setArguments(arguments);
                        showFragment(frag, 3, true);
                    }
                });

        Registry.setValue("ak.Sculpt.showShareView",
                new Block1V() {
                    @Override
                    public void run(final Object callback) {
                        // The share view is built only inside onStart of the sign-in callbacks, so
                        // it opens once sign-in has begun and the user has not cancelled; callback
                        // is final so the inner class can read it.
                        requireSignIn(new SignInCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                Fragment frag = new PublishPositionFragment();
                                Bundle arguments = buildArguments(callback);
                                frag.setArguments(arguments);
                                showFragment(frag, 3, true);
                            }
                        });
                   }
                });
        Registry.setValue("ak.Sculpt.showShareImageView",
                new Block1V() {
                    @Override
                    public void run(Object callback) {
                        Bundle arguments = buildArguments(callback);
                        Fragment frag = new SimpleShareFragment();
                        frag.setArguments(arguments);
                        showFragment(frag, 3, true);
                    }
                });
        // Opens a document in a WorkspaceFragment when the map has modal set to true; otherwise it
        // only runs the callback named by endRegCB, if there is one.
        Registry.setValue("ak.NativeUI.loadWithDialog", new Block1V() {
            @Override
            public void run(Object itemMapObject) {
                TreeMap itemMap = (TreeMap)itemMapObject;
                boolean modal = true;
                if (itemMap.get("modal") != null && (Boolean)itemMap.get("modal")) {

                    String value = "";
                    int type = 0;
                    // form takes precedence over file: a form gives type 0 and a file gives type
                    // 1. With neither key, the value stays empty and the type stays 0.
                    if (itemMap.get("form") != null) {
                        value = itemMap.get("form").toString();
                    } else if (itemMap.get("file") != null) {
                        value = itemMap.get("file").toString();
                        type = 1;
                    }
                    String callbackId = "";
                    if (itemMap.get("endRegCB") != null) {
                        callbackId = (String)itemMap.get("endRegCB");
                    }
                    AppLogger.logMessage("Loading", value);

                    Fragment fragment = new WorkspaceFragment();

                    //Pass the parameters to the new fragment
                    Bundle args = new Bundle();
                    // WorkspaceFragment reads these keys; finish.callback is empty when endRegCB
                    // is absent.
                    args.putString("com.123d.file",value);
                    args.putString("com.123d.finish.callback", callbackId);
                    args.putInt("com.123d.type",type);

                    // When replacing the start form (the picker the forms load from), the back
                    // title it was handed from the entrance is carried forward. This way the back
                    // link points past it and not at the start form.
                    if (!(contentFragment instanceof StartFormSelectionFragment)) {
                        args.putString("com.123d.back", getToolbarTitle());
                    } else {
                        // Keep the old back link if there was one
                        args.putString("com.123d.back", contentFragment.getArguments().getString("com.123d.back"));
                    }
                    fragment.setArguments(args);

                    // A form (type 0) is shown without animation, and a file uses modal, which is
                    // always true on this branch.
                    showFragment(fragment, 3, type == 0 ? false : modal);
                } else if (itemMap.containsKey("endRegCB")) {
                    // With no modal request the document is not opened, but the caller's end
                    // callback still fires so the script side is not left waiting.
                    Registry.callFunction((String) itemMap.get("endRegCB"));
                }
            }
        });
    }

    /**
     * Runs on every resume; registration failures are printed and do not stop the activity.
     */
    private void registerCrashManager() {
        try {
            CrashManager.register(this, MainActivity.hockeyAppId);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void registerUpdateManager() {
        try {
            // The update manager is registered only when no installer package is recorded for the
            // app, as is the case for a sideloaded build.
            if (TextUtils.isEmpty(getPackageManager().getInstallerPackageName(getPackageName())))
                UpdateManager.register(this, MainActivity.hockeyAppId);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Guards against stacking a second EULA dialog, since setupAnalyticsAndEula runs on every
     * onResume; it is cleared on dismiss and on reject.
     */
    boolean eulaShowing = false;
    private void setupAnalyticsAndEula() {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // first_launch defaults to true, so the event fires once per install and the flag is then
        // committed as false.
        if (defaultSharedPreferences.getBoolean("first_launch", true)) {
            AnalyticsTracker.getInstance().trackEvent("first app launch", null);

            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            editor.putBoolean("first_launch", false);
            editor.commit();
        }

        // Tracking follows the user's analytics setting on each resume, so a change made elsewhere
        // takes effect here.
        boolean enabled = ActivityTracker.isAnalyticsEnabled(this);
        AnalyticsTracker.getInstance().setTrackingEnabled(enabled);

        // show_eula stays true until the user accepts, so the dialog reappears on each resume
        // until then.
        if (defaultSharedPreferences.getBoolean("show_eula", true) && !eulaShowing) {
            TextView eulaText = new TextView (this);
            SpannableString s = new SpannableString(getText(R.string.eula_dialog_body));
            Linkify.addLinks(s, Linkify.WEB_URLS);
            eulaText.setText(s);
            eulaText.setSingleLine(false);
            eulaText.setTextColor(Color.WHITE);
            final int padding = getResources().getDimensionPixelSize(R.dimen.padding);
            eulaText.setPadding(padding, padding, padding, padding);
            // LinkMovementMethod makes the links that Linkify added to the spannable body respond
            // to taps.
            eulaText.setMovementMethod(LinkMovementMethod.getInstance());

            eulaShowing = true;
            // show the EULA alert here
            AlertDialog.Builder builder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog))
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.title_eula)
                    .setView(eulaText)
                    .setCancelable(false);

            // Accepting only commits show_eula as false. The dialog then dismisses, and the
            // dismiss listener clears eulaShowing.
            builder.setPositiveButton(R.string.label_accept, new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsTracker.getInstance().trackEvent("alert clicks", "click option", "i accept");
                    SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                    editor.putBoolean("show_eula", false);
                    editor.commit();
                }
            });

            builder.setNegativeButton(R.string.label_reject, new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    eulaShowing = false;
                    AnalyticsTracker.getInstance().trackEvent("alert clicks", "click option", "i reject");
                    // Rejecting ends the whole process instead of just finishing the activity, so
                    // the app cannot be used without accepting.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });

            Dialog modalDialog = builder.create();
            modalDialog.setOnDismissListener(new Dialog.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    eulaShowing = false;
                }
            });
            modalDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Swallow the search key while the dialog is shown
                    return keyCode == KeyEvent.KEYCODE_SEARCH;
                }
            });
            AnalyticsTracker.getInstance().trackEvent("analytics alert", null);
            modalDialog.show();
        }
    }

    /**
     * Registers one Block1V for every native op. Its two fields hold the state of the call being
     * handled, and a later run replaces them.
     */
    private void registerNativeOp() {
        Registry.setValue("ak.NativeUI.nativeOp", new Block1V() {
            RObject mObject = null;
            TreeMap<?, ?> mProperties = null;

            // Dispatches on the "type" property. An unknown or null type does nothing but release
            // the reference taken in run.
            void dispatchAction() {
                String type = (String)mProperties.get("type");

                if ("textInput".equals(type)) {
                    showTextInputDialog();
                } else if ("twoButtonAlert".equals(type)) {
                    // The alert is posted to the activity's task queue, so it is built on a later
                    // pass of that queue, not inside the registry call.
                    taskQueue.post(new Runnable() {
                        @Override
                            public void run() {
                                showTwoButtonAlert();
                        }
                    });

                } else if ("luaPostLogin".equals(type)) {
                    // luaPostLogin has no UI; it reports success at once, which also releases the
                    // reference.
                    callSuccess();
                } else if ("upload".equals(type)) {
                    final String file = (String) mProperties.get("file");
                    final String title = (String) mProperties.get("title");

                    // The overlay is shown first, and the upload is posted 100 ms later so the
                    // overlay can appear before the upload starts. The reference is released right
                    // away because the upload uses only the copied file and title.
                    getModalOverlay().show(getString(R.string.label_upload_model), 0);
                    taskQueue.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadModel(file, title);
                        }
                    }, 100);
                    releaseRef();
                } else {
                    releaseRef();
                }
            }

            // Shows a PostDialogFragment titled from the properties. Posting non-empty text passes
            // it to callSuccessFunction, while cancel or empty text ends without a success call;
            // both release the reference.
            private void showTextInputDialog() {
                String title = (String) mProperties.get("title");
                String confirmTitle = (String) mProperties.get("confirmButtonTitle");

                PostDialogFragment newFragment = new PostDialogFragment();
                newFragment.setShowsDialog(true);
                Bundle arguments = new Bundle();
                arguments.putString("titleText", title);
                arguments.putString("buttonText", confirmTitle);
                newFragment.setListener(new PostDialogListener() {
                    @Override
                    public void onPostCancelled() {
                        releaseRef();
                    }

                    @Override
                    public void onPostComment(String text) {
                        if (!TextUtils.isEmpty(text)) {
                            mObject.call("callSuccessFunction", text);
                        }
                        releaseRef();
                    }

                    @Override
                    public void onPostDialogClosed() {
                        // Closing only hides the keyboard. Releasing is left to the cancel and
                        // post callbacks.
                        ConfigHelper.hideKeyboard(MainActivity.this);
                    }
                });
                newFragment.setArguments(arguments);
                newFragment.show(getSupportFragmentManager(), "commentDialog");
            }

            // setCancelable(false) means the dialog can end only through one of its two buttons,
            // so it always ends in callSuccess or callFailure and the reference is always
            // released.
            void showTwoButtonAlert() {
                String title = (String) mProperties.get("title");
                String text = (String) mProperties.get("text");
                String confirmTitle = (String) mProperties.get("confirmButtonTitle");
                String cancelTitle = (String) mProperties.get("cancelButtonTitle");
                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                                .setTitle(title)
                                                .setMessage(text)
                                                .setCancelable(false)
                                                .setPositiveButton(confirmTitle,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callSuccess();
                            }
                        })
                                             .setNegativeButton(cancelTitle,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callFailure();
                            }
                        })
                                                .create();
                alertDialog.show();
            }

            // When successContext is set, its text is parsed into a GalleryContext mode and the
            // script call runs inside that context; otherwise it is made directly. The reference
            // is then released in both cases.
            void callSuccess() {
                if (mProperties.get("successContext") != null) {
                    String text = (String) mProperties.get("successContext");
                    GalleryContext.runInContext(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mObject.call("callSuccessFunction", "");
                                                        }
                                                    }, GalleryContext.parseMode(text));
                } else {
                    mObject.call("callSuccessFunction", "");
                }
                releaseRef();
            }
            // Mirrors callSuccess with failureContext and callFailureFunction, which takes no
            // argument.
            void callFailure() {
                if (mProperties.get("failureContext") != null) {
                    String text = (String) mProperties.get("failureContext");
                    GalleryContext.runInContext(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mObject.call("callFailureFunction");
                                                    }
                                                }, GalleryContext.parseMode(text));
                } else {
                    mObject.call("callFailureFunction");
                }
                releaseRef();
            }

            // Used when the properties contain requiresLogin, whatever its value. onStart goes on
            // to the normal dispatch, and onStop reports failure, which releases the reference.
            private void requireLogin() {
                requireSignIn(new SignInCallbacks()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                        dispatchAction();
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                        callFailure();
                    }
                });
            }

            // ref and unref must stay balanced; run takes one reference per call, and each
            // finished path gives it back through releaseRef.
            private void acquireRef() {
                mObject.ref();
            }

            void releaseRef() {
                mObject.unref();
            }

            // Entry point for native ops. It takes a reference on the RObject first, and every
            // path has to end in releaseRef. The success and failure paths, the text dialog's
            // confirm and cancel, the upload path and an unknown type do this.
            @Override
            public void run(Object object) {
                mObject = (RObject)object;
                acquireRef();
                // The properties are fetched after the reference is taken, so the object is held
                // while its properties are read and the action is dispatched.
                mProperties = (TreeMap<?,?>)mObject.call("getProperties");
                if (mProperties.containsKey("requiresLogin")) {
                    requireLogin();
                } else {
                    dispatchAction();
                }
            }
        });
    }

    @Override
    public int getTransitionType() {
        return transitionType;
    }

    @Override
    protected TreeMap<String, String> createRequestParams(boolean stagingServer) {
        TreeMap<String, String> requestParams = new TreeMap<String, String>();
        if (stagingServer) {
            requestParams.put("mpEnv", "staging");
            requestParams.put("mpAFC", "CR1ANA");
        } else {
            requestParams.put("mpEnv", "production");
            requestParams.put("mpAFC", "CR1AN1");
        }

        requestParams.put("mpMediaType", "35");
        requestParams.put("mpAppId", "30");
        requestParams.put("mpThumbnailIndex", "1");
        requestParams.put("mpAppDescriptor", "CREATURE_ANDROID");
        requestParams.put("mpAssetsPerPage", "20"); // 20 assets per page.
        // The device token is sent as an empty string, not left out.
        requestParams.put("mpDeviceToken", "");
        requestParams.put("mpAppVersion", "1.0");
        return requestParams;
    }

    @Override
    public void switchGallery(String aAccessToken) {
    }

    @Override
    public void setTransitionType(int transitionType) {
        this.transitionType = transitionType;
    }

    @Override
    public void showFragment(Fragment fragment, int transitionType, boolean animated) {
        // Only forwards to the gallery's showFragment; the registered handlers reach the base
        // implementation through this override.
        super.showFragment(fragment, transitionType, animated);
    }

    @Override
    public void clearCollection() {
        // The galleries close their cached collections and load them again when shown.
        broadcastClearCollection();
    }

    @Override
    protected void initializeGallery(Boolean staging) {
        // The registry handlers are added only after the base gallery is initialized, so script
        // calls made before then find no handler under these keys.
        super.initializeGallery(staging);
        registerViewHandlers();
    }

    @Override
    protected boolean isDrawerEnabled() {
            // The navigation drawer is enabled only outside the production environment.
            return !AppEnvironment.isProductionEnvironment(this);
    }

    public void compressFile(String sourcePath, String targetPath) {
        // Hands compression to the function registered as compressFile through DynamicDispatch;
        // this class does no compression of its own.
        DynamicDispatch.callFunction("compressFile", sourcePath, targetPath);
    }

    public void onUploadResult(boolean result, String assetId, String assetUrl) {
        AppLogger.logMessage("Creature.MainActivity", "upload succeed" + result + " assetId:" + assetId + " assetUrl:" + assetUrl);
    }

    @Override
    protected BaseGalleryFragment createDefaultFragment() {
        BaseGalleryFragment fragment = new SearchGalleryFragment();
        Bundle b = new Bundle();
        // The default screen is the search gallery opened on the featured sub-area.
        b.putInt("subarea", GallerySubArea.eMPAssetSubAreaFeatured.getId());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void configureNavigation(boolean stagingServer) {
        if (stagingServer) {
            // The analytics token is chosen by the same staging flag that selects the request
            // parameters.
            AnalyticsTracker.setToken("YOUR_STAGING_ANALYTICS_TOKEN");
        } else {
            AnalyticsTracker.setToken("YOUR_PRODUCTION_ANALYTICS_TOKEN");
        }
    }

    @Override
    protected AssetDetailFragment createAssetCardFragment() {
        return new AssetDetailFragment();
    }

    @Override
    protected BaseGalleryFragment createStartFormFragment() {
        return new StartFormFragment();
    }

    /**
     * Does nothing when no current document filename is returned. Otherwise it hides the workspace
     * and saves a 600 by 600 snapshot to the path that recoverCachedSnapshot later looks for.
     */
    public void saveSnapshotToCache() {
        String filename = (String)DynamicDispatch.callFunction("getCurrentDocumentFilename");
        if (!TextUtils.isEmpty(filename)) {
            // Save a snapshot of the current document to the cache
            final String snapshotPath = getSnapshotPath();
            AppLogger.logNote("SaveTemp", snapshotPath);

            WorkspaceController.hideWorkspace();

            GalleryContext.runInContext(new Runnable() {


                    @Override
                    public void run() {
                        // Gets the application object through the global ci function, asks it for
                        // the current document, and saves from inside the ConstWithRedraw context
                        // that runInContext sets up.
                        RObject doc = (RObject) ((RObject) Reflection.callGlobalFunction("akSupport::ci", Reflection.findClass("akUI::Application"))).call("getCurrentDocument");
                        doc.call("saveDocumentSnapshot", snapshotPath, 600, 600, true);
                    }
                },
                    Context.Mode.ConstWithRedraw);
        }

    }

    public String getSnapshotPath() {
        // The cache path that saveSnapshotToCache writes and recoverCachedSnapshot reads; both
        // must use this method so they agree.
        return String.format("%s/%s", getExternalCacheDir().getPath(), "Recovered Sculpture.kpf");
    }

    public String getFormsDirectory() {
        // An AppOnly context is created around the documents-directory lookup and destroyed after
        // it. The returned path ends in "/Form/".
        Context context = new Context();
        context.create(Context.Mode.AppOnly);
        String path = Application.getInstance().getDocumentsDirectory();
        path = path + "/Form/";
        context.destroy();
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getContentFragment() != null) {
            // Results are forwarded to the current content fragment so fragments that started
            // activities receive them.
            getContentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After this line modelsPath is absolute, for example the storage root followed by the
        // Models suffix.
        modelsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + modelsPath;
        registerUpdateManager();

        AnalyticsTracker.getInstance().initialize(this);
        AnalyticsTracker.getInstance().trackEvent("app launch", null);

        // Recovery runs after the base onCreate, which has to come first because getFormsDirectory
        // and getSnapshotPath rely on the application and the activity's cache directory.
        recoverCachedSnapshot();
    }

    @Override
    public void onDestroy() {
        AnalyticsTracker.getInstance().trackEvent("app closed", null);
        // The close event is flushed before super.onDestroy so it is sent rather than lost when
        // the activity goes away.
        AnalyticsTracker.getInstance().flush();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        registerCrashManager();
        // Runs on every resume, after crash registration, so tracking settings are refreshed and
        // the EULA is shown again if it is still pending.
        setupAnalyticsAndEula();
    }
}
