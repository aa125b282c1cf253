/*
 * Scales a bitmap into a new ARGB_8888 bitmap of exactly the requested size. It either fits the
 * whole source inside that size or center-crops the source to fill it. scaleBitmap creates the
 * canvas, takes the source and destination rectangles from one of two private helpers, and draws
 * with bitmap filtering. The source bitmap is only read here and is not recycled.
 */
package com.evrinex.gallery.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapScaler {

	/**
	 * Passes keepAspectRatio false, so a thumbnail always fills its full size by center-cropping
	 * rather than leaving transparent bars.
	 */
	public static Bitmap createThumbnail(Bitmap srcBmp, int thumbWidth, int thumbHeight) {
		return scaleBitmap(srcBmp, thumbWidth, thumbHeight, false);
	}

	/**
	 * With keepAspectRatio true, the whole source fits inside the target and the uncovered area
	 * stays transparent; with it false, the source is center-cropped to fill the target.
	 */
	public static Bitmap scaleBitmap(Bitmap srcBmp, int newWidth, int newHeight, boolean keepAspectRatio) {
		Bitmap bitmap;
		if (keepAspectRatio) {
			bitmap = Bitmap.createBitmap(newWidth, newHeight, Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
	        // Only the destination rectangle shrinks here; the full source is drawn into it, and
	        // the pixels outside it keep the zero (transparent) contents of the new bitmap.
	        Rect destinationRect = fitRectInside(srcBmp.getWidth(), srcBmp.getHeight(), newWidth, newHeight);
	        Rect sourceRect = new Rect(0, 0, srcBmp.getWidth(), srcBmp.getHeight());
	        Paint paint = new Paint();
	        paint.setFilterBitmap(true);
	        canvas.drawBitmap(srcBmp, sourceRect, destinationRect, paint);
		} else {
			bitmap = Bitmap.createBitmap(newWidth, newHeight, Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
	        // Here the source rectangle shrinks instead, and it is stretched over the whole
	        // target, so no transparent area remains.
	        Rect sourceRect = cropRectCentered(srcBmp.getWidth(), srcBmp.getHeight(), newWidth, newHeight);
	        Rect destinationRect = new Rect(0, 0, newWidth, newHeight);
	        Paint paint = new Paint();
	        paint.setFilterBitmap(true);
	        canvas.drawBitmap(srcBmp, sourceRect, destinationRect, paint);
		}
		
		return bitmap;
	}
	
	/**
	 * Returns the centered rectangle, in target coordinates, where the source lands when scaled to
	 * fit. Example: a 400x200 source into 100x100 fails the test (40000 < 20000 is false), so it
	 * fits by width: scaleHeight = 200*100/400 = 50, top = (100-50)/2 = 25, and the result is (0,
	 * 25, 100, 75).
	 */
	private static Rect fitRectInside(int width, int height, int destWidth, int destHeight) {
		Rect fitRect = new Rect();
		int scaleWidth, scaleHeight;
		// Cross-multiplying compares width/height with destWidth/destHeight without a division;
		// true means the source is relatively taller than the target.
		if (width * destHeight < height * destWidth) {
			// The ratio of source image is higher, so fit by height.
			scaleWidth = (int)((width * destHeight) * 1.0f / height);
    		scaleHeight = destHeight;
    		fitRect.left = (destWidth - scaleWidth) / 2;
    		fitRect.top = 0;
    		fitRect.bottom = scaleHeight;
    		fitRect.right = fitRect.left + scaleWidth;
		} else {
			// Fit by width.
			scaleHeight = (int)((height * destWidth) * 1.0f / width);
    		scaleWidth = destWidth;
    		fitRect.left = 0;
    		fitRect.top = (destHeight - scaleHeight) / 2;
    		fitRect.bottom = fitRect.top + scaleHeight;
    		fitRect.right = destWidth;
		}
		return fitRect;
	}
	
	/**
	 * Returns the centered part of the source, in source pixels, that has the target's aspect
	 * ratio. Example: a 400x200 source for 100x100 takes the first branch (40000 > 20000):
	 * boundCropWidth = 100 / (100/200) = 200, left = (400-200)/2 = 100, and the crop is (100, 0,
	 * 300, 200).
	 */
	private static Rect cropRectCentered(int width, int height, int destWidth, int destHeight) {
		Rect cropRect = new Rect();
		int cropWidth, cropHeight;
		if (width * destHeight > height * destWidth) {
			// The ratio of the source image is larger, fit by height.
			cropWidth = destWidth;
			cropHeight = destHeight;
			// Works out to destWidth * height / destHeight: the source width that matches the
			// target ratio at full source height.
			float boundCropWidth = cropWidth / (cropHeight * 1.0f / height);
			cropRect.left = (int) ((width - boundCropWidth) / 2.0f);
			cropRect.top = 0;
			cropRect.bottom = height;
			// Mirroring left keeps the crop symmetric, so an odd leftover pixel shows up only
			// through truncation of left.
			cropRect.right = width - cropRect.left;
		} else {
			cropWidth = destWidth;
			cropHeight = destHeight;
			// Likewise destHeight * width / destWidth: the source height that matches the target
			// ratio at full source width.
			float boundCropHeight = cropHeight / (cropWidth * 1.0f / width);
			cropRect.left = 0;
			cropRect.top = (int) ((height - boundCropHeight) / 2.0f);
			cropRect.bottom = height - cropRect.top;
			cropRect.right = width;
		}
		return cropRect;
	}
}
