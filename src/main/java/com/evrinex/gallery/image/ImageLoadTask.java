/*
 * Loads a picked image off the UI thread and turns it, plus a 100x100 thumbnail, into Image
 * objects. It hands both to the function registered as ak.NativeUI.imagePickerCB. The constructor
 * shows the activity's modal overlay. doInBackground decodes and converts, and onPostExecute calls
 * the callback and dismisses the overlay with a success or error label. The images field is the
 * only state passed from the background step to the UI step; it stays null if decoding throws an
 * IOException.
 */
package com.evrinex.gallery.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.evrinex.ak.Context;
import com.evrinex.ak.Image;
import com.evrinex.ak.Registry;
import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.StringIds;

import java.io.IOException;
import java.util.TreeMap;

class ImageLoadTask extends AsyncTask<Uri, Void, Void> {

	private GalleryActivity activity;
	private TreeMap<String, Image> images;
	
	public ImageLoadTask(GalleryActivity activity) {
		this.activity = activity;
		this.activity.getModalOverlay().show(
						this.activity.getString(StringIds.label_load_image), 0);
	}
	
	@Override
	protected Void doInBackground(Uri... params) {
		// Only the first Uri is used; any others are ignored.
		Uri imageUri = params[0];
		ImageMetadata metadata = new ImageMetadata(activity, imageUri);
		
		try {
			// Load the image and build its thumbnail.
			Bitmap rawBmp = ImageLoader.loadBitmap(activity, imageUri, -1, -1, ImageLoader.loadOptionsFor(metadata));
			Bitmap thumbnail = BitmapScaler.createThumbnail(rawBmp, 100, 100);
			Image rawImage = Image.createFromBitmap(rawBmp);
			Image thumbImg = Image.createFromBitmap(thumbnail);
			// The map is created only after both conversions succeed, so a failure above leaves
			// images null.
			images = new TreeMap<String, Image>();
			images.put("image", rawImage);
			images.put("thumbnail", thumbImg);
			// Both bitmaps are released right after conversion, so nothing after this point may
			// draw from them.
			rawBmp.recycle();
			thumbnail.recycle();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// The callback runs with an AppOnly context.
        Context defaultCtx = new Context();
        defaultCtx.create(Context.Mode.AppOnly);
		
		// Pass the loaded images to the registered callback.
		Registry.callFunction("ak.NativeUI.imagePickerCB", images);
		defaultCtx.destroy();
		// The dismiss label depends only on whether the map was built, and 300 is passed as the
		// second argument.
		this.activity.getModalOverlay().dismiss(
				this.activity.getString(images != null ? StringIds.label_load_image_succeed : StringIds.error_general_error),
				300);
		// Dropping the reference keeps the finished task from holding on to the activity.
		activity = null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// For a cancelled task onPostExecute does not run, so the activity reference is dropped
		// here.
		activity = null;
	}
	
	
}
