/*
 * A three-step editor (review, frame, publish) for one asset, whose data is read from the fragment
 * arguments and saved instance state. Each step is shown by inflating its layout into
 * contentLayout in place of the previous one. The cached name, description and tags carry typed
 * text across those rebuilds and across recreation. Publishing checks the metadata, saves a PNG
 * icon to a private tmp directory, shows a progress dialog and passes everything to a reflected
 * marketplace function. UploadProgressCallback then updates the dialog, and AssetFetchCallback and
 * AssetDetailsCallback close it and either return the presenter to mode 0 or show an error.
 * onCreateView must run before onResume, because showTab uses the tabs, rootView and
 * contentLayout.
 */
package com.evrinex.gallery.assetcard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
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
import com.evrinex.components.analytics.AnalyticsTracker;
import com.evrinex.gallery.ColorResources;
import com.evrinex.gallery.Drawables;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.StringIds;
import com.evrinex.gallery.user.ProcessStatus;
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

/**
 * The Class AssetEditFragment creates asset edit object.
 */
public class AssetEditFragment extends BaseAssetFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public static final String	logTag					= AssetEditFragment.class.getName();

	/** Messages **/
	static String				progressParsing			= "Parsing luminous matter";
	/**
	 * Package-private so UploadProgressCallback can choose one by step number; the six progress
	 * strings belong to steps 1 to 6 in declaration order.
	 */
	static String				progressCloning			= "Cloning captures for distribution";
	static String				progressPriming			= "Priming distribution flux generators";
	static String				progressFiring			= "Firing quantum communication beams";
	static String				progressBeacons			= "Activation of network beacons";
	static String				progressQuenching		= "Quenching the radiant core";
	/**
	 * msgDone is set on the dialog by AssetDetailsCallback just before it closes; msgSendError is
	 * shown by both fetch callbacks on failure.
	 */
	static String				msgDone					= "Done";
	static String				msgSendError			= "Something happened while sending that information. Please try again.";

	/** The progress dialog. */
	ProgressDialog				progressDialog;
	/** The asset id. */
	int							assetId;

	/** The root view. */
	private View				rootView;
	/** The scroll view. */
	private ScrollView			scrollView;
	/** The sliding panel. */
	private SlidingUpPanelLayout	slidingPanel;
	/** Error dialog title */
	private String				errorTitle	= "Error";
	/** Error dialog OK button */
	private String				okLabel		= "OK";
	/** The callback UI. */
	private Block2V				progressCallback	= new UploadProgressCallback(this);

    /** Edit process tabs and flags **/
    private int currentTab = 0;
	/**
	 * True means a public share: description and tags become required, the share tab shows them,
	 * and uploadShared is sent as true. On a fresh create it is copied from isPublic.
	 */
	private boolean shareEnabled = true;
	/**
	 * These three are the cached copies of the share-tab fields; they are saved in
	 * onSaveInstanceState and put back into new fields by restoreFields.
	 */
	private String assetName = "";
	private String assetDesc = "";
	private String assetTags = "";
	/**
	 * Set only from the arguments and used only as the link appended to the send-link email body.
	 */
	private String assetUrl = "";
	/**
	 * Read only in onCreate when there is no saved state, to seed shareEnabled.
	 */
	private Boolean isPublic = false;


	/** The tags field. */
	private EditText			tagsField			= null;
	/** The name field. */
	private EditText			nameField			= null;
	/** The description field. */
	private EditText			descriptionField	= null;
	/** The submit button. */
	private Button				shareButton			= null;
	/** The next button. */
	private Button				nextButton			= null;
	/** The send link button. */
	private LinearLayout		sendLinkLayout		= null;
	/** The edit next button. */
	private LinearLayout		editNextLayout		= null;
	/** The 123 d tab. */
	private ToggleButton		threeDToggle		= null;
	/** The share switch. */
	private Switch				shareSwitch			= null;
	/** The review, frame, share tab. */
	private ToggleButton		reviewTab			= null;
	private ToggleButton		frameTab			= null;
	private ToggleButton		shareTab			= null;

	/** The content layout. */
	private LinearLayout		contentLayout		= null;

	/**
	 * Delegates to BitmapUtils; submitAsset keeps the uncropped bitmap when this returns null.
	 */
	private Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
		return BitmapUtils.crop(bitmap, rect);
	}

    /**
     * function showTab
     * click function of Review, Frame, Share button
     *
     * @param idx index of the tab to show
     */
	private void showTab(int idx) {
		// What was typed on the share tab is kept, so a rebuild of the tab shows it again.
		if (nameField != null) {
			// nameField is assigned only in case 2, together with the other two fields, so this
			// one null check guards all three reads.
			assetName = nameField.getText().toString();
			assetDesc = descriptionField.getText().toString();
			assetTags = tagsField.getText().toString();
		}
		// All three tabs are reset to unchecked, inactive background and gray text; the chosen
		// case then restyles only its own tab, and only if its layout inflated.
		reviewTab.setChecked(false);
		frameTab.setChecked(false);
		shareTab.setChecked(false);
		reviewTab.setBackgroundColor(getResources().getColor(ColorResources.tabInactive));
		frameTab.setBackgroundColor(getResources().getColor(ColorResources.tabInactive));
		shareTab.setBackgroundColor(getResources().getColor(ColorResources.tabInactive));
		reviewTab.setTextColor(getResources().getColor(ColorResources.lighterGray));
		frameTab.setTextColor(getResources().getColor(ColorResources.lighterGray));
		shareTab.setTextColor(getResources().getColor(ColorResources.lighterGray));

		// An index outside 0 to 2 inflates nothing but is still stored in currentTab below.
		switch (idx) {
			case 0:
				if (inflateEditLayout(LayoutIds.asset_edit_review_layout)) {
					// The review step wires two actions: send-link opens an email chooser and
					// edit-next moves to the frame step, both handled in onClick.
					sendLinkLayout = (LinearLayout) rootView.findViewById(GalleryResourceIds.send_link_button_layout);
					sendLinkLayout.setClickable(true);
					sendLinkLayout.setFocusable(true);
					editNextLayout = (LinearLayout) rootView.findViewById(GalleryResourceIds.edit_next_button_layout);
					if (sendLinkLayout != null) {
						sendLinkLayout.setOnClickListener(this);
						sendLinkLayout.setBackgroundColor(getResources().getColor(
								ColorResources.button_color_blue));
					}
					if (editNextLayout != null) {
						editNextLayout.setOnClickListener(this);
						editNextLayout.setBackgroundColor(getResources().getColor(
								ColorResources.button_color_blue));
					}

					reviewTab.setChecked(true);
					// The crop overlay is shown only on the frame step; the review and share steps
					// hide it.
					getPresenter().hideCropOverlay();
					reviewTab.setBackgroundColor(getResources().getColor(ColorResources.tabActive));
					reviewTab.setTextColor(Color.WHITE);
				}
				break;
			case 1:
				if (inflateEditLayout(LayoutIds.asset_edit_frame_layout)) {
					nextButton = (Button) rootView.findViewById(GalleryResourceIds.adf_button_next);
					if (nextButton != null) {
						nextButton.setOnClickListener(this);
						nextButton.setBackgroundColor(getResources().getColor(ColorResources.button_color_blue));
					}
					frameTab.setChecked(true);
					getPresenter().showCropOverlay();
					frameTab.setBackgroundColor(getResources().getColor(ColorResources.tabActive));
					frameTab.setTextColor(Color.WHITE);
				}
				break;
			case 2:
				if (inflateEditLayout(LayoutIds.asset_edit_share_layout)) {
					// Every rebuild inflates new views, so all share-tab references are looked up
					// again; the old ones point at removed views.
					shareButton = (Button) rootView.findViewById(GalleryResourceIds.ads_button_share);
					threeDToggle = (ToggleButton) rootView.findViewById(GalleryResourceIds.ads_123D_tab);
					nameField = (EditText) rootView.findViewById(GalleryResourceIds.ads_name);
					descriptionField = (EditText) rootView.findViewById(GalleryResourceIds.ads_description);
					shareSwitch = (Switch) rootView.findViewById(GalleryResourceIds.ads_share);
					tagsField = (EditText) rootView.findViewById(GalleryResourceIds.ads_tags);
					// The switch state is set before the listener is attached, so this call cannot
					// reach onCheckedChanged and start another showTab.
					shareSwitch.setChecked(shareEnabled);

					if (shareButton != null) {
						shareButton.setOnClickListener(this);
					}
					if (shareSwitch != null) {
						shareSwitch.setOnCheckedChangeListener(this);
					}
					shareTab.setChecked(true);
					getPresenter().hideCropOverlay();
					shareTab.setBackgroundColor(getResources().getColor(ColorResources.tabActive));
					shareTab.setTextColor(Color.WHITE);
					// A private share hides tags and description; publish then fills them with
					// default strings when they are empty.
					if (shareEnabled) {
						threeDToggle.setChecked(true);
						tagsField.setVisibility(View.VISIBLE);
						descriptionField.setVisibility(View.VISIBLE);
						shareButton.setText(StringIds.accept_catch_text_share);
						shareButton.setBackgroundColor(getResources().getColor(ColorResources.button_color_blue));
					} else {
						threeDToggle.setChecked(false);
						tagsField.setVisibility(View.INVISIBLE);
						descriptionField.setVisibility(View.INVISIBLE);
						shareButton.setText(StringIds.text_done);
						shareButton.setBackgroundColor(getResources().getColor(ColorResources.button_color_blue));
					}

					// Fills the new fields from the cached values. Those come from the fragment
					// arguments, the saved state, the last publish() call, or the fields as they
					// stood when showTab was called.
					restoreFields();
				}
				break;
		}

		// Stored even when inflation failed, so onResume and the saved state reopen this same
		// step.
		currentTab = idx;
		// slidingPanel is first assigned in initSlidingPanel, which onResume calls after its
		// showTab, so the very first call skips this block.
		if (slidingPanel != null) {
			slidingPanel.setVisibleView(contentLayout);
			slidingPanel.setPanelHeight(0);
		}
	}

	/**
	 * Shows the error dialog with specified message
	 * 
	 * @param message
	 *            - message text.
	 */
	void showErrorDialog(String message) {
		// Title and button label come from errorTitle and okLabel; the button only closes the
		// dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setMessage(message);
		alert.setTitle(errorTitle);
		alert.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	/**
	 * Checks to see if the required metadata for submitting the model exists.
	 *
	 * @return whether the required metadata fields are filled in.
	 */

	private boolean hasRequiredMetadata(String desc, String name, String tags) {
		// Example: with shareEnabled false, name "Vase" and empty description and tags, the result
		// is true; with shareEnabled true and the same input it is false, because the description
		// is missing.
		final boolean hasName = !TextUtils.isEmpty(name);

		// description required for public catches
		final boolean hasDescription = !(shareEnabled && TextUtils.isEmpty(desc));

		// tags required for public catches
		final boolean hasTags = !(shareEnabled && TextUtils.isEmpty(tags));

		return hasDescription && hasName && hasTags;
	}

	/**
	 * Submits the asset for processing.
	 */
	private void submitAsset(String desc, String name, String tags) {
		// Details
		TreeMap<String, Object> details = new TreeMap<String, Object>();
		// sceneStatus and assetId are passed as double, the same numeric type
		// UploadProgressCallback receives back from the reflected calls.
		details.put("title", name);
		details.put("description", desc);
		details.put("tags", tags);
		details.put("sceneStatus", (double)ProcessStatus.FINISHED_AND_ACCEPTED_BY_USER.getCode());

		// Icon
		Bitmap icon = getPresenter().getGlViewBitmap();

		// The icon is the GL view capture, cropped when both the crop rectangle and the crop
		// result are non-null, otherwise uncropped; the avatar drawable is used only when there is
		// no capture at all.
		if (icon != null) {
			Rect iconCrop = getPresenter().getCropRect();

			if (iconCrop != null) {
				Bitmap croppedIcon = cropBitmap(icon, iconCrop);

				if (croppedIcon != null) {
					icon = croppedIcon;
				}
			}
		}
		if (icon == null) {
			icon = BitmapFactory.decodeResource(getActivity().getResources(), Drawables.icon_avatar);
		}

		// Save icon to the file
		File outputDir = getActivity().getDir("tmp", Context.MODE_PRIVATE);
		// A random UUID name gives every submission its own file in the app-private tmp directory;
		// if saving fails, uploadFileSource is sent as null.
		String filePath = outputDir.getAbsolutePath() + "/" + UUID.randomUUID().toString() + ".png";
		if (!FileUtils.saveBitmap(icon, filePath)) {
			filePath = null;
		}

		// Camera
		TreeMap<String, Object> camera = getPresenter().getFullScreenCameraMap();

		TreeMap<String, Object> uploadParams = new TreeMap<String, Object>();
		uploadParams.put("uploadFileSource", filePath);
		uploadParams.put("uploadAssetId", (double)assetId);
		uploadParams.put("uploadShared", shareEnabled);
		uploadParams.put("uploadCamera", camera);

		// Back and outside touches cannot dismiss this dialog; only the callbacks close it, and
		// they reach it through this field.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Updating...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		// progressCallback receives step updates during the upload. AssetFetchCallback receives
		// null on success and then requests the asset details; any other value shows msgSendError.
		Reflection.callFunction("ak.Marketplace.catchReviewProcess", uploadParams, details, progressCallback,
				new AssetFetchCallback(this));
	}

	/**
	 * Inflate the specified view and replace the main layout
	 * 
	 * @param resourceId
	 *            - resource id of the new view
	 */
	private boolean inflateEditLayout(int resourceId) {
		// Any exception during the inflate or the swap is printed and reported as false, so
		// showTab keeps the reset tab styles and leaves that step's fields unchanged.
		boolean state = false;

		try {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View inflatedView = inflater.inflate(resourceId, null);

			// The step now shown is found by the id ad_sub_layout and removed, and the new step is
			// appended to contentLayout.
			View adSubView = rootView.findViewById(GalleryResourceIds.ad_sub_layout);
			contentLayout.removeView(adSubView);
			contentLayout.addView(inflatedView);
			state = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return state;
	}

	/**
	 * Get the top-most view representing the current fragment.
	 */
	private View getContentView() {
		return ((FrameLayout) getActivity().findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Initialize the sliding panel
	 */
	private void initSlidingPanel() {
		// Both views are looked up on the activity, not on rootView; if either one is missing, the
		// panel is left as it is.
		slidingPanel = (SlidingUpPanelLayout) getActivity().findViewById(GalleryResourceIds.sliding_layout);
		scrollView = (ScrollView) getActivity().findViewById(GalleryResourceIds.ae_main_layout);

		if (slidingPanel != null && scrollView != null) {
			slidingPanel.setVisibleView(scrollView);
			slidingPanel.setPanelHeight(0);
			slidingPanel.requestLayout();
		}
	}

    /**
     * function publish
     * properties setting and process continue function
     */
    private void publish() {
        // The analytics event carries only whether the share is public or private.
        String status = (shareEnabled ? "public" : "private");
        JSONObject publishProperties = new JSONObject();

        try {
            publishProperties.put("status", status);
            AnalyticsTracker.getInstance().trackEvent("publish", publishProperties);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // save values
        assetName = nameField.getText().toString();
        // Example: a private share with a blank description gets the private_description string,
        // so for private shares only the name can fail validation; a public share keeps the raw
        // text, so blanks fail.
        if (!shareEnabled && TextUtils.isEmpty(descriptionField.getText())) {
            assetDesc = getResources().getString(StringIds.private_description);
        }
        else {
            assetDesc = descriptionField.getText().toString();
        }
        if (!shareEnabled && TextUtils.isEmpty(tagsField.getText())) {
            assetTags = getResources().getString(StringIds.private_tag);
        }
        else {
            assetTags = tagsField.getText().toString();
        }

        // On failure the alert depends on shareEnabled: public asks for all fields, private for
        // the name only. The empty button listener leaves the dialog to close on its own.
        if (hasRequiredMetadata(assetDesc, assetName, assetTags)) {
            submitAsset(assetDesc, assetName, assetTags);
        }
        else {
            if (shareEnabled) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle(StringIds.metadata_missing_all_title);
                alert.setMessage(StringIds.metadata_missing_all_msg);
                alert.setPositiveButton(StringIds.metadata_missing_all_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
            else {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle(StringIds.metadata_missing_name_title);
                alert.setMessage(StringIds.metadata_missing_name_msg);
                alert.setPositiveButton(StringIds.metadata_missing_name_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        }
    }

    /**
     * function restoreFields
     * restore review, frame, share fields
     */
	private void restoreFields() {
		// Needs the share-tab fields to be non-null, which holds because it is called only from
		// case 2 after they are looked up.
		nameField.setText(assetName);
		descriptionField.setText(assetDesc);
		tagsField.setText(assetTags);
	}

	public void onTabClick(View v) {
		// Any other view id falls through with no change.
		if (v.getId() == GalleryResourceIds.ad_review_tab) {
			showTab(0);
		} else if (v.getId() == GalleryResourceIds.ad_frame_tab) {
			showTab(1);
		} else if (v.getId() == GalleryResourceIds.ad_share_tab) {
			showTab(2);
		}
	}

	// ##################
	// BEGIN LISTENERS
	// ##################

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Toggling the switch rebuilds the current step so visibility and button text are applied
		// again; showTab caches the typed text first, so nothing is lost.
		if (buttonView.getId() == GalleryResourceIds.ads_share) {
			shareEnabled = isChecked;
			showTab(currentTab);
		}
	}

	@Override
	public void onClick(View v) {
		// The button actions are handled first, then every click also goes to onTabClick, which
		// reacts only to the three tab ids.
		if (v.getId() == GalleryResourceIds.send_link_button_layout) {

			// The mailto has an empty address, so the user picks the recipient; the body is the
			// label string, a colon, a newline, then assetUrl.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getResources().getString(StringIds.text_send_link_email_subject));
			intent.putExtra(Intent.EXTRA_TEXT,
					getResources().getString(StringIds.text_send_link_email_body) + ":\n" + assetUrl);
			startActivity(Intent.createChooser(intent, "Send email"));

		} else if (v.getId() == GalleryResourceIds.edit_next_button_layout) {

			showTab(1);

		} else if (v.getId() == GalleryResourceIds.adf_button_next) {

			// Next acts only while the frame step is current.
			if (currentTab == 1) {
				AnalyticsTracker.getInstance().trackEvent("frame capture", null);
				showTab(2);
			}

		} else if (v.getId() == GalleryResourceIds.ads_button_share) {
			publish();
		}

		onTabClick(v);
	}

	// ##################
	// END LISTENERS
	// ##################

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments are read first and the saved state then overrides them; without saved
		// state the editor starts at review with sharing taken from isPublic.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("assetId")) {
				assetId = bundle.getInt("assetId");
			}
			if (bundle.containsKey("assetName")) {
				assetName = bundle.getString("assetName");
			}
			if (bundle.containsKey("assetDesc")) {
				assetDesc = bundle.getString("assetDesc");
			}
			if (bundle.containsKey("assetTags")) {
				assetTags = bundle.getString("assetTags");
			}
			if (bundle.containsKey("assetURL")) {
				assetUrl = bundle.getString("assetURL");
			}
			if (bundle.containsKey("isPublic")) {
				isPublic = bundle.getBoolean("isPublic");
			}
		}

		AppLogger.logTrace(logTag, "asset id - " + assetId);

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("assetId")) {
				assetId = savedInstanceState.getInt("assetId");
			}
			if (savedInstanceState.containsKey("currentTab")) {
				currentTab = savedInstanceState.getInt("currentTab");
			}
			if (savedInstanceState.containsKey("shareEnabled")) {
				shareEnabled = savedInstanceState.getBoolean("shareEnabled");
			}
			if (savedInstanceState.containsKey("assetName")) {
				assetName = savedInstanceState.getString("assetName");
			}
			if (savedInstanceState.containsKey("assetDesc")) {
				assetDesc = savedInstanceState.getString("assetDesc");
			}
			if (savedInstanceState.containsKey("assetTags")) {
				assetTags = savedInstanceState.getString("assetTags");
			}
		} else {
			currentTab = 0;
			shareEnabled = isPublic;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.asset_edit_layout, container, false);

		// init the tabs: the step number is drawn larger than the label
		reviewTab = (ToggleButton) rootView.findViewById(GalleryResourceIds.ad_review_tab);
		frameTab = (ToggleButton) rootView.findViewById(GalleryResourceIds.ad_frame_tab);
		shareTab = (ToggleButton) rootView.findViewById(GalleryResourceIds.ad_share_tab);

		// Character 0, the step digit, is drawn at 26 dip and everything from index 2 on at 16
		// dip; the space at index 1 gets no span.
		Spannable reviewTabStr =  new SpannableString("1 " + getResources().getString(StringIds.text_review));
		reviewTabStr.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		reviewTabStr.setSpan(new AbsoluteSizeSpan(16, true), 2, reviewTabStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		reviewTab.setTextOff(reviewTabStr);
		reviewTab.setTextOn(reviewTabStr);

		Spannable frameTabStr =  new SpannableString("2 " + getResources().getString(StringIds.text_frame));
		frameTabStr.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		frameTabStr.setSpan(new AbsoluteSizeSpan(16, true), 2, frameTabStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		frameTab.setTextOff(frameTabStr);
		frameTab.setTextOn(frameTabStr);

		Spannable shareTabStr =  new SpannableString("3 " + getResources().getString(StringIds.text_publish));
		shareTabStr.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		shareTabStr.setSpan(new AbsoluteSizeSpan(16, true), 2, shareTabStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		shareTab.setTextOff(shareTabStr);
		shareTab.setTextOn(shareTabStr);

		// All three tabs route to this fragment's onClick and from there to onTabClick.
		reviewTab.setOnClickListener(this);
		frameTab.setOnClickListener(this);
		shareTab.setOnClickListener(this);
		// This is the container inflateEditLayout swaps step layouts into, so it must be set
		// before onResume calls showTab.
		contentLayout = (LinearLayout) rootView.findViewById(GalleryResourceIds.ae_content_layout);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		getContentView();
		// The keyboard is hidden before the view goes away, since the share step has text fields.
		ConfigHelper.hideKeyboard(getActivity());
		
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// showTab runs before initSlidingPanel, so after a resume the panel ends up showing
		// scrollView rather than contentLayout.
		showTab(currentTab);
		initSlidingPanel();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys match those read in onCreate; assetUrl and isPublic are not saved because they
		// come from the arguments again.
		outState.putInt("assetId", assetId);
		outState.putInt("currentTab", currentTab);
		outState.putBoolean("shareEnabled", shareEnabled);
		outState.putString("assetName", assetName);
		outState.putString("assetDesc", assetDesc);
		outState.putString("assetTags", assetTags);
	}
}
