/*
 * Shows long, centered toasts with a custom view inflated from the toast layout. Both methods
 * build the same view and toast; showUserToast fills the message, user text and image, while
 * showMessageToast sets only the message and hides the other two.
 */
package com.evrinex.gallery.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.LayoutIds;

public class ToastHelper {

	public static void showUserToast(int textId, int imageId, String value, Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(LayoutIds.toast, (ViewGroup) activity.findViewById(GalleryResourceIds.toast_layout_root));
		TextView messageView = (TextView) layout.findViewById(GalleryResourceIds.toast_message);
		// textId and imageId are resource ids, while value is literal text for the user line.
		messageView.setText(textId);
		TextView userView = (TextView) layout.findViewById(GalleryResourceIds.toast_user);
		userView.setText(value);
		ImageView imageView = (ImageView) layout.findViewById(GalleryResourceIds.toast_image);
		imageView.setImageResource(imageId);
		Toast toast = new Toast(activity.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Margins are fractions of the container size: 0 horizontally and -0.25 vertically, which
		// moves the toast a quarter of the container height off center.
		toast.setMargin(0, (float) -.25);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
	public static void showMessageToast(int textId, Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(LayoutIds.toast, (ViewGroup) activity.findViewById(GalleryResourceIds.toast_layout_root));
		TextView messageView = (TextView) layout.findViewById(GalleryResourceIds.toast_message);
		messageView.setText(textId);
		TextView userView = (TextView) layout.findViewById(GalleryResourceIds.toast_user);
		// GONE rather than INVISIBLE, so the hidden user text and image take no space and only the
		// message shows.
		userView.setVisibility(View.GONE);
		ImageView imageView = (ImageView) layout.findViewById(GalleryResourceIds.toast_image);
		imageView.setVisibility(View.GONE);
		Toast toast = new Toast(activity.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setMargin(0, (float) -.25);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
}
