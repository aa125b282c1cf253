/*
 * Runs a three-step review, frame and publish flow for one asset, swapping one sub-layout per step
 * into a shared content area. selectTab is the central routine: it resets the three tab buttons,
 * inflates the step's layout into contentLayout, wires that layout's controls back to this
 * fragment as click or checked listener, and shows or hides the presenter's crop overlay. The
 * user's choices (currentTab, keepAsset, shareEnabled) and the ids come from arguments or saved
 * state in onCreate and are written back in onSaveInstanceState. onResume re-selects currentTab,
 * so onCreateView must already have set rootView, the tab buttons and contentLayout. Publishing
 * validates the fields, saves a cropped snapshot of the presenter's GL view as a PNG, shows
 * progressDialog and hands everything to a reflective call whose callback blocks update and
 * finally close that dialog.
 */
package com.evrinex.gallery.assetcard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.gallery.ColorResources;
import com.evrinex.gallery.Drawables;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.StringIds;
import com.evrinex.gallery.user.ProcessStatus;
import com.evrinex.components.analytics.AnalyticsTracker;
import com.evrinex.utility.AppLogger;
import com.evrinex.utility.BitmapUtils;
import com.evrinex.utility.ConfigHelper;
import com.evrinex.utility.FileUtils;
import com.evrinex.utility.ui.SlidingUpPanelLayout;

import java.io.File;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetApproveFragment extends BaseAssetFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public static final String TAG = AssetApproveFragment.class.getName();
	/**
	 * Read from the "assetId" argument or saved state and stays 0 if neither has it; it is sent as
	 * a double in the upload params and used by UploadCompleteBlock to reload the asset's details.
	 */
	int assetId;
	private String errorTitle = "Error";
	private String okLabel = "OK";
	/**
	 * One instance serves every upload; it writes to progressDialog, which uploadAsset creates
	 * before starting the call that reports progress.
	 */
	private Block2V progressCallback = new ProgressUpdateBlock(this);

	/**
	 * Package-private so the callback blocks can read them: ProgressUpdateBlock shows the first
	 * six for step indexes 1 to 6, and the completion blocks use MSG_DONE and MSG_SEND_ERROR.
	 */
	static String MSG_PARSING = "Parsing luminous matter";
	static String MSG_CLONING = "Cloning captures for distribution";
	static String MSG_PRIMING = "Priming distribution flux generators";
	static String MSG_FIRING = "Firing quantum communication beams";
	static String MSG_ACTIVATION = "Activation of network beacons";
	static String MSG_QUENCHING = "Quenching the radiant core";
	static String MSG_DONE = "Done";
	static String MSG_SEND_ERROR = "Something happened while sending that information. Please try again.";

	// Some vars to keep track of the user's choices
	private int currentTab = 0;
	/**
	 * Changed only by the keep and discard buttons; it enables the three tabs and gates the move
	 * from the frame tab to the publish tab.
	 */
	private boolean keepAsset = false;
	/**
	 * Mirrors the share switch and defaults to true; it decides which fields are required, the
	 * share button's label, which fields are visible and the uploadShared flag.
	 */
	private boolean shareEnabled = true;
	/**
	 * Null until the first upload; the callback blocks set its progress and message, then hide and
	 * dismiss it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Comes from the "BundleProjectID" argument or the "projectID" saved key; AssetDetailsBlock
	 * passes it to switchGallery after a successful upload.
	 */
	String projectId = "";

	// References to UI components
	private EditText tagsField = null;
	private EditText nameField = null;
	private EditText descriptionField = null;
	private Button shareButton = null;
	private Button nextButton = null;
	private LinearLayout keepButtonLayout = null;
	private LinearLayout discardButtonLayout = null;
	private ToggleButton tab123DToggle = null;
	private Switch shareSwitch = null;
	private ToggleButton reviewTab = null; // This is the button used for
											// "review"
	private ToggleButton frameTab = null; // This is the button used for "frame"
	private ToggleButton shareTab = null; // This is the button used for
											// "publish"

	private LinearLayout contentLayout = null;

	private View rootView;

	// Sliding panel
	private SlidingUpPanelLayout slidingPanel;
	private ScrollView scrollView;

	private Bitmap cropBitmap(final Bitmap bitmap, final Rect rect) {
		return BitmapUtils.crop(bitmap, rect);
	}

	// Select the desired tab and inflate its sub-layout
	private void selectTab(int tabIndex) {
		// All three tabs are cleared and greyed first, so only the tab whose layout inflates below
		// ends up checked and highlighted; if inflation fails, no tab is checked.
		reviewTab.setChecked(false);
		frameTab.setChecked(false);
		shareTab.setChecked(false);

		reviewTab.setBackgroundColor(getResources().getColor(ColorResources.tabInactive));
		frameTab.setBackgroundColor(getResources().getColor(ColorResources.tabInactive));
		shareTab.setBackgroundColor(getResources().getColor(ColorResources.tabInactive));

		reviewTab.setTextColor(getResources().getColor(ColorResources.lighterGray));
		frameTab.setTextColor(getResources().getColor(ColorResources.lighterGray));
		shareTab.setTextColor(getResources().getColor(ColorResources.lighterGray));

		// Index 0 is review, 1 is frame and 2 is publish; any other value inflates nothing but is
		// still stored as currentTab below.
		switch (tabIndex) {
		case 0:
			// Controls are looked up and wired only after inflateLayout succeeds, because they
			// live in the sub-layout just added under rootView.
			if (inflateLayout(LayoutIds.asset_approve_review_layout)) {
				keepButtonLayout = (LinearLayout) rootView.findViewById(GalleryResourceIds.keep_button_layout); // get
																												// keep
																												// button
																												// layout
				keepButtonLayout.setClickable(true);
				keepButtonLayout.setFocusable(true);
				discardButtonLayout = (LinearLayout) rootView.findViewById(GalleryResourceIds.discard_button_layout); // get
																														// discard
																														// button
																														// layout

				if (keepButtonLayout != null) {
					keepButtonLayout.setOnClickListener(this);
					keepButtonLayout.setBackgroundColor(getResources().getColor(ColorResources.button_color_blue));

					LinearLayout tmp = (LinearLayout) rootView.findViewById(GalleryResourceIds.keep_button_inner_layout);
					tmp.setBackgroundColor(getResources().getColor(ColorResources.button_color_blue));
				}
				if (discardButtonLayout != null) {
					discardButtonLayout.setOnClickListener(this);
					discardButtonLayout.setBackgroundColor(getResources().getColor(ColorResources.button_color_blue));

					LinearLayout tmp = (LinearLayout) rootView.findViewById(GalleryResourceIds.discard_button_inner_layout);
					tmp.setBackgroundColor(getResources().getColor(ColorResources.button_color_blue));
				}
				// The crop overlay is shown only on the frame tab, where the user picks the region
				// that uploadAsset later crops from the GL view.
				getPresenter().hideCropOverlay();

				reviewTab.setChecked(true);
				reviewTab.setBackgroundColor(getResources().getColor(ColorResources.tabActive));
				reviewTab.setTextColor(Color.WHITE);
			}
			break;
		case 1:
			if (inflateLayout(LayoutIds.asset_approve_frame_layout)) {
				nextButton = (Button) rootView.findViewById(GalleryResourceIds.aa_button_next); // get
																								// next
																								// button

				if (nextButton != null) {
					nextButton.setOnClickListener(this);
					nextButton.setBackgroundColor(getResources().getColor(ColorResources.button_color_blue));
				}
				getPresenter().showCropOverlay();

				frameTab.setChecked(true);
				frameTab.setBackgroundColor(getResources().getColor(ColorResources.tabActive));
				frameTab.setTextColor(Color.WHITE);
			}
			break;
		case 2:
			if (inflateLayout(LayoutIds.asset_approve_share_layout)) {
				shareButton = (Button) rootView.findViewById(GalleryResourceIds.aa_button_share); // get
																									// share
																									// button
				tab123DToggle = (ToggleButton) rootView.findViewById(GalleryResourceIds.aa_123D_tab);

				// Map fields for user input
				nameField = (EditText) rootView.findViewById(GalleryResourceIds.aa_name);
				descriptionField = (EditText) rootView.findViewById(GalleryResourceIds.aa_description);
				shareSwitch = (Switch) rootView.findViewById(GalleryResourceIds.aa_share);
				tagsField = (EditText) rootView.findViewById(GalleryResourceIds.aa_tags);

				// set the state of the toggle (default is on)
				shareSwitch.setChecked(shareEnabled);
				if (shareButton != null) {
					shareButton.setOnClickListener(this);
				}
				if (shareSwitch != null) {
					shareSwitch.setOnCheckedChangeListener(this);
				}

				getPresenter().hideCropOverlay();

				shareTab.setChecked(true);
				shareTab.setBackgroundColor(getResources().getColor(ColorResources.tabActive));
				shareTab.setTextColor(Color.WHITE);

				// When sharing is off, tags and description are hidden and the button says done,
				// because validateAndSubmit fills both with private defaults in that case.
				if (shareEnabled) {
					tab123DToggle.setChecked(true);
					shareButton.setText(StringIds.accept_catch_text_share);
					shareButton.setBackgroundColor(getResources().getColor(ColorResources.button_color_blue));
					tagsField.setVisibility(View.VISIBLE);
					descriptionField.setVisibility(View.VISIBLE);
				} else {
					tab123DToggle.setChecked(false);
					shareButton.setText(StringIds.text_done);
					shareButton.setBackgroundColor(getResources().getColor(ColorResources.button_color_blue));
					tagsField.setVisibility(View.INVISIBLE);
					descriptionField.setVisibility(View.INVISIBLE);
				}
			}
			break;
		default:
			break;
		}
		// Stored even when inflation failed, so a later rebuild or saved state retries the same
		// tab.
		currentTab = tabIndex;

		// slidingPanel is still null on the first call from onResume, because updateSlidingPanel
		// runs afterwards; later calls point the panel at contentLayout and collapse it to height
		// 0.
		if (slidingPanel != null) {
			slidingPanel.setVisibleView(contentLayout);
			slidingPanel.setPanelHeight(0);
		}

		// Dis/enable the sub-tabs
		setTabsEnabled(keepAsset);
	}

	/**
	 * The callback blocks hold only a fragment reference, so this static entry gives them access
	 * to the private showError.
	 */
	static void showErrorFromBlock(AssetApproveFragment fragment, String errorMessage) {
		fragment.showError(errorMessage);
	}

	private void showError(String errorMessage) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setMessage(errorMessage);
		alertDialog.setTitle(errorTitle);
		alertDialog.setPositiveButton(okLabel, new ErrorDialogListener(this));
		alertDialog.create().show();
	}

	// Dis/Enable the tabs
	private void setTabsEnabled(boolean enabled) {
		// Until Keep is clicked keepAsset is false and the tabs stay disabled, so the user cannot
		// leave the review step by tapping a tab.
		reviewTab.setEnabled(enabled);
		frameTab.setEnabled(enabled);
		shareTab.setEnabled(enabled);
	}

	// Validates the required metadata
	private boolean hasRequiredMetadata(String description, String title, String tags) {
		// A title is required in every case; description and tags only when sharing. Example:
		// shareEnabled false, title "x", description and tags empty gives true; shareEnabled true,
		// the same title and description "y" but empty tags gives false.
		boolean result = true;

		// test for empty name
		if ((TextUtils.isEmpty(title))) {
			result = false;
		}

		if (shareEnabled && TextUtils.isEmpty(description)) {
			result = false;
		}
		// test for empty tags only when uploading the asset publicly:
		if (shareEnabled && TextUtils.isEmpty(tags)) {
			result = false;
		}

		return result;
	}

	// Upload the asset passing all the required metadata
	private void uploadAsset(final String description, final String title, final String tags) {
		// Numbers are stored as doubles here and in params below, matching the Double values that
		// ProgressUpdateBlock reads back from the same call.
		TreeMap<String, Object> metadataMap = new TreeMap<String, Object>();

		metadataMap.put("title", title);
		metadataMap.put("description", description);
		metadataMap.put("tags", tags);
		metadataMap.put("sceneStatus", (double) ProcessStatus.FINISHED_AND_ACCEPTED_BY_USER.getCode());

		// Image choice falls back in order: the cropped snapshot, then the uncropped snapshot when
		// there is no crop rectangle or cropping returns null, then the avatar drawable when the
		// GL view gives no bitmap.
		Bitmap bmp = getPresenter().getGlViewBitmap();
		Bitmap bmpCropped = null;

		if (bmp != null) {
			Rect rect = getPresenter().getCropRect();
			if (rect != null) {
				bmpCropped = cropBitmap(bmp, rect);
			}
		}

		// if there is no bitmap go to default
		if (bmpCropped == null) {
			bmpCropped = bmp;
		}
		Bitmap bitmap = bmpCropped;
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getActivity().getResources(), Drawables.icon_avatar);
		}

		// Each upload writes to a new random UUID file name in the private "tmp" directory, so
		// earlier images are not overwritten; if saving fails, uploadFileSource is set to null
		// instead of a path.
		File cacheDir = getActivity().getDir("tmp", Context.MODE_PRIVATE);
		String imagePath = cacheDir.getAbsolutePath() + "/" + UUID.randomUUID().toString() + ".png";
		boolean result = FileUtils.saveBitmap(bitmap, imagePath);

		TreeMap<String, Object> camera = this.getPresenter().getFullScreenCameraMap();

		TreeMap<String, Object> params = new TreeMap<String, Object>();
		if (result) {
			params.put("uploadFileSource", imagePath);
		} else {
			params.put("uploadFileSource", null);
		}

		params.put("uploadAssetId", (double) assetId);
		params.put("uploadShared", shareEnabled);
		params.put("uploadCamera", camera);

		// The dialog cannot be cancelled by the user and stays up until a callback block hides and
		// dismisses it.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Updating...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		// UploadCompleteBlock receives null on success and then requests the asset details; a
		// non-null result closes the dialog and shows MSG_SEND_ERROR.
		Reflection.callFunction("ak.Marketplace.catchReviewProcess", params, metadataMap, progressCallback, new UploadCompleteBlock(this));
	}

	/**
	 * Click handler for tab clicking
	 * 
	 * @param v the clicked view
	 */
	public void onTabClick(View v) {
		// Reached from onClick for every click; ids other than the three tabs fall through without
		// effect.
		if (v.getId() == GalleryResourceIds.aa_review_tab) {
			selectTab(0);
		} else if (v.getId() == GalleryResourceIds.aa_frame_tab) {
			selectTab(1);
		} else if (v.getId() == GalleryResourceIds.aa_share_tab) {
			selectTab(2);
		}
	}

	// Inflate the layout for the sub-tab
	private boolean inflateLayout(int layoutId) {
		// The new layout is inflated without a parent; any exception is printed and returned as
		// false, so selectTab skips wiring controls for that tab.
		boolean result = true;
		try {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(layoutId, null);

			// remove the layout and inflate a new one
			View oldLayout = rootView.findViewById(GalleryResourceIds.aa_sub_layout);
			// Replacement depends on each sub-layout's root having the id aa_sub_layout; otherwise
			// the old view is not found and both layouts would remain in contentLayout.
			contentLayout.removeView(oldLayout);
			contentLayout.addView(layout);
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}

		return result;
	}

	private View getContentView() {
		// Returns the first child of the activity's content frame.
		FrameLayout content = (FrameLayout) getActivity().findViewById(android.R.id.content);
		return content.getChildAt(0);
	}

	// Handle the changes to the Share settings
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the share switch is handled; rebuilding the current tab with the new shareEnabled
		// updates the button label and which fields are visible.
		if ((buttonView.getId() == GalleryResourceIds.aa_share)) {
			this.shareEnabled = isChecked;
			// The tab is built anew, so the name, description and tags typed so far are carried over.
			String name = nameField.getText().toString();
			String description = descriptionField.getText().toString();
			String tags = tagsField.getText().toString();
			selectTab(this.currentTab);
			nameField.setText(name);
			descriptionField.setText(description);
			tagsField.setText(tags);
		}
	}

	private void updateSlidingPanel() {
		// Both views are looked up in the activity, not in rootView; if either is missing, nothing
		// changes. The scroll view shown here is replaced by contentLayout on the next selectTab.
		slidingPanel = (SlidingUpPanelLayout) getActivity().findViewById(GalleryResourceIds.sliding_layout);
		scrollView = (ScrollView) getActivity().findViewById(GalleryResourceIds.aa_main_layout);
		if (slidingPanel != null && scrollView != null) {
			slidingPanel.setVisibleView(scrollView);
			slidingPanel.setPanelHeight(0);
		}
	}

	private void showDeleteConfirm() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(StringIds.text_delete_catch);
		alertDialog.setMessage(StringIds.text_delete_catch_message);
		alertDialog.setPositiveButton(StringIds.text_delete_yes, new DeleteConfirmListener(this));
		alertDialog.setNegativeButton(StringIds.text_cancel, new DeleteCancelListener(this));
		alertDialog.create().show();
	}

	// Get the entered values and validate required fields, then upload
	private void validateAndSubmit() {
		// Empty strings are the default, so a missing field view or empty text reaches
		// hasRequiredMetadata as empty.
		String description = "";
		String title = "";
		String tags = "";

		// verify name field
		if (nameField != null && !TextUtils.isEmpty(nameField.getText())) {
			title = nameField.getText().toString();
		}

		// With sharing off, an empty description or empty tags take the private default strings,
		// so only the title can fail validation in that case.
		if (descriptionField == null || TextUtils.isEmpty(descriptionField.getText())) {
			if (!shareEnabled) { // if not sharing - set description by default
				description = getResources().getString(StringIds.private_description);
			}
		} else {
			description = descriptionField.getText().toString();
		}
		
		if (tagsField == null || TextUtils.isEmpty(tagsField.getText())) {
			if (!shareEnabled) { // if not sharing - set tag by default
				tags = getResources().getString(StringIds.private_tag);
			}
		} else {
			tags = tagsField.getText().toString();
		}

		if (hasRequiredMetadata(description, title, tags)) {
			// 1. show loading
			// 2. upload result
			uploadAsset(description, title, tags);
		} else {
			// The alert depends on the mode: when sharing, any of the three fields may be missing;
			// when not sharing, only the name can be.
			if (shareEnabled) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
				alertDialog.setTitle(StringIds.metadata_missing_all_title);
				alertDialog.setMessage(StringIds.metadata_missing_all_msg);
				alertDialog.setPositiveButton(StringIds.metadata_missing_all_confirm, new MissingMetadataListener(this));
				alertDialog.create().show();
			} else {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
				alertDialog.setTitle(StringIds.metadata_missing_name_title);
				alertDialog.setMessage(StringIds.metadata_missing_name_msg);
				alertDialog.setPositiveButton(StringIds.metadata_missing_name_confirm, new MissingNameListener(this));
				alertDialog.create().show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// An analytics event is sent only for discard, keep and share clicks, which set all three
		// values; the next button tracks its own event inline.
		String eventName = null;
		String propertyName = null;
		String propertyVal = null;

		if (v.getId() == GalleryResourceIds.discard_button_layout) {
			eventName = "review page clicks";
			propertyName = "click option";
			propertyVal = "discard";

			// Nothing is deleted here: DeleteConfirmListener calls the presenter's deleteAsset
			// only if the user confirms.
			this.keepAsset = false;
			// delete
			showDeleteConfirm();
		} else if (v.getId() == GalleryResourceIds.keep_button_layout) {
			eventName = "review page clicks";
			propertyName = "click option";
			propertyVal = "keep";

			// Keep enables the tabs and jumps straight to the frame tab.
			this.keepAsset = true;

			// Update the sub-tab state
			setTabsEnabled(keepAsset);

			// by default we should move to frame tab
			selectTab(1);
		} else if (v.getId() == GalleryResourceIds.aa_button_next) {

			// move on to the publish tab when coming from the frame tab of a kept asset
			if (currentTab == 1 && keepAsset) {
				// Tracked only when the move to the publish tab actually happens.
				AnalyticsTracker.getInstance().trackEvent("frame capture", null);
				selectTab(2);
			}
		} else if (v.getId() == GalleryResourceIds.aa_button_share) {
			eventName = "publish";
			propertyName = "status";

			if (shareEnabled) {
				propertyVal = "public";
			} else {
				propertyVal = "private";
			}
			validateAndSubmit();
		}

		if (eventName != null && propertyVal != null && propertyName != null) {
			JSONObject props = new JSONObject();
			try {
				props.put(propertyName, propertyVal);
				AnalyticsTracker.getInstance().trackEvent(eventName, props);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Every click also passes through onTabClick, which acts only on the three tab ids; for
		// keep, next and share it does nothing.
		onTabClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get the asset id.
		Bundle args = getArguments();

		// Arguments are read first, and saved state read below overrides them.
		if (args != null && args.containsKey("assetId")) {
			this.assetId = args.getInt("assetId");
		}
		if (args != null && args.containsKey("BundleProjectID")) {
			this.projectId = args.getString("BundleProjectID");
		}
		AppLogger.logTrace(TAG, "asset id - " + assetId);

		// restore if there is a bundle
		if (savedInstanceState != null) {
			// Each key is restored only when present, so an absent key keeps the value from the
			// arguments or the field default.
			if (savedInstanceState.containsKey("assetId")) {
				this.assetId = savedInstanceState.getInt("assetId");
			}
			if (savedInstanceState.containsKey("currentTab")) {
				currentTab = savedInstanceState.getInt("currentTab");
			}
			if (savedInstanceState.containsKey("keepAsset")) {
				keepAsset = savedInstanceState.getBoolean("keepAsset");
			}
			if (savedInstanceState.containsKey("shareEnabled")) {
				shareEnabled = savedInstanceState.getBoolean("shareEnabled");
			}
			if (savedInstanceState.containsKey("projectID")) {
				this.projectId = savedInstanceState.getString("projectID");
			}
		} else { // starting over - set the default values:
			// With no saved state the defaults are set again: review tab, not kept, sharing on.
			currentTab = 0;
			keepAsset = false;
			shareEnabled = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the dialog layout:
		rootView = inflater.inflate(LayoutIds.asset_approve_layout, container, false);

		// set the tab ids
		reviewTab = (ToggleButton) rootView.findViewById(GalleryResourceIds.aa_review_tab);
		frameTab = (ToggleButton) rootView.findViewById(GalleryResourceIds.aa_frame_tab);
		shareTab = (ToggleButton) rootView.findViewById(GalleryResourceIds.aa_share_tab);

		// Tab labels: a large step number followed by a smaller title
		SpannableString s1 = new SpannableString("1 " + getResources().getString(StringIds.text_review));
		// Sizes are in dip: the step digit at index 0 gets 26, and characters from index 2 to the
		// end get 16, while the space at index 1 keeps the default size. Example: "1 " plus a
		// six-letter title has length 8, so the small span covers indexes 2 to 8.
		s1.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s1.setSpan(new AbsoluteSizeSpan(16, true), 2, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		reviewTab.setTextOff(s1);
		reviewTab.setTextOn(s1);
		s1 = new SpannableString("2 " + getResources().getString(StringIds.text_frame));
		s1.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s1.setSpan(new AbsoluteSizeSpan(16, true), 2, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		frameTab.setTextOff(s1);
		frameTab.setTextOn(s1);
		s1 = new SpannableString("3 " + getResources().getString(StringIds.text_publish));

		s1.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s1.setSpan(new AbsoluteSizeSpan(16, true), 2, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		shareTab.setTextOff(s1);
		shareTab.setTextOn(s1);

		reviewTab.setOnClickListener(this);
		frameTab.setOnClickListener(this);
		shareTab.setOnClickListener(this);
		// Must be set before selectTab runs from onResume, since inflateLayout adds and removes
		// views in it.
		contentLayout = (LinearLayout) rootView.findViewById(GalleryResourceIds.aa_content_layout);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		getContentView();
		// The keyboard is hidden while the activity is still reachable, before the base class
		// tears down the view.
		ConfigHelper.hideKeyboard(getActivity());
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the stored tab on every resume, then looks up the sliding panel.
		selectTab(currentTab);
		updateSlidingPanel();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The project id is saved under "projectID", which differs from the "BundleProjectID"
		// argument key; onCreate reads each one under its own key.
		outState.putInt("assetId", assetId);
		outState.putInt("currentTab", currentTab);
		outState.putBoolean("keepAsset", keepAsset);
		outState.putBoolean("shareEnabled", shareEnabled);
		outState.putString("projectID", this.projectId);
	}

}
