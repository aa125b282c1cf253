/*
 * Shows the signed-in user's own gallery. It adds the stored user id and name to gallery requests,
 * sizes the header, and picks the banner according to session state. It also handles an avatar
 * photo returned from a picker: the image is re-encoded as a JPEG temp file and handed to the
 * engine's avatar upload, whose success callback refreshes a LocalContent banner. A local
 * broadcast receiver, live only between onStart and onStop, rebuilds the banner when a login event
 * arrives.
 */
package com.evrinex.gallery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.evrinex.ak.Block1V;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.gallery.fragments.BaseHeaderFragment;
import com.evrinex.gallery.fragments.LocalContent;
import com.evrinex.gallery.fragments.LoginBannerFragment;
import com.evrinex.gallery.image.FileLogger;
import com.evrinex.gallery.image.ImageLoader;
import com.evrinex.gallery.image.ImageMetadata;
import com.evrinex.gallery.user.MarketplacePreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TreeMap;

public class UserFragment extends GalleryBaseFragment {

	@Override
	protected int getLayoutResId() {
		return LayoutIds.user_content_frame;
	}
	
	@Override
	protected void addRequestArguments(TreeMap<String, Object> arguments) {
		// The parent's arguments go in first, so userId and userName overwrite any same keys it
		// set. The TreeMap iterates keys in sorted order, not insertion order.
		super.addRequestArguments(arguments);
		arguments.put("userId", MarketplacePreferences.getUserId(getActivity()));
		arguments.put("userName", MarketplacePreferences.getUserName(getActivity()));
	}
	
	@Override
	protected void measureHeaders(String transition) {
		int transitionHeight=0;
		// Only these views get the extra status-bar strip, and 'local' gets it only when a session
		// exists. Example: a strip of 24 px, user info of 200 px and a menu list of 48 px give a
		// headerHeight of 272; any other transition gives 248.
		if ("followers".equals(transition)
				|| "following".equals(transition)
				|| ("local".equals(transition) && MarketplacePreferences.hasSession(getActivity())) 
				|| "user assets private".equals(transition)) {
			transitionHeight = getResources().getDimensionPixelSize(Dimens.menu_status_bar_height);	
		}
		headerHeight = transitionHeight + getResources().getDimensionPixelSize(Dimens.head_user_info)
				+ getResources().getDimensionPixelSize(Dimens.menu_list_height);
		landscapeHeaderHeight = transitionHeight + getResources().getDimensionPixelSize(Dimens.head_user_info_landscape)
				+ getResources().getDimensionPixelSize(Dimens.menu_list_height_landscape);
	}
	
	@Override
	protected String getDefaultGalleryType() {
		return "local";
	}
	
	@Override
	protected BaseHeaderFragment createBannerFragment() {
		// Checked each time a banner is created, so the choice follows the session at that moment:
		// signed-in users get LocalContent, others get the login prompt.
		if (MarketplacePreferences.hasSession(getActivity())) {
			return new LocalContent();
		}
		return new LoginBannerFragment();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 3889: photo picked for the avatar
		if (requestCode == 3889 && resultCode == Activity.RESULT_OK) {
			Uri selectedImage = data.getData();
			TreeMap<String, Object> params = new TreeMap<String, Object>();
			//Construct parameters and upload avatar image
			try {
				ImageMetadata meta = new ImageMetadata(getActivity(), selectedImage);
				// The bitmap is loaded with options built from the image metadata, then written as
				// a fresh JPEG at quality 85, so the upload sends a JPEG file whatever format was
				// picked.
				Bitmap tempBitmap = ImageLoader.loadBitmap(getActivity(), selectedImage, -1, -1, ImageLoader.loadOptionsFor(meta));
				File cameraFile = File.createTempFile("avatar_uploading_", ".jpg");				
				FileOutputStream fos = new FileOutputStream(cameraFile);
				tempBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
				fos.close();
				params.put("uploadFileSource", cameraFile.getPath());
				// The first callback receives two numeric values and only logs them when both are
				// present. The second receives null on success, which refreshes the avatar if the
				// banner is a LocalContent. Otherwise it receives an error, which shows a toast
				// only while the fragment still has an activity.
				Reflection.callFunction("ak.Gallery.Member.performAvatarUploadA", MarketplacePreferences.getUserId(getActivity()),params, new Block2V() {
                    @Override
                    public void run(Object c, Object t) {
                        if (c != null && t != null) {
                        	FileLogger.logTagged("Avatar", "c:" + ((Double)c).doubleValue() + " t:" + ((Double) t).doubleValue());
                        }
                    }
                }, new Block1V() {
                    @Override
                    public void run(Object s) {
                        if (s == null) {
                        	FileLogger.logTagged("Avatar", "uploading secceed");
                        	if(bannerFragment != null && bannerFragment instanceof LocalContent){
                        		((LocalContent)bannerFragment).refreshAvatar();
                        	}
                        } else if (getActivity() != null) {
                        	Toast.makeText(getActivity(), StringIds.error_general_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
			} catch (Exception e) {
				// A failure while reading, re-encoding or writing the image lands here before the
				// upload call is reached, and the user sees the general error.
				e.printStackTrace();
				Toast.makeText(getActivity(), StringIds.error_general_error, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Registered in onStart and unregistered in onStop, so it reacts to login events only while
	 * the fragment is started.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuild the banner after a login event.
			setupBanner(null);
			restoreScrollPosition(getGalleryHost().getCurrentCollection());
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Re-read on every start, so a login or logout that happened while the fragment was
		// stopped is picked up.
		userName = MarketplacePreferences.getUserName(getActivity());
		userId = MarketplacePreferences.getUserId(getActivity());		
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver, 
				new IntentFilter("com.evrinex.login.event"));
	}
	
	@Override
	public void onStop() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
		super.onStop();
	}
}
