/*
 * Shows the community panel for one gallery asset: its name, description and author, plus
 * comments, favorites and tags, with actions to comment, favorite, follow the author, share, copy
 * the link, edit, delete or report. Data arrives through asynchronous calls made by name with
 * Reflection.callFunction, each answered on a Block1V or Block2V callback. onStart registers a
 * login receiver and loads the asset details. That callback binds the views and restarts two live
 * collections, one for comments and one for favorites, whose callbacks fill the list adapters. The
 * started flag, true between onStart and onStop, gates the details callback, and onStop ends both
 * collections. A sliding panel found in the host activity decides which touches may drag it, and
 * sharing goes through an embedded ShareFragment and a custom dialog of apps that accept
 * plain-text sends.
 */
package com.evrinex.gallery.assetcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinex.ak.Block1V;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.components.analytics.AnalyticsTracker;
import com.evrinex.gallery.Drawables;
import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.GalleryHost;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.StringIds;
import com.evrinex.gallery.assets.AssetMaps;
import com.evrinex.gallery.assets.GallerySubArea;
import com.evrinex.gallery.image.ImageLoader;
import com.evrinex.gallery.share.ShareSource;
import com.evrinex.gallery.share.ToastHelper;
import com.evrinex.gallery.share.ShareFragment;
import com.evrinex.gallery.user.MarketplacePreferences;
import com.evrinex.gallery.fragments.ViewUtils;
import com.evrinex.media.loader.AvatarLoader;
import com.evrinex.utility.AppLogger;
import com.evrinex.utility.ConfigHelper;
import com.evrinex.utility.ui.PanelSlideCallback;
import com.evrinex.utility.ui.PostDialogFragment;
import com.evrinex.utility.ui.PostDialogListener;
import com.evrinex.utility.ui.SlidingUpPanelLayout;

import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for its own views and list rows, as the ShareSource that supplies the
 * share image path and link, and as the listener for the comment dialog's results.
 */
public class AssetCardFragment extends BaseAssetFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
		ShareSource, PostDialogListener {
	/**
	 * Registered on the local broadcast manager in onStart and unregistered in onStop, so it hears
	 * login events only while the fragment is started. When the event type marks a finished
	 * sign-in, the details are loaded again and every bound field, the favorite flag included, is
	 * recomputed.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName = intent.getStringExtra("com.evrinex.login.event.type");
			if (actionName.equalsIgnoreCase("com.evrinex.login.event.signIn.finish")) {
				refreshData();
			}
			AppLogger.logMessage(" mLoginMessageReceiver ", " Got event: " + actionName);
		}
	};

	/**
	 * Read from the "assetId" argument or saved state in onCreate, saved again in
	 * onSaveInstanceState, and sent to the backend calls as a Double.
	 */
	public int assetId;
	/**
	 * Holds the last map the details call returned. A later result that is not a TreeMap leaves it
	 * unchanged, so the old map is bound again, and on a first load the field stays null and
	 * nothing is bound. It is also handed to the presenter when edit is tapped.
	 */
	public TreeMap<String, Object> assetDetails;

	/**
	 * -1 means the author is not known yet. The author-image click and the follow action both do
	 * nothing until bindAssetDetails sets a real id.
	 */
	private int authorId = -1;
	String authorName;
	/**
	 * Set from preferences in onAttach and compared with authorId to decide whether the viewer
	 * owns the asset.
	 */
	private int currentUserId = -1;

	boolean isFavorite = false;
	boolean isFollowing = false;
	/**
	 * Starts false, so the follow button stays disabled until the follow-status call succeeds.
	 * onCreateView applies the current value, so a recreated view keeps the state reached before.
	 */
	boolean followEnabled = false;
	private boolean isPublic = false;
	/**
	 * Set true only when the viewer authored the asset. It picks delete over report in the share
	 * dialog and gives the owner label in the share analytics event.
	 */
	private boolean canDelete = false;
	/**
	 * The asset URL from the details map. It is used as the clipboard text, as the send intent's
	 * EXTRA_TEXT, and as the share link returned to the share fragment.
	 */
	private String shareText;
	/** Between onStart and onStop; details that arrive outside it are dropped. */
	private boolean started = false;

	private RelativeLayout commentsLayout = null;
	private RelativeLayout likeLayout = null;
	private RelativeLayout tagsLayout = null;
	private ImageView editButton = null;
	ImageView followButton = null;
	private ImageView favoriteImage = null;

	private View commentsTab = null;
	private View favoriteTab = null;
	private View tagsTab = null;
	private View shareTab = null;

	ImageView authorImage = null;
	private TextView assetNameText = null;
	TextView authorNameText = null;
	private TextView descriptionText = null;
	private TextView likeText = null;

	private ListView commentList = null;
	private ListView likeList = null;
	private FrameLayout commentButton = null;
	private FrameLayout likeButton = null;
	/**
	 * The panel and its two overlays are looked up in the activity's view tree in onViewCreated,
	 * not in rootView, so they may be null, and every use checks them.
	 */
	SlidingUpPanelLayout slidingPanel = null;

	private RelativeLayout detailsOverlay = null;
	private ViewGroup arrowOverlay = null;
	ImageView arrowImage = null;

	private CommentAdapter commentAdapter;
	private FavoriteAdapter likeAdapter;
	AvatarLoader avatarLoader;
	/**
	 * Opaque handles returned by startCollection. A non-null handle means a live collection that
	 * must be passed to endCollection before it is replaced and when the fragment stops.
	 */
	Object commentCollection;
	Object favoriteCollection;

	private ShareFragment shareFragment;

	View rootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go on to the embedded share fragment, which handles the results of activities it
		// starts. The null check covers results that arrive before onCreateView has created it.
		super.onActivityResult(requestCode, resultCode, data);
		if (shareFragment != null) {
			shareFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		currentUserId = MarketplacePreferences.getUserId(activity);
	}

	/**
	 * Tab views switch the visible content layout and collapse the panel. Comment, like and follow
	 * map to action codes 1, 2 and 3, and these need a session. For example, tapping like with no
	 * session gives code 2 and name "like", so the host shows login and a "sign in screen" event
	 * records "like" as its origin. Follow sets no name, so it logs nothing.
	 */
	@Override
	public void onClick(View v) {
		int action = 0;
		String actionName = null;

		if (v.getId() == GalleryResourceIds.cad_edit_asset) {
			// Passes mode 1 and the current details map, which is still null if no details have
			// arrived.
			getPresenter().setMode(1, assetDetails);
			return;
		} else if (v.getId() == GalleryResourceIds.cad_author_img) {
			if (authorId != -1) {
				getPresenter().showMemberProfile(authorId, authorName);
			}
			return;
		} else if (v.getId() == GalleryResourceIds.cad_comments_layout) {
			// Each tab branch hides the other two layouts and shows only its own triangle marker,
			// so one layout and one marker stay visible. Share never becomes the selected tab.
			likeLayout.setVisibility(View.GONE);
			tagsLayout.setVisibility(View.GONE);
			commentsLayout.setVisibility(View.VISIBLE);
			commentsTab.findViewById(GalleryResourceIds.cad_comments_triangle_img).setVisibility(View.VISIBLE);
			favoriteTab.findViewById(GalleryResourceIds.cad_favorite_triangle_img).setVisibility(View.GONE);
			tagsTab.findViewById(GalleryResourceIds.cad_tags_triangle_img).setVisibility(View.GONE);
			shareTab.findViewById(GalleryResourceIds.cad_share_triangle_img).setVisibility(View.GONE);

			collapsePanel();
			return;
		} else if (v.getId() == GalleryResourceIds.cad_favorite_layout) {
			commentsLayout.setVisibility(View.GONE);
			tagsLayout.setVisibility(View.GONE);
			likeLayout.setVisibility(View.VISIBLE);
			commentsTab.findViewById(GalleryResourceIds.cad_comments_triangle_img).setVisibility(View.GONE);
			favoriteTab.findViewById(GalleryResourceIds.cad_favorite_triangle_img).setVisibility(View.VISIBLE);
			tagsTab.findViewById(GalleryResourceIds.cad_tags_triangle_img).setVisibility(View.GONE);
			shareTab.findViewById(GalleryResourceIds.cad_share_triangle_img).setVisibility(View.GONE);

			collapsePanel();
			return;
		} else if (v.getId() == GalleryResourceIds.cad_tags_layout) {
			likeLayout.setVisibility(View.GONE);
			commentsLayout.setVisibility(View.GONE);
			tagsLayout.setVisibility(View.VISIBLE);
			commentsTab.findViewById(GalleryResourceIds.cad_comments_triangle_img).setVisibility(View.GONE);
			favoriteTab.findViewById(GalleryResourceIds.cad_favorite_triangle_img).setVisibility(View.GONE);
			tagsTab.findViewById(GalleryResourceIds.cad_tags_triangle_img).setVisibility(View.VISIBLE);
			shareTab.findViewById(GalleryResourceIds.cad_share_triangle_img).setVisibility(View.GONE);

			collapsePanel();
			trackEvent("tags");
			return;
		} else if (v.getId() == GalleryResourceIds.cad_share_layout) {
			shareAsset();
			return;
		} else if (v.getId() == GalleryResourceIds.ac_button_comment) {
			action = 1;
			actionName = "comment";
		} else if (v.getId() == GalleryResourceIds.al_button_like) {
			action = 2;
			actionName = "like";
		} else if (v.getId() == GalleryResourceIds.cad_follow_user) {
			action = 3;
		}

		// Ids that match no branch leave action at 0, so clicks on other views do nothing here.
		if (action > 0) {
			if (MarketplacePreferences.hasSession(getActivity())) {
				handleAction(action);
			} else {
				((GalleryHost) getActivity()).showLogin();

				if (actionName != null) {
					logEvent("sign in screen", "load origin", actionName);
				}
			}
		}
	}
	
	/**
	 * Assumes the host is a GalleryActivity. It is used for the texture view bitmap and the
	 * current collection.
	 */
	private GalleryActivity getHostActivity() {
		return (GalleryActivity) getActivity();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved state overrides the arguments. For example, argument 7 with saved value 9 gives 9,
		// and with neither present the id stays 0.
		Bundle args = getArguments();
		if (args != null && args.containsKey("assetId")) {
			assetId = args.getInt("assetId");
		}

		if (savedInstanceState != null) {
			assetId = savedInstanceState.getInt("assetId");
		}

		// One avatar loader serves the author image and both list adapters.
		avatarLoader = new AvatarLoader(getActivity());
		avatarLoader.initCache(getActivity().getSupportFragmentManager(), getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.asset_community_layout, container, false);

		editButton = (ImageView) rootView.findViewById(GalleryResourceIds.cad_edit_asset);
		followButton = (ImageView) rootView.findViewById(GalleryResourceIds.cad_follow_user);
		authorImage = (ImageView) rootView.findViewById(GalleryResourceIds.cad_author_img);
		// Restores the follow button's enabled state, which is set again when the follow-status
		// call succeeds.
		followButton.setEnabled(followEnabled);

		commentsTab = rootView.findViewById(GalleryResourceIds.cad_comments_layout);
		favoriteTab = rootView.findViewById(GalleryResourceIds.cad_favorite_layout);
		tagsTab = rootView.findViewById(GalleryResourceIds.cad_tags_layout);
		shareTab = rootView.findViewById(GalleryResourceIds.cad_share_layout);
		favoriteImage = (ImageView) favoriteTab.findViewById(GalleryResourceIds.cad_favorite_img);

		commentsLayout = (RelativeLayout) rootView.findViewById(GalleryResourceIds.ac_comment_layout);
		likeLayout = (RelativeLayout) rootView.findViewById(GalleryResourceIds.al_like_layout);
		tagsLayout = (RelativeLayout) rootView.findViewById(GalleryResourceIds.at_tags_layout);

		assetNameText = (TextView) rootView.findViewById(GalleryResourceIds.cad_asset_details_name);
		authorNameText = (TextView) rootView.findViewById(GalleryResourceIds.cad_author_name);
		descriptionText = (TextView) rootView.findViewById(GalleryResourceIds.cad_asset_details_description);

		commentList = (ListView) rootView.findViewById(GalleryResourceIds.ac_list);
		likeList = (ListView) rootView.findViewById(GalleryResourceIds.al_list);

		commentList.setOnItemClickListener(this);
		likeList.setOnItemClickListener(this);

		commentButton = (FrameLayout) rootView.findViewById(GalleryResourceIds.ac_button_comment);
		likeButton = (FrameLayout) rootView.findViewById(GalleryResourceIds.al_button_like);

		arrowImage = (ImageView) rootView.findViewById(GalleryResourceIds.cad_arrow_img);

		likeText = (TextView) likeButton.findViewById(GalleryResourceIds.al_button_like_text);

		// The presenter is told once every view field is found, before any click listener is
		// attached.
		if (getPresenter() != null) {
			getPresenter().onDetailsViewCreated();
		}

		editButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		commentsTab.setOnClickListener(this);
		favoriteTab.setOnClickListener(this);
		tagsTab.setOnClickListener(this);
		shareTab.setOnClickListener(this);
		authorImage.setOnClickListener(this);
		followButton.setOnClickListener(this);

		// Must come after tagsLayout is found, because the report listener is attached to a view
		// inside it.
		setupShareFragment();

		getActivity().getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		return rootView;
	}

	/**
	 * Dispatches on the row view's tag. Comment and favorite rows open the member profile when the
	 * row's user id is not -1, and tag rows do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		boolean b = view.getTag().equals("commentItem");

		if (b) {
			CommentItem comment = commentAdapter.getCommentAt(position);
			if (comment.getUserId() != -1) {
				getPresenter().showMemberProfile(comment.getUserId(), comment.getUserName());
			}
		} else if (view.getTag().equals("favoriteItem")) {
			LikeItem like = likeAdapter.getFavoriteAt(position);
			if (like.getUserId() != -1) {
				getPresenter().showMemberProfile(like.getUserId(), like.getUserName());
			}
		}else if (view.getTag().equals("tagItem")) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume clears the panel height and restores its visible view.
		resetPanel();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("assetId", assetId);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set before refreshData, so a details result that arrives from now on is bound and not
		// dropped.
		started = true;

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver,
				new IntentFilter("com.evrinex.login.event"));
		
		// A post dialog that outlives a recreation is found by the "postDialog" tag that
		// handleAction uses, and it is pointed back at this fragment, so a comment posted from it
		// still reaches onPostComment.
		PostDialogFragment postDialog = (PostDialogFragment) getFragmentManager().findFragmentByTag("postDialog");
		if (postDialog != null) {
			postDialog.setListener(this);
		}

		refreshData();
	}

	@Override
	public void onStop() {
		// Cleared first, so a details result in flight is dropped. Ending the collections stops
		// their callbacks from filling the lists while stopped, and onStart starts them again
		// through refreshData.
		started = false;
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
		endCollections();
		super.onStop();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// These ids are looked up in the activity's view tree, not in rootView.
		slidingPanel = (SlidingUpPanelLayout) getActivity().findViewById(GalleryResourceIds.sliding_layout);
		detailsOverlay = (RelativeLayout) getActivity().findViewById(GalleryResourceIds.cad_asset_details_overlay);
		arrowOverlay = (ViewGroup) getActivity().findViewById(GalleryResourceIds.cad_assetdetails_arrowOverlay);

		if (slidingPanel != null && detailsOverlay != null) {
			slidingPanel.setVisibleView(detailsOverlay);
		}

		if (slidingPanel != null && arrowOverlay != null) {
			slidingPanel.setDragView(arrowOverlay);
			slidingPanel.setPanelSlideListener(new PanelSlideCallback() {
				// Hit test in screen coordinates, with the left and top edges inside and the right
				// and bottom edges outside. For a view at (100, 200) that is 50 wide, x from 100
				// to 149 counts as inside.
				private Boolean isInside(View view, int x, int y) {
					int[] loc = new int[2];
					view.getLocationOnScreen(loc);
					return (x >= loc[0] && x < loc[0] + view.getWidth() && y >= loc[1] && y < loc[1]
							+ view.getHeight());
				}

				@Override
				public void onPanelSlide(View panel, float slideOffset) {
				}

				@Override
				public void onPanelCollapsed(View panel) {
					arrowImage.setImageResource(Drawables.icon_assetdetails_uparrrow);
				}

				@Override
				public void onPanelExpanded(View panel) {
					arrowImage.setImageResource(Drawables.icon_assetdetails_downarrrow);
				}

				@Override
				public void onPanelAnchored(View panel) {
				}

				// Adds the panel's screen position to the panel-relative touch point, so a panel
				// at (0, 300) and a touch at (40, 20) give (40, 320). A drag starts only inside
				// the author details view or the description, never over the edit, follow or
				// author image. If either the details view or the description is missing, no drag
				// is allowed.
				@Override
				public boolean isDragAllowed(int x, int y) {
					View detailsView = rootView.findViewById(GalleryResourceIds.cad_author_detailsPage);
					View scrollingContent = rootView
							.findViewById(GalleryResourceIds.cad_asset_details_description);
					ImageView editImageView = (ImageView) rootView.findViewById(GalleryResourceIds.cad_edit_asset);
					ImageView followImageView = (ImageView) rootView.findViewById(GalleryResourceIds.cad_follow_user);
					ImageView authorImageView = (ImageView) rootView.findViewById(GalleryResourceIds.cad_author_img);
					boolean allowDrag = false;
										
					if (detailsView != null && scrollingContent != null) {
						
						int[] locationOfSlidingView = new int[2];
						slidingPanel.getLocationOnScreen(locationOfSlidingView);
						
						int xPosition = locationOfSlidingView[0] + x;
						int yPosition = locationOfSlidingView[1] + y;

						// touches on the edit, follow and author buttons never start a drag
						Boolean disableDrag = isInside(editImageView, xPosition, yPosition)
								|| isInside(followImageView, xPosition, yPosition)
								|| isInside(authorImageView, xPosition, yPosition);
						if (!disableDrag) {
							allowDrag = isInside(detailsView, xPosition, yPosition) || isInside(scrollingContent, xPosition, yPosition);
							AppLogger.logTrace("DRAG_TESTING", " " + allowDrag);
						}
					}
					return allowDrag;
				}
			});
		}
	}

	@Override
	public void onPostCancelled() {
	}

	@Override
	public void onPostComment(String comment) {
		// Empty or null text is ignored, so nothing is posted.
		if (!TextUtils.isEmpty(comment)) {
			postComment(comment);
		}
	}

	@Override
	public void onPostDialogClosed() {
		// Hides the soft keyboard that the comment dialog may have left open.
		ConfigHelper.hideKeyboard(getActivity());
	}

	/**
	 * Code 1 opens the comment dialog under the "postDialog" tag that onStart searches for. Code 2
	 * toggles the favorite. Code 3 toggles follow only once the author id is known.
	 */
	private void handleAction(int action) {
		switch (action) {
		case 1:
			PostDialogFragment dialog = new PostDialogFragment();
			dialog.setShowsDialog(true);

			String titleText = (String) this.getActivity().getResources()
					.getString(StringIds.community_add_comment_msg);
			String buttonText = (String) this.getActivity().getResources()
					.getString(StringIds.community_post_comment_msg);

			Bundle args = new Bundle();
			args.putString("titleText", titleText);
			args.putString("buttonText", buttonText);
			dialog.setArguments(args);
			dialog.setListener(this);
			dialog.show(getFragmentManager(), "postDialog");

			trackEvent("comment dialog");
			break;
		case 2:
			toggleFavorite();
			break;
		case 3:
			if (authorId != -1) {
				toggleFollow();
			}
			break;
		}
	}
	
	/**
	 * Logs "me" or "other user" as the author, based on canDelete, before the dialog opens.
	 */
	protected void shareAsset() {
		String owner = this.canDelete ? "me" : "other user";
		logEvent("share", "author", owner);

		showShareDialog();
	}

	/**
	 * Runs after each bound details result and collection restart, as a hook for subclasses. It
	 * does nothing here.
	 */
	protected void onDetailsLoaded() {
	}

	/**
	 * Captures the host's current texture view as a bitmap and saves it as a PNG under the
	 * external cache directory. The file name carries the current millisecond time, so repeated
	 * shares write separate files, and the method returns that path.
	 */
	@Override
	public String getImagePath() {
		Bitmap thumbnail = getHostActivity().getTextureView().getBitmap();
		String imagePath = getActivity().getExternalCacheDir().getPath() + "/share"
				+ System.currentTimeMillis() + ".png";
		ImageLoader.saveThumbnail(getActivity(), thumbnail, imagePath);
		return imagePath;
	}

	@Override
	public String getShareLink() {
		return shareText;
	}

	final void updateFollowIcon() {
		if (isFollowing) {
			followButton.setImageResource(Drawables.icon_user_following);
		} else {
			followButton.setImageResource(Drawables.icon_user_follow);
		}
	}

	/**
	 * The tab's favorite image, the like button's label and its leading icon all follow
	 * isFavorite, so these three update together.
	 */
	final void updateLikeIcon() {
		if (isFavorite) {
			favoriteImage.setImageResource(Drawables.icon_user_profile_community_favorites);
			likeText.setText(StringIds.text_unlike);
			likeText.setCompoundDrawablesWithIntrinsicBounds(Drawables.icon_user_profile_community_favorites, 0, 0, 0);
		} else {
			favoriteImage.setImageResource(Drawables.icon_like_blue);		
			likeText.setText(StringIds.text_like);
			likeText.setCompoundDrawablesWithIntrinsicBounds(Drawables.icon_like_blue,0, 0, 0);
		}
	}

	final void copyShareText() {
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
				Context.CLIPBOARD_SERVICE);
		// The copied text is the asset URL, so it is null until details have been bound.
		ClipData clip = ClipData.newPlainText(getResources().getString(StringIds.text_copy_label), shareText);
		clipboard.setPrimaryClip(clip);
		ToastHelper.showMessageToast(StringIds.text_copy_toast, getActivity());
	}

	final void deleteAsset() {
		showDeleteDialog();
	}

	/**
	 * Copy is always wired. Delete is wired and shown for the owner and report for anyone else,
	 * and the other of the two keeps its visibility from the layout. Each handler closes the
	 * dialog after its action.
	 */
	private void setupActionButtons(final Dialog dialog) {
		TextView copyTextView = (TextView) dialog.findViewById(GalleryResourceIds.asset_actions_copy);
		copyTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logEvent("share", "destination", "copy");
				copyShareText();
				dialog.dismiss();
			}
		});

		if (canDelete) {
			TextView deleteTextView = (TextView) dialog.findViewById(GalleryResourceIds.asset_actions_delete);
			deleteTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnalyticsTracker.getInstance().trackEvent("delete capture", null);
					deleteAsset();
					dialog.dismiss();
				}
			});

			deleteTextView.setVisibility(View.VISIBLE);
		} else {
			TextView reportTextView = (TextView) dialog.findViewById(GalleryResourceIds.asset_actions_flag);
			reportTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reportFromMenu();
					dialog.dismiss();
				}
			});

			reportTextView.setVisibility(View.VISIBLE);
		}
	}

	final void reportFromMenu() {
		reportContent();
	}

	/**
	 * A height of 0 hides the panel's collapsed strip, and requestLayout applies it at once.
	 */
	private void resetPanel() {
		if (slidingPanel != null && detailsOverlay != null) {
			slidingPanel.setVisibleView(detailsOverlay);
			slidingPanel.setPanelHeight(0);
			slidingPanel.requestLayout();
		}
	}

	private void collapsePanel() {
		if (slidingPanel != null) {
			// Collapses the panel only when it is not collapsed already.
			if (!slidingPanel.isPanelCollapsed()) {
				slidingPanel.collapsePanel();
			}
		}
	}

	/**
	 * The request carries the asset id as a double and the auxiliary flag, under the comment
	 * sub-area. The block does not use its arguments. Each time it runs it reads the raw
	 * collection behind the handle and rebuilds the full comment list.
	 */
	private void startCommentCollection(Boolean foreground) {
		// Any running comment collection is ended and a new one is started.
		if (commentCollection != null) {
			Reflection.callFunction("ak.Gallery.endCollection", commentCollection);
			commentCollection = null;
		}

		TreeMap<String, Object> dict = new TreeMap<String, Object>();
		dict.put("assetId", (double) assetId);
		dict.put("auxiliary", true);

		Block2V commentBlock = new Block2V() {

			@SuppressWarnings("unchecked")
			@Override
			public void run(Object arg0, Object arg1) {
				// Reads the commentCollection field when the block runs, not when it was created,
				// so it gets whichever collection is current.
				Object resultArray = Reflection.callFunction(
						"ak.Gallery.getRawCollection", commentCollection);

				// A result that is not a Vector is skipped, and the list keeps what it shows.
				if (resultArray instanceof Vector<?>) {
					Vector<Object> commentArray = (Vector<Object>) resultArray;
					Vector<CommentItem> comments = new Vector<CommentItem>();
					for (int i = 0; commentArray != null && i < commentArray.size(); i++) {
						TreeMap<String, Object> curComment = (TreeMap<String, Object>) commentArray.get(i);
						// The author id arrives as a Double and is cut to an int. The row's index
						// becomes the item's position id.
						int userId = ((Double) curComment.get("commentAuthorId")).intValue();
						String userName = (String) curComment.get("commentAuthorName");
						String msg = (String) curComment.get("commentBody");
						String avatarUrl = (String) curComment.get("commentAuthorImage");
						CommentItem commentItem = new CommentItem(i, msg, userName, userId, avatarUrl);
						comments.add(commentItem);
					}
					showComments(comments);
				}
			}
		};
		commentCollection = Reflection.callFunction("ak.Gallery.startCollection", commentBlock,
				GallerySubArea.eMPCommentSubArea.getId(), dict);
	}

	/**
	 * Same pattern as the comment collection, under the favoriter sub-area. Each row's message is
	 * the favorite label string formatted with that user's name.
	 */
	private void startFavoriteCollection(Boolean foreground) {
		// Any running favorite collection is ended and a new one is started.
		if (favoriteCollection != null) {
			Reflection.callFunction("ak.Gallery.endCollection", favoriteCollection);
			favoriteCollection = null;
		}

		TreeMap<String, Object> dict = new TreeMap<String, Object>();
		dict.put("assetId", (double) assetId);
		dict.put("auxiliary", true);

		Block2V likeBlock = new Block2V() {

			@SuppressWarnings("unchecked")
			@Override
			public void run(Object arg0, Object arg1) {
				Object resultArray = Reflection.callFunction(
						"ak.Gallery.getRawCollection", favoriteCollection);

				if (resultArray instanceof Vector<?>) {
					Vector<Object> favoriteArray = (Vector<Object>) resultArray;
					Vector<LikeItem> likes = new Vector<LikeItem>();
					for (int i = 0; favoriteArray != null && i < favoriteArray.size(); i++) {
						TreeMap<String, Object> favoriteComment = (TreeMap<String, Object>) favoriteArray.get(i);
						String userName = (String) favoriteComment.get("userName");
						int userId = ((Double) favoriteComment.get("userId")).intValue();
						String likeMessage = getString(StringIds.label_user_favorite_asset, userName);
						String avatarUrl = (String) favoriteComment.get("userAvatar");
						LikeItem likeItem = new LikeItem(likeMessage, userName, userId, i, avatarUrl);
						likes.add(likeItem);
					}
					showLikes(likes);
				}
			}
		};

		favoriteCollection = Reflection.callFunction("ak.Gallery.startCollection", likeBlock,
				GallerySubArea.eMPFavoritorSubArea.getId(), dict);
	}

	/**
	 * Newlines become HTML breaks, so "a\nb" is sent as "a<br>b". On success the comment
	 * collection restarts, so the new comment appears. The keyboard is hidden right away, without
	 * waiting for the result.
	 */
	private void postComment(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			// replace newline characters in the string
			msg = msg.replace("\n", "<br>");
			Reflection.callFunction("ak.Gallery.Asset.putAssetCommentA", Double.valueOf(this.assetId), new String(msg), null,
					new Block2V() {
						@Override
						public void run(Object result, Object error) {
							if (error == null) {
								startCommentCollection(true);
							}
							System.out.println(result);

						}

					});
			ConfigHelper.hideKeyboard(getActivity());
		}
	}

	private void showComments(Vector<CommentItem> comments) {

		// An empty or null list shows the empty view and returns before the adapter is touched, so
		// any rows from an earlier update stay in the adapter.
		if ((comments == null || comments.size() == 0)) {
			View parent = rootView.findViewById(GalleryResourceIds.ac_empty);
			parent.setVisibility(View.VISIBLE);
			commentList.setEmptyView(parent);
			return;
		}
		if (getActivity() == null || commentList == null) {
			return;
		}
		// The first non-empty list creates the adapter. Later lists replace its items and call
		// notifyDataSetChanged.
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(getActivity(), LayoutIds.asset_community_comment_row_left, comments);
			commentAdapter.setImageLoader(avatarLoader);
			commentList.setAdapter(commentAdapter);
		} else {
			commentAdapter.replaceItems(comments);
			commentAdapter.notifyDataSetChanged();
		}

	}

	private void showLikes(Vector<LikeItem> likes) {
		// An empty list shows the empty view but goes on to install or refill the adapter with no
		// items. A null list returns after the empty view is shown.
		if ((likes == null || likes.size() == 0)) {
			View parent = rootView.findViewById(GalleryResourceIds.al_empty);
			parent.setVisibility(View.VISIBLE);
			likeList.setEmptyView(parent);
		}

		if (getActivity() == null || likes == null) {
			return;
		}

		if (likeAdapter == null) {
			likeAdapter = new FavoriteAdapter(getActivity(), LayoutIds.asset_community_like_layout, likes);
			likeAdapter.setImageLoader(avatarLoader);
			likeList.setAdapter(likeAdapter);
		} else {
			likeAdapter.replaceItems(likes);
		}
	}

	/**
	 * A null map changes nothing. For the owner, edit shows, follow hides and canDelete is set,
	 * and a non-public asset also loses all three tabs and their layouts. For anyone else, follow
	 * shows and its state is fetched. isFollowing is reset first, so it holds no value from an
	 * earlier author.
	 */
	private void bindAssetDetails(TreeMap<String, Object> assetDetails) {

		if (assetDetails != null) {
			String assetName = AssetMaps.getAssetName(assetDetails);
			assetNameText.setText(assetName);

			String description = AssetMaps.getAssetDescription(assetDetails);
			descriptionText.setText(description);
			authorId = AssetMaps.getArtistId(assetDetails);
			//get member info here
			loadMemberInfo(authorId);

			shareText = AssetMaps.getAssetURL(assetDetails);
			isFavorite = AssetMaps.isMemberFavorite(assetDetails);
			updateLikeIcon();
			isPublic = AssetMaps.isPublic(assetDetails);

			isFollowing = false;
			if (authorId == currentUserId) {
				editButton.setVisibility(View.VISIBLE);
				followButton.setVisibility(View.GONE);
				canDelete = true;
				if (!isPublic) {
					commentsTab.setVisibility(View.GONE);
					favoriteTab.setVisibility(View.GONE);
					tagsTab.setVisibility(View.GONE);
					commentsLayout.setVisibility(View.GONE);
					likeLayout.setVisibility(View.GONE);
					tagsLayout.setVisibility(View.GONE);
				}
			} else {
				editButton.setVisibility(View.GONE);
				followButton.setVisibility(View.VISIBLE);
				loadFollowStatus();
			}
		}
	}

	private void refreshData() {
		loadAssetDetails();
	}

	/**
	 * Ends whichever collections are live and nulls their handles, so a second call does nothing.
	 */
	private void endCollections() {
		if (commentCollection != null) {
			Reflection.callFunction("ak.Gallery.endCollection", commentCollection);
			commentCollection = null;
		}

		if (favoriteCollection != null) {
			Reflection.callFunction("ak.Gallery.endCollection", favoriteCollection);
			favoriteCollection = null;
		}
	}

	
	/**
	 * Requests the details for assetId. The callback binds them, restarts both collections and
	 * calls the onDetailsLoaded hook.
	 */
	private void loadAssetDetails() {
		TreeMap<String, Object> dict = new TreeMap<String, Object>();

		dict.put("commentsSortBy", "newest");

		Reflection.callFunction("ak.Gallery.Asset.getAssetDetailsA", Double.valueOf(this.assetId), new Block2V() {
			@SuppressWarnings("unchecked")
			@Override
			public void run(Object result, Object error) {
				// Details that arrive after onStop are dropped; the next start loads them again.
				if (!started) {
					return;
				}
				// A result that is not a TreeMap, such as a failed call's null result, keeps the
				// previous details.
				if (result instanceof TreeMap<?, ?>) {
					assetDetails = (TreeMap<String, Object>) result;
				}
				bindAssetDetails(assetDetails);

				// Both collections are restarted on every details load while started, so each
				// refresh ends and replaces the running ones.
				startCommentCollection(false);
				startFavoriteCollection(false);

				onDetailsLoaded();

			}
		});
	}

	/**
	 * Any null argument skips the event. Otherwise the event carries one key and value as JSON,
	 * and a JSON error is printed instead of thrown.
	 */
	private void logEvent(String action, String key, String value) {
		if (action == null || value == null || key == null) {
			return;
		}

		JSONObject map = new JSONObject();
		try {
			map.put(key, value);
			AnalyticsTracker.getInstance().trackEvent(action, map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void trackEvent(String action) {
		if (action != null) {
			AnalyticsTracker.getInstance().trackEvent(action, null);
		}
	}


	/**
	 * Confirming sends the flag request and closes the dialog without waiting for the result. A
	 * toast reports success or failure when the callback runs.
	 */
	private void showReportDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(StringIds.msg_alert_reportcontent_title);
		builder.setMessage(StringIds.msg_alert_reportcontent_msg);
		builder.setPositiveButton(StringIds.label_report, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Reflection.callFunction("ak.Gallery.Asset.flagAssetA", Double.valueOf(assetId), new Block2V() {
					@Override
					public void run(Object result, Object error) {
						if (error == null) {
							ToastHelper.showMessageToast(StringIds.text_flag_success_toast, getActivity());
						} else {
							ToastHelper.showMessageToast(StringIds.text_flag_failure_toast, getActivity());
						}
					}
				});
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(StringIds.label_dont_report, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void reportContent() {
		showReportDialog();
	}

	private void showShareDialog() {

		// Builds an untitled, centered dialog with a transparent background, closed by back or by
		// a touch outside, from the asset actions layout.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(layoutParams);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(LayoutIds.asset_actions_dialog);
		dialog.setCancelable(true);

		GridView gridView = (GridView) dialog.findViewById(GalleryResourceIds.asset_actions_share);

		setupActionButtons(dialog);

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
		shareIntent.setType("text/plain");

		PackageManager pm = getActivity().getPackageManager();
		// Lists the activities that accept a plain-text send with the share URL, sorted by their
		// display names so the grid order is stable.
		List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
		Collections.sort(activityList, new ResolveInfo.DisplayNameComparator(pm));

		final AppChooserAdapter adapterToAssign = new AppChooserAdapter(pm, activityList, getActivity());
		gridView.setAdapter(adapterToAssign);

		// The same intent object is reused for each tap. The tap adds the launcher category,
		// new-task flags and the chosen component, making it an explicit launch of that one
		// activity.
		final Intent originalShareIntent = shareIntent;
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();

				ResolveInfo info = (ResolveInfo) adapterToAssign.getItem(position);
				ActivityInfo activity = info.activityInfo;
				ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				originalShareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				originalShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				originalShareIntent.setComponent(name);

				startActivity(originalShareIntent);

				// The chosen activity's class name, in lower case, is logged as the share
				// destination.
				String destination = activity.name.toLowerCase();
				logEvent("share", "destination", destination);

			}
		});
		dialog.show();
	}

	private void setupShareFragment() {
		
		// Handles the report button inside the tags layout. Confirming sends the flag request with
		// the int asset id and only logs the outcome, and both buttons close the dialog.
		View.OnClickListener flagListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(v.getId() == GalleryResourceIds.flag_content) {

					new AlertDialog.Builder(getActivity())

					.setTitle(StringIds.label_report_content)
					.setMessage(StringIds.label_report_content_detail).setIcon(Drawables.icon)
					.setPositiveButton(StringIds.label_report, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Reflection.callFunction("ak.Gallery.Asset.flagAssetA", assetId, new Block2V() {
							@Override
							public void run(Object result, Object error) {
								if (error != null) {
									 
									AppLogger.logMessage("Flag", "error");
									}
									 else {
										 AppLogger.logMessage("Flag", "succeed");
									 }
							}
						});
							arg0.dismiss();
							}

					})
					.setNegativeButton(StringIds.label_dont_report, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						}
					}).setCancelable(true).create().show();

			}
			}
		};
		
		ViewUtils.setClickListener(tagsLayout, GalleryResourceIds.flag_content, flagListener);
		// The share fragment gets a layout id and share mode 2 in its arguments and uses this
		// fragment as its source. It is placed in the share holder through the child fragment
		// manager, which is why activity results are forwarded to it.
		shareFragment = new ShareFragment();

		Bundle args = new Bundle();
		args.putInt("com.123d.layoutid", LayoutIds.share_control);
		args.putInt("com.123d.sharemode", 2);
		shareFragment.setArguments(args);
		shareFragment.setSource(this);

		getChildFragmentManager().beginTransaction().replace(GalleryResourceIds.share_control_holder, shareFragment).commit();
	}

	/**
	 * Loads the name and avatar of a member
	 * 
	 * @param memberId
	 *            - id of the member
	 */
	private void loadMemberInfo(Integer memberId) {
		// Sets authorName, which the profile navigation and the follow toasts use later, and loads
		// the avatar into the author image with the default avatar as placeholder.
		Block2V callBack = new Block2V() {
			@SuppressWarnings("unchecked")
			@Override
			public void run(Object arg0, Object error) {
				TreeMap<String, Object> memberInfoResult = (TreeMap<String, Object>) arg0;
				authorName = com.evrinex.gallery.user.UserInfo.getUserName(memberInfoResult);
				authorNameText.setText(authorName);
				if (avatarLoader != null) {
					avatarLoader.loadImage(com.evrinex.gallery.user.UserInfo.getUserAvatar(memberInfoResult),
							authorImage, Drawables.icon_avatar, 1);
				}
			}
		};
		Reflection.callFunction("ak.Gallery.Member.getMemberInfoA", Double.valueOf(memberId.intValue()), callBack);
	}

	/**
	 * Gets the isFollow status of the user currently being viewed
	 */
	private void loadFollowStatus() {
		// Runs only for assets the viewer does not own. On success it enables the follow button
		// and sets isFollowing from the Boolean result, with null read as not following. On error
		// the button keeps its current enabled state.
		Block2V callBack = new Block2V() {
			@Override
			public void run(Object r, Object error) {
				// Enable the follow button
				if (error == null) {
					followEnabled = true;
					followButton.setEnabled(followEnabled);
					isFollowing = false;
					if (r != null) {
						isFollowing = (Boolean) r;
					}
					followButton.setEnabled(followEnabled);
					updateFollowIcon();
				}
			}
		};

		Reflection.callFunction("ak.Gallery.Member.isFollowingMemberA", Double.valueOf(authorId), callBack);
	}

	/**
	 * Toggles the follow status of the user currently being viewed
	 */
	private void toggleFollow() {
		// Requests the inverse of the current state and flips the local flag only on success. For
		// example, with isFollowing false it sends true, and success sets true, swaps the icon and
		// shows the "now following" toast with the author's name.
		Block2V callBack = new Block2V() {
			@Override
			public void run(Object r, Object error) {
				if (error == null) {
					isFollowing = !isFollowing;
					updateFollowIcon();
					if (isFollowing) {
						ToastHelper.showUserToast(StringIds.msg_now_following,
								Drawables.icon_user_following, authorName, getActivity());
					} else {
						ToastHelper.showUserToast(StringIds.msg_now_unfollowing,
								Drawables.icon_user_unfollow_message, authorName, getActivity());
					}
				}
			}
		};

		Reflection.callFunction("ak.Gallery.Member.toggleFollowStatusA", Double.valueOf(authorId),
				Boolean.valueOf(!isFollowing), callBack);
	}

	private void toggleFavorite() {
		AppLogger.logTrace("favoriteItem", "Do favourite for collection ID"
				+ getHostActivity().getCurrentCollection());
		// Sends the host's current collection, the asset id and the desired state, the inverse of
		// isFavorite. On success it flips the flag, updates the icons, restarts the favorite
		// collection so the list reflects the change, and tracks "favorite" or "unfavorite".
		Reflection.callFunction("ak.Gallery.Asset.toggleLikeStatusA",
				getHostActivity().getCurrentCollection(),
				Double.valueOf(assetId), Boolean.valueOf(!isFavorite), new Block1V() {
					@Override
					public void run(Object error) {
						if (error == null) {
							isFavorite = !isFavorite;
							updateLikeIcon();
							startFavoriteCollection(true);
							if (isFavorite) {
								trackEvent("favorite");
							} else {
								trackEvent("unfavorite");
							}
						}
					}
				});
	}

	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(StringIds.text_delete_catch);
		builder.setMessage(StringIds.text_delete_catch_message);
		// Confirming hands the delete to the presenter and closes the dialog. Cancel only closes
		// it.
		builder.setPositiveButton(StringIds.text_delete_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				getPresenter().deleteAsset();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(StringIds.text_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	
}
