/*
 * Shows share buttons and sends the ShareSource's image or link to Facebook, Twitter or the system
 * chooser. The host sets the source and may pass layout and share-mode arguments, which onCreate
 * reads. onViewCreated drops the Twitter button when no composer class is configured, then binds
 * clicks. A Facebook share on a closed session first starts login and marks the share as pending;
 * the login result then passes through onActivityResult into UiLifecycleHelper, whose session
 * callback opens the dialog. Create, resume, pause, save, destroy and activity-result events are
 * forwarded to UiLifecycleHelper so it can track the session and pending dialog calls.
 */
package com.evrinex.gallery.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.StringIds;
import com.evrinex.gallery.fragments.ViewUtils;
import com.evrinex.utility.ConfigHelper;
import com.evrinex.utility.ShareIntents;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import java.io.File;
import java.util.Arrays;

/**
 * Fragment with share buttons for Facebook, Twitter and the system share chooser.
 */
public class ShareFragment extends Fragment implements OnClickListener {

    public UiLifecycleHelper uiHelper;

    private int layoutId;

    /**
     * Default target activity for the Twitter intent; onViewCreated replaces it with the
     * configured value.
     */
    private String twitterComposerClass = "com.twitter.android.composer.ComposerActivity";

    /**
     * Must be set through setSource before any button is clicked, since every share path reads it
     * without a null check.
     */
    private ShareSource source;

    // 1 shares the image, any other mode shares a link
    private int shareMode = 1;

    public ShareFragment() {

    }

    /**
     * Falls back to an empty string when the source has no link, so a null link never reaches the
     * intents or dialog builders.
     */
    private String getShareText() {
        return TextUtils.isEmpty( getSource().getShareLink()) ? "" : getSource().getShareLink();
    }

    private void bindShareListeners() {
        ViewUtils.setClickListener(getView(), GalleryResourceIds.share_facebook, this);
        ViewUtils.setClickListener(getView(), GalleryResourceIds.share_twitter, this);
        ViewUtils.setClickListener(getView(), GalleryResourceIds.share_more, this);
    }

    private void unbindShareListeners() {
        ViewUtils.setClickListener(getView(), GalleryResourceIds.share_facebook, null);
        ViewUtils.setClickListener(getView(), GalleryResourceIds.share_twitter, null);
        ViewUtils.setClickListener(getView(), GalleryResourceIds.share_more, null);
    }

    /**
     * In image mode the image is shared with the link as its text; otherwise the title, link and
     * image path go to ShareIntents.shareText.
     */
    private void shareViaSystemChooser() {
        if(shareMode==1) {
            ShareIntents.shareImage(getActivity(), getSource().getImagePath(), getShareText());
        }
        else {
            ShareIntents.shareText(getActivity(), getString(StringIds.share_general_title), getShareText(), getSource().getImagePath());
        }
    }

    /**
     * Receives the outcome of Facebook dialogs tracked by uiHelper, delivered through
     * onActivityResult; it only logs.
     */
    FacebookDialog.Callback facebookCallback = new FacebookDialog.Callback() {

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle bundle) {
            Log.i("ShareControlFlagment", "Success!");
        }

        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception exception, Bundle bundle) {
            Log.e("ShareControlFlagment", String.format("Error: %s", exception.toString()));
        }

    };

    /**
     * Image mode attaches the file at the static sharePhotoPath, which onClick sets before this
     * runs, either directly or after login through the session callback.
     */
    final void presentFacebookDialog() {
        if(shareMode==1) {
            FacebookDialog.PhotoShareDialogBuilder b = new FacebookDialog.PhotoShareDialogBuilder(getActivity());
            b.addPhotoFiles( Arrays.asList(new File[]{ new File(sharePhotoPath)}));
            FacebookDialog fbDialog=b.build();
            uiHelper.trackPendingDialogCall(fbDialog.present());
        }
        else{
            FacebookDialog.ShareDialogBuilder b=  new FacebookDialog.ShareDialogBuilder(getActivity());
            b.setLink(getShareText());
            b.setCaption(getString(StringIds.share_general_title));
            FacebookDialog fbDialog=b.build();
            uiHelper.trackPendingDialogCall(fbDialog.present());
        }
    }

    private boolean canPresentFacebookDialog() {

        // Asks whether Facebook can show a photo share dialog; when it cannot, onClick falls back
        // to the system chooser.
        return FacebookDialog.canPresentShareDialog(getActivity(), FacebookDialog.ShareDialogFeature.PHOTOS);
    }

    public ShareSource getSource() {
        return source;
    }

    public void setSource(ShareSource source) {
        this.source = source;
    }

    /**
     * Set when a Facebook share is waiting on login, then overwritten by onActivityResult with
     * whether the returned result was RESULT_OK.
     */
    boolean pendingShare = false;
    private Session.StatusCallback sessionCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState sessionState, Exception exception) {
            Log.d("ShareControlFlagment", "Status:" + sessionState.name());
            // Fires on each session state change. The dialog opens only once the session is open
            // and a share is still pending, so a cancelled login shows nothing.
            if (session.isOpened() && pendingShare) {
                presentFacebookDialog();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (uiHelper != null) {
            // Set before forwarding, because uiHelper's handling of the result can change the
            // session state and so run sessionCallback, which reads pendingShare.
            pendingShare = resultCode == Activity.RESULT_OK;
            uiHelper.onActivityResult(requestCode, resultCode, data, facebookCallback);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == GalleryResourceIds.share_more) {
            shareViaSystemChooser();
        } else if (view.getId() == GalleryResourceIds.share_facebook) {
            if (canPresentFacebookDialog()) {
                Session session = Session.getActiveSession();
                // Stored before branching so presentFacebookDialog has the path whether it runs
                // now or after login.
                sharePhotoPath = getSource().getImagePath();
                if (!session.isOpened()) {
                    FacebookLoginHelper.triggerFacebookLogin(getActivity());
                    pendingShare = true;
                } else {
                    presentFacebookDialog();
                }
            } else {
                shareViaSystemChooser();
            }
        } else if(view.getId() == GalleryResourceIds.share_twitter) {
            File f = new File(getSource().getImagePath());
            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
            tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            tweetIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
            tweetIntent.setType("image/png");
            // Targets the Twitter app's composer directly. If that app or class is absent,
            // startActivity throws and the catch shows an error toast instead.
            tweetIntent.setComponent(new ComponentName("com.twitter.android", twitterComposerClass));
            try{
                startActivity(tweetIntent);
            }
            catch (Exception ex){
                Toast.makeText(getActivity(), StringIds.share_twitter_error, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHelper = new UiLifecycleHelper(getActivity(), sessionCallback);
        uiHelper.onCreate(savedInstanceState);
        // cache arguments
        if (getArguments() != null) {
            layoutId = getArguments().getInt("com.123d.layoutid");
            // When the arguments lack a share mode, shareMode falls back to 1, which means image
            // sharing.
            shareMode=getArguments().getInt("com.123d.sharemode", 1);
        } else {
            // Without arguments the common share layout is used, and shareMode keeps its field
            // default of 1.
            layoutId = LayoutIds.common_share;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbindShareListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        twitterComposerClass = ConfigHelper.getTwitterComposerClass(getActivity());
        // The Twitter button is removed before listeners are bound, so it is gone whenever the
        // configuration returns no composer class.
        if( TextUtils.isEmpty(twitterComposerClass)){
            ViewGroup vg=(ViewGroup)view.findViewById(GalleryResourceIds.share_control);
            vg.removeView(view.findViewById(GalleryResourceIds.share_twitter));
        }
        bindShareListeners();
    }

    private static String sharePhotoPath;
}
