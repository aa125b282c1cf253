package com.evrinex.gallery.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.evrinex.utility.ConfigHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Facts about a picked image that decoding needs, read once when it is created. Unreadable data
 * gives the defaults and nothing is thrown.
 */
public class ImageMetadata {

	private int rotation = 0;

	public ImageMetadata(Context context, Uri uri) {
		if (uri == null) {
			return;
		}
		int exifOrientation = readExifOrientation(context, uri);
		// EXIF comes first; MediaStore is asked only for content Uris with no EXIF orientation,
		// and any other case keeps 0.
		if (exifOrientation != ExifInterface.ORIENTATION_UNDEFINED) {
			rotation = toDegrees(exifOrientation);
		} else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			rotation = readMediaStoreOrientation(context, uri);
		}
	}

	/**
	 * The clockwise rotation in degrees (0, 90, 180 or 270) that shows the image upright; 0 when
	 * it is not known.
	 */
	public int getRotation() {
		return rotation;
	}

	/**
	 * Returns ORIENTATION_UNDEFINED when the image has no EXIF orientation or cannot be read.
	 * A content Uri's stream can be read for EXIF only from API 24.
	 */
	private static int readExifOrientation(Context context, Uri uri) {
		String scheme = uri.getScheme();
		InputStream is = null;
		try {
			ExifInterface exif = null;
			// A Uri with no scheme is read as a plain file path.
			if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
				if (uri.getPath() != null) {
					exif = new ExifInterface(uri.getPath());
				}
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme) && ConfigHelper.getApiLevel() >= 24) {
				is = context.getContentResolver().openInputStream(uri);
				if (is != null) {
					exif = new ExifInterface(is);
				}
			}
			if (exif != null) {
				return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			// A SecurityException or a malformed file must not stop the image from loading.
			e.printStackTrace();
		} finally {
			// The stream is opened in this method, so it is closed here on every path, including
			// after an exception.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ExifInterface.ORIENTATION_UNDEFINED;
	}

	/**
	 * MediaStore keeps the orientation in degrees; providers without that column give 0.
	 */
	private static int readMediaStoreOrientation(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
			if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
				// Normalizes into 0 to 359, e.g. -90 gives 270 and 450 gives 90.
				return ((cursor.getInt(0) % 360) + 360) % 360;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// No row, a null value or a failed query all give 0.
		return 0;
	}

	/**
	 * Only the plain rotations are mapped; mirrored orientations give 0, since ImageLoader does not
	 * flip.
	 */
	private static int toDegrees(int exifOrientation) {
		switch (exifOrientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			// Covers NORMAL, UNDEFINED, the mirrored values and anything unknown.
			return 0;
		}
	}
}
