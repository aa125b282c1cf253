/*
 * Shows one asset's detail screen, hosting a child fragment in the content area chosen by mode:
 * the asset card, an edit form, or an approval form. The GL container and the content layout move
 * between the plain main layout and a sliding panel, and only the card mode uses the panel with
 * sliding enabled. The asset id, mode, project id and model file id come from arguments, are
 * overridden by saved state, and are saved again with the instance state. While the view exists
 * the action bar is hidden and the engine shows the asset full screen; closing or destroying the
 * view undoes both.
 */
package com.evrinex.gallery.assetcard;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrinex.ak.Block2V;
import com.evrinex.ak.Context;
import com.evrinex.ak.Reflection;
import com.evrinex.ak.Registry;
import com.evrinex.gallery.assets.AssetMaps;
import com.evrinex.gallery.BaseGalleryFragment;
import com.evrinex.gallery.GalleryContext;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.image.ImageLoader;
import com.evrinex.utility.ui.CropOverlayView;
import com.evrinex.utility.ui.SlidingUpPanelLayout;

import java.util.TreeMap;

public class AssetDetailFragment extends BaseGalleryFragment 
														implements AssetDetailPresenter{
	/**
	 * The current child mode, saved and restored as 'mode'. It stays 0 unless arguments or saved
	 * state set it.
	 */
	protected int mode = 0;
	protected int assetId = -1;
	private String projectId = "";
	/**
	 * Set only when the card is shown; activity results are forwarded to it.
	 */
	private AssetCardFragment currentContentFragment;	
	private String modelFileId;
	private TreeMap<String, Object> assetData;
	private ViewGroup mainLayout;
	private SlidingUpPanelLayout slidingLayout;
	private FrameLayout glLayout;
	private LinearLayout slidingContentLayout;
	private CropOverlayView cropOverlay = null;
    @Override
    protected int getLayoutResId() {
        return LayoutIds.asset_detail_layout;
    }  
    
	/**
	 * Both views are removed from both parents first, because a view that still has a parent
	 * cannot be added to another and addView would throw. Nothing happens if either parent was not
	 * found.
	 */
	private void attachToSlidingPanel() {
		if (slidingLayout != null && mainLayout != null) {
			mainLayout.removeView(glLayout);
			mainLayout.removeView(slidingContentLayout);
			slidingLayout.removeView(glLayout);
			slidingLayout.removeView(slidingContentLayout);
			// The GL view is sized to fill the parent and aligned to the top; the content keeps
			// its own height and is aligned to the bottom.
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			glLayout.setLayoutParams(l);

			l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			slidingContentLayout.setLayoutParams(l);

			slidingLayout.addView(glLayout);
			slidingLayout.addView(slidingContentLayout);
			slidingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirrors attachToSlidingPanel, with the same removals and layout rules, but the views go into
	 * the main layout and the panel is hidden.
	 */
	private void attachToMainLayout() {
		if (slidingLayout != null && mainLayout != null) {
			slidingLayout.removeView(glLayout);
			slidingLayout.removeView(slidingContentLayout);
			mainLayout.removeView(glLayout);
			mainLayout.removeView(slidingContentLayout);
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			glLayout.setLayoutParams(l);

			l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			slidingContentLayout.setLayoutParams(l);

			mainLayout.addView(glLayout);
			mainLayout.addView(slidingContentLayout);
			slidingLayout.setVisibility(View.GONE);
		}
	}

	// 0: model card, 1: edit info, 2: approval
    @Override
    public void setMode(int mode, Object data) {
    	// The mode is stored even when it matches no case, and in that case the content is left as
    	// it is.
    	this.mode = mode;
		switch(mode) {
		case 0:
			showModelFragment();
			break;
		case 1:
			showAssetInfo(data);
			break;
		case 2:
			showProjectFragment();
			break;
		default:
			break;
		}
	}
    
	@Override
	public void showMemberProfile(int memberId, String memberName) {
		getGalleryHost().showMemberProfile(memberName, memberId, false);
	}
	
	protected void showAssetInfo(Object data) {
		attachToMainLayout();
		// Data is expected to be the asset's TreeMap. With null, as passed from onViewCreated, the
		// form gets only the asset id; Bundle(1) only sets the initial capacity, so the extra
		// entries still fit.
		TreeMap<String, Object> assetMap = null;
		if(data != null){
			assetMap = (TreeMap<String, Object>) data;
		}
		Bundle bundle = new Bundle(1);
		bundle.putInt("assetId", assetId);
		if(assetMap != null)
		{
			bundle.putString("assetName", AssetMaps.getAssetName(assetMap));
			bundle.putString("assetDesc", AssetMaps.getAssetDescription(assetMap));
			bundle.putString("assetTags", AssetMaps.getAssetKeywords(assetMap));
			bundle.putString("assetURL", AssetMaps.getAssetURL(assetMap));
			bundle.putBoolean("isPublic", AssetMaps.isPublic(assetMap));
		}
		Fragment fragment = new AssetEditFragment();
		((AssetEditFragment)fragment).setPresenter(this);
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragment.setArguments(bundle);
		fragmentTransaction.replace(GalleryResourceIds.ad_content_layout, fragment).commit();		
		// Sliding is off for the edit form, as for approval; only the card enables it.
		if (slidingLayout != null) {
			slidingLayout.setSlidingEnabled(false);
		}
	}
	
	public void setAssetData(TreeMap<String, Object> data) {
		assetData = data;
	}
	
	/**
	 * Subclasses may return another card, but it must still be an AssetCardFragment, since
	 * showModelFragment casts it.
	 */
	protected AssetCardFragment createModelFragment() {
		return new AssetCardFragment();
	}
	
	/**
	 * Must run before setMode, since both attach methods and the crop calls use these fields; the
	 * crop overlay starts hidden.
	 */
	protected void bindViews(View root) {
		mainLayout = (ViewGroup) root.findViewById(GalleryResourceIds.ad_main_layout);
		slidingLayout = (SlidingUpPanelLayout) root.findViewById(GalleryResourceIds.sliding_layout);
		glLayout = (FrameLayout) root.findViewById(GalleryResourceIds.ad_asset_gl_layout);
		slidingContentLayout = (LinearLayout) root.findViewById(GalleryResourceIds.ad_content_layout);
		cropOverlay =  (CropOverlayView)root.findViewById(GalleryResourceIds.ad_cropOverlayView);
		cropOverlay.setVisibility(View.GONE);
		root.findViewById(GalleryResourceIds.ad_back_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onBackClicked(view);
			}
		});
	}
	
	public void onBackClicked(View view) {
		closeDetail();
	}
	
	/**
	 * Shows the action bar again, since onViewCreated hid it, then lets the activity handle back
	 * to leave the screen.
	 */
	public void closeDetail() {
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
			actionBar.show();
		}
		getActivity().onBackPressed();
	}
	
	private void showModelFragment() {
		attachToSlidingPanel();
		
		Bundle bundle = new Bundle(1);
		bundle.putInt("assetId", assetId);
		bundle.putString("modelFileId", modelFileId);
		Fragment fragment = createModelFragment();
		((AssetCardFragment)fragment).setPresenter(this);
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragment.setArguments(bundle);
		fragmentTransaction.replace(GalleryResourceIds.ad_content_layout, fragment).commit();
		currentContentFragment = (AssetCardFragment) fragment;
		
		if (slidingLayout != null) {
			slidingLayout.setSlidingEnabled(true);
		}
	}
	
	private void showProjectFragment() {
		attachToMainLayout();
		
		Bundle bundle = new Bundle(1);
		bundle.putInt("assetId", assetId);
		bundle.putString("BundleProjectID", projectId);
		Fragment fragment = new AssetApproveFragment();
		((AssetApproveFragment)fragment).setPresenter(this);
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragment.setArguments(bundle);
		fragmentTransaction.replace(GalleryResourceIds.ad_content_layout, fragment).commit();
		if (slidingLayout != null) {
			slidingLayout.setSlidingEnabled(false);
		}
	}
	
	@Override
	public void hideCropOverlay() {
		if(cropOverlay != null){
			cropOverlay.setVisibility(View.GONE);	
		} 
	}
	
	@Override
	public void showCropOverlay() {
		if(cropOverlay != null){
			cropOverlay.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public Rect getCropRect() {
		if(cropOverlay != null) {
			return cropOverlay.getBoundingRect();
		}
		return null;
	}

	@Override
	public void refreshView() {
		getGalleryHost().clearCollection();

	}
	
	/**
	 * Asks the engine to delete the asset; once it has, the galleries load again without it and
	 * the screen closes. A null second argument means success, as for the other asset calls.
	 */
	@Override
	public void deleteAsset() {
		Reflection.callFunction("ak.Gallery.Asset.deleteAssetA", Double.valueOf(assetId), new Block2V() {
			@Override
			public void run(Object result, Object error) {
				// getActivity is checked because the reply can arrive after the fragment has left
				// its activity, and closeDetail needs the activity.
				if (error == null && getActivity() != null) {
					refreshView();
					closeDetail();
				}
			}
		});
	}

	@Override
	public void onDetailsViewCreated() {
	}

	@Override
	public Bitmap getGlViewBitmap() {
		return getGalleryHost().getTextureView().getBitmap();
	}
	
	@Override
	public TreeMap<String, Object> getFullScreenCameraMap()
	{
		TreeMap<String, Object> cameraMap = new TreeMap<String, Object>();
		// Uses the engine's full-screen camera when it returns one; otherwise it falls back to the
		// camera entry of the default scene settings.
		cameraMap = (TreeMap<String, Object>) Registry.callFunction("ak.HomeScreen.getFullScreenCamera");
		if(cameraMap == null)
		{
			cameraMap = (TreeMap<String, Object>) AssetMaps.defaultSceneSettings().get("camera");
		}
		return cameraMap;
	}
	
    private void showFullScreenBolt() {
        // Runs in the gallery context with mode ConstWithRedraw, passing the current collection
        // and the asset id as a double, the same numeric type deleteAsset sends.
        GalleryContext.runInContext(new Runnable() {
            @Override
            public void run() {
                Registry.callFunction("ak.HomeScreen.showFullScreenBolt", getGalleryHost()
                        .getCurrentCollection(), (double) assetId, null);
            }
        }, Context.Mode.ConstWithRedraw);
    }
    
    private void hideFullScreenBolt() {
        GalleryContext.runInContext(new Runnable() {
            @Override
            public void run() {
                Registry.callFunction("ak.HomeScreen.hideFullScreenBolt");
            }
        }, Context.Mode.ConstWithRedraw);
    }
    
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach the card fragment only after showModelFragment has set it; until mode 0
		// has been shown this field is null.
		if (currentContentFragment != null) {
			currentContentFragment.onActivityResult(requestCode, resultCode, data);
		}		
	}
	
	@Override
	public void onDestroyView() {
		// Undoes the two effects of onViewCreated: the hidden action bar and the engine's
		// full-screen asset.
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
			actionBar.show();
		}
		hideFullScreenBolt();
		super.onDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys ('assetID', and 'userData' for the project id) differ from the argument keys,
		// and onViewCreated reads them back under these exact names, so renaming one side alone
		// breaks restore.
		outState.putInt("mode", mode);
		outState.putInt("assetID", assetId);
		outState.putString("userData", projectId);
		outState.putString("modelFileId", modelFileId);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        bindViews(view);
		// Precedence is field default, then arguments, then saved state. Example: arguments give
		// bundle_mode 1, but if mode was 0 when state was saved, the saved 0 wins and the card is
		// shown.
		int modeToSet = mode;
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("assetId")) {
				assetId = bundle.getInt("assetId");
			}
			if (bundle.containsKey("bundle_mode")) {
				modeToSet = bundle.getInt("bundle_mode");
			}
			if(bundle.containsKey("BundleProjectID")) {
				projectId = bundle.getString("BundleProjectID");
			}
			if(bundle.containsKey("modelFileId")) {
				modelFileId = bundle.getString("modelFileId");
			}
		}
		// Saved state replaces every value read from arguments, since onSaveInstanceState writes
		// all four keys.
		if (savedInstanceState != null) {
			modeToSet = savedInstanceState.getInt("mode");
			assetId = savedInstanceState.getInt("assetID");
			projectId = savedInstanceState.getString("userData");
			modelFileId = savedInstanceState.getString("modelFileId");
		}
		// Data is null here, so a restored edit mode opens the form without name, description or
		// tags.
		setMode(modeToSet, null);
		showFullScreenBolt();
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}
	
	public String saveShareImage() {
		Bitmap bitmap = getGalleryActivity().getTextureView().getBitmap();
		// The name includes the current time in milliseconds, so each share writes a new PNG in
		// the external cache directory; for example, time 1234 gives share1234.png.
		String path = getActivity().getExternalCacheDir().getPath() + "/share" + System.currentTimeMillis() + ".png";
		ImageLoader.saveThumbnail(getActivity(), bitmap, path);
		return path;
	}
}
