package com.evrinex.utility;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class BitmapUtils {

	/**
	 * The part of the bitmap inside the rectangle, which is first clipped to the bitmap.
	 */
	public static Bitmap crop(Bitmap bitmap, Rect rect) {
		Rect area = new Rect(rect);
		// intersect clips area in place; false means the rectangle misses the bitmap, so null is
		// returned.
		if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()))
			return null;
		return Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
	}
}
