/*
 * Starts the camera or a content picker when the registered ak.NativeUI.presentImagePicker
 * function is called, then loads the result in a background ImageLoadTask. registerImagePicker
 * must run first so that calls reach this class. The activity must then pass its activity results
 * to handleActivityResult, which reacts only to the two request codes below. A camera image is
 * read back from StorageUtility.getCameraUri, the same Uri given as EXTRA_OUTPUT; an album image
 * comes from the result intent's data.
 */
package com.evrinex.gallery.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.evrinex.ak.IFunction;
import com.evrinex.ak.Registry;
import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.StringIds;
import com.evrinex.utility.AsyncTaskUtils;

public class ImagePicker {
	
	/**
	 * These codes tell the two results apart in handleActivityResult; results with any other code
	 * are left for the caller.
	 */
	private static final int REQ_CAMERA_CAPTURE = 62450;
	private static final int REQ_IMAGE_BROWSE = 62449;
	
	public static void registerImagePicker(final Activity activity) {
		Registry.setValue("ak.NativeUI.presentImagePicker", new IFunction() {
			
			@Override
			public Object callback(int argCount, Object[] args) {
				// The source string is read from args[1]. Only "camera" and "album" act, and any
				// other value does nothing and returns null.
				String source = (String) args[1];
				if (source.equals("camera")) {
					startCamera(activity);
				} else if (source.equals("album")) {
					startGalleryPicker(activity);
				} else {
					// Unknown source.
				}
				return null;
			}
		});
	}
	
	private static void loadPickedImage(GalleryActivity activity, Uri imageUri) {
		ImageLoadTask loadTask = new ImageLoadTask(activity);
		AsyncTaskUtils.executeTask(loadTask, new Uri[]{imageUri});
	}
	
	/**
	 * Returns true only for RESULT_OK with one of the two request codes; a cancelled or unrelated
	 * result returns false so the caller can handle it.
	 */
	public static boolean handleActivityResult(GalleryActivity activity, int requestCode, int resultCode, Intent data) {
		boolean processed = false;
		if (resultCode == Activity.RESULT_OK &&
				(requestCode == REQ_CAMERA_CAPTURE || requestCode == REQ_IMAGE_BROWSE)) {
			if (requestCode == REQ_CAMERA_CAPTURE) {
				Uri imageUri = StorageUtility.getCameraUri();
				loadPickedImage(activity, imageUri);
			} else {
				// For a content picker the chosen image's Uri is the intent's data.
				Uri imageUri = data.getData();
				loadPickedImage(activity, imageUri);
			}
			processed = true;
		}
		return processed;
	}
	
	public static void startCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// setFlags replaces any existing flags; this one lets the camera app write to the output
		// Uri.
		intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, StorageUtility.getCameraUri());
		
		try {
			// Any exception, such as having no app that handles the intent, ends in a toast
			// instead of a crash.
			activity.startActivityForResult(intent, REQ_CAMERA_CAPTURE);
		} catch (Exception e) {
			// TODO, catch specific exceptions.
			Toast.makeText(activity, StringIds.no_camera_app, Toast.LENGTH_LONG).show();
		}
	}
	
	public static void startGalleryPicker(Activity activity) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		// The MIME filter limits the picker to images.
		photoPickerIntent.setType("image/*");
		
		try {
			activity.startActivityForResult(photoPickerIntent, REQ_IMAGE_BROWSE);
		} catch (Exception e) {
			// TODO catch specific exceptions.
			Toast.makeText(activity, StringIds.no_photo_gallery_app, Toast.LENGTH_LONG).show();
		}
	}

}
