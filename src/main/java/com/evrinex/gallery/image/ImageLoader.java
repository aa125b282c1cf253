/*
 * Decodes the image behind a content Uri into a Bitmap sized for a target box, optionally cutting
 * out a region and turning it by 90-degree steps. Every public loadBitmap overload ends in the
 * nine-argument one. That overload reads the image bounds first and then calls loadBitmapInternal,
 * which picks a power-of-two sample size and decodes either the whole stream or a region. The
 * result then goes to scaleBitmap for the final resize and rotation. scaleBitmap recycles its
 * input when it returns a different bitmap. A SecurityException from the content resolver and an
 * OutOfMemoryError while loading are rethrown as ImageSaveException.
 */
package com.evrinex.gallery.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.Toast;

import com.evrinex.gallery.StringIds;
import com.evrinex.utility.AppLogger;
import com.evrinex.utility.ConfigHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageLoader {
	
	/**
	 * Used whenever a caller passes null options; it is one shared static instance, so changing
	 * its fields changes every such load.
	 */
	private static LoadOptions defaultOptions = new LoadOptions();
	
	public static Bitmap loadBitmap(Context context, Uri fileUri, int maxWidth, int maxHeight) throws IOException {
		// Defaults: scaleMode 1 allows the system scaler, resizeMode 3 always resizes to the box,
		// aspect ratio is not kept and there is no rotation.
		return loadBitmap(context, fileUri, maxWidth, maxHeight, 1, 3, false, 0);
	}
	
	public static Bitmap loadBitmap(Context context, Uri fileUri, int maxWidth, int maxHeight, int scaleMode, int resizeMode, 
			boolean keepAspectRatio, int rotate) throws IOException {
		return loadBitmap(context, fileUri, maxWidth, maxHeight, null, scaleMode, resizeMode, keepAspectRatio, rotate);
	}
	
	public static Bitmap loadBitmap(Context context, Uri fileUri, int maxWidth, int maxHeight, LoadOptions options) throws IOException {
		return loadBitmap(context, fileUri, maxWidth, maxHeight, null, options);
	}
	
	public static Bitmap loadBitmap(Context context, Uri fileUri, int maxWidth, int maxHeight, Rect rect, LoadOptions options) throws IOException {
		if (options == null) {
			options = defaultOptions;
		}
		// Unpacks the options into plain arguments; note that a rect given here still needs
		// region-decoding support to take effect.
		return loadBitmap(context, fileUri, maxWidth, maxHeight, rect, options.scaleMode, options.resizeMode, options.keepAspectRatio, options.rotation);
	}
	
	public static Bitmap loadBitmap(Context context, Uri fileUri, int maxWidth, int maxHeight, Rect rect, int scaleMode, int resizeMode, 
			boolean keepAspectRatio, int rotate) throws IOException {
		
		// The Uri is opened once here just to read the bounds, and opened again for the real
		// decode.
		int[] sizes = readImageSize(context, fileUri);
		return loadBitmapInternal(context, fileUri, sizes, maxWidth, maxHeight, rect, scaleMode, resizeMode, keepAspectRatio, rotate);
	}
	
	/**
	 * Opens a fresh stream for each call and always closes it. A null decode result, meaning the
	 * data could not be decoded, becomes an IOException, so this method never returns null.
	 */
	private static Bitmap decodeStream(Context context, Uri fileUri, Options options) throws IOException {
		InputStream is = null;
		Bitmap decodedBmp = null;
		try {
			is = context.getContentResolver().openInputStream(fileUri);
			decodedBmp = BitmapFactory.decodeStream(is, null, options);
			if (decodedBmp == null) {
				throw new IOException("Cannot decode the bitmap from the input stream.");
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new ImageSaveException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		}
		return decodedBmp;
	}
	
	/**
	 * Decodes only rect from the image, with the same closing and null-to-IOException handling as
	 * decodeStream.
	 */
	private static Bitmap decodeRegion(Context context, Uri fileUri, Rect rect, Options decodeOptions) throws IOException {
		
		AppLogger.logConditional(isRegionDecodingSupported(), "This method is only applicable on build versions 2.3.3 and higher");
		
		Bitmap decodedRegionBmp = null;
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(fileUri);
			try {
				// An IOException from the region decoder is only printed here; it leaves the
				// result null, which the check below turns into a new IOException.
				decodedRegionBmp = BitmapRegionDecoder.newInstance(is, true).decodeRegion(rect, decodeOptions);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (decodedRegionBmp == null) {
				throw new IOException("Cannot decode the bitmap from the input stream.");
			} else {
				AppLogger.logObjects("Bitmap decoded with region:",rect.toShortString(),
						"sampleSize:", decodeOptions == null ? 1 : decodeOptions.inSampleSize, 
						"resultant bitmap size:", decodedRegionBmp.getWidth(), "x", decodedRegionBmp.getHeight());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new ImageSaveException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		}
		return decodedRegionBmp;
	}
	
	/**
	 * GINGERBREAD_MR1 is API level 10, the first level that has BitmapRegionDecoder.
	 */
	public static boolean isRegionDecodingSupported() {
		return ConfigHelper.getApiLevel() 
				>= android.os.Build.VERSION_CODES.GINGERBREAD_MR1;
	}
	
	/**
	 * Returns {width, height} from a bounds-only decode that reads the header without allocating
	 * pixels. If the data cannot be decoded, BitmapFactory reports -1 in these fields rather than
	 * throwing.
	 */
	public static int[] readImageSize(Context context, Uri fileUri) throws ImageSaveException, FileNotFoundException {
		InputStream is = null;
		int [] sizes = new int[2];
		try {
			is = context.getContentResolver().openInputStream(fileUri);
			Options decodeOptions = new Options();
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, decodeOptions);
			sizes[0] = decodeOptions.outWidth;
			sizes[1] = decodeOptions.outHeight;
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new ImageSaveException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		}
		
		return sizes;
	}
	
	private static Bitmap loadBitmapInternal(Context context, Uri fileUri, int[] sizes, int maxWidth, int maxHeight, 
			Rect rrect, int scaleMode, int resizeMode, 
			boolean keepAspectRatio, int rotate) throws IOException {
		AppLogger.logObjects("**********Load image start**********");
		AppLogger.logObjects("Original", sizes[0], sizes[1], "destination", maxWidth, maxHeight, "rotate", rotate);
		
		// Without region support the rect is ignored and the whole image is decoded.
		boolean loadRegion = rrect != null && isRegionDecodingSupported();
		
		// A 90 or 270 degree turn swaps the axes, so checkWidth and checkHeight are the size as it
		// will be shown; 180 keeps them.
		boolean isRotate = (rotate == 90 || rotate == 270);
		int checkWidth = 0, checkHeight = 0;
		checkWidth = (isRotate)? sizes[1] : sizes[0];
		checkHeight = (isRotate)? sizes[0] : sizes[1];
		Bitmap loadedBitmap;
		
		// Calculate the sampled size if it is possible
		int sampleSize;
		// Both limits must be positive to downsample; otherwise the branch below uses the image's
		// own size.
		if (maxWidth > 0 && maxHeight > 0) {
			if (loadRegion) {
				// When decoding a region, scale the destination size to the
				// region's share of the original image, both in the output orientation.
				int[] regionSize = new int[]{rrect.width(), rrect.height()};
				// Example: a 1000-wide image with a 200-wide region and maxWidth 500 gives
				// 500/1000*200 = 100 for the region; a share under one pixel gives 1.
				maxWidth = Math.max(1, (int)((float)maxWidth / checkWidth * regionSize[isRotate ? 1 : 0]));
				maxHeight = Math.max(1, (int)((float)maxHeight / checkHeight * regionSize[isRotate ? 0 : 1]));
				// The sample size is computed from the region's pixels against its scaled share of
				// the target, not from the whole image.
				sampleSize = computeSampleSize(regionSize, maxWidth, maxHeight, isRotate);
			} else {
				sampleSize = computeSampleSize(sizes, maxWidth, maxHeight, isRotate);
			}
		} else {
			AppLogger.log("Destination width or height for loading image are < 0");
			maxWidth = checkWidth;
			// A sampleSize of 0 fails the > 1 test below, so the image decodes at full resolution.
			maxHeight = checkHeight; // default to use the image size.
			sampleSize = 0;
		}
		
		Options decodeOptions = null;
		if (scaleMode == 0) { // Scale mode 0 decodes into a mutable ARGB_8888 bitmap.
			decodeOptions = createDecodeOptions();
		}
		// Only values above 1 are set; a null Options object decodes with BitmapFactory defaults.
		if (sampleSize > 1) {
			if (decodeOptions == null) decodeOptions = new Options();
			decodeOptions.inSampleSize = sampleSize;
		} 
		
		Bitmap bitmap;
		try {
			// The decoded bitmap goes straight into scaleBitmap, which recycles it whenever it
			// returns a new one.
			bitmap = scaleBitmap(loadRegion?
					decodeRegion(context, fileUri, rrect, decodeOptions)
					: decodeStream(context, fileUri, decodeOptions),
					maxWidth, maxHeight, scaleMode, resizeMode, keepAspectRatio, rotate);
			loadedBitmap = bitmap;
			if (bitmap.getConfig() == null && scaleMode == 0) {
				// To make sure the system default scale will always
				// deliver a mutable Bitmap with config ARGB_8888.
				AppLogger.log("Image has a null configuration");
				loadedBitmap = bitmap.copy(Config.ARGB_8888, true);
				bitmap.recycle();
			}
			
		} catch (OutOfMemoryError e) {
			// The OutOfMemoryError is wrapped as the cause, so callers can handle it as an
			// IOException.
			System.gc();
			// There is just no enough memory to finish the operation.
			throw new ImageSaveException(e);
		}

		AppLogger.logObjects("**********load image end**********");
		return loadedBitmap;
	}
	
	/**
	 * Builds the matrix from right to left in effect: move the source center to the origin, scale,
	 * rotate about the origin, then move to the output center. Example: a 200x100 source with
	 * scale 0.5, rotation 90 and a 50x100 output spans -50..50 by -25..25 after scaling and
	 * -25..25 by -50..50 after turning. Moving it by (25, 50) fills 0..50 by 0..100 exactly.
	 */
	public static Bitmap transformBitmap(Bitmap srcBmp, float scaleW, float scaleH, int bitmapWidth, int bitmapHeight, int rotate) {
		Matrix matrix = new Matrix();
		matrix.postTranslate(-srcBmp.getWidth() * 0.5f, -srcBmp.getHeight() * 0.5f);
		matrix.postScale(scaleW, scaleH);
		matrix.postRotate(rotate);
		matrix.postTranslate(bitmapWidth * 0.5f, bitmapHeight * 0.5f);
		return drawToBitmap(srcBmp, matrix, bitmapWidth, bitmapHeight);
	}
		
	/**
	 * resizeMode 3 always resizes to the box and 4 only shrinks; any other value never resizes and
	 * only rotates. Sizes are compared in the output orientation.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight, int scaleMode, int resizeMode, 
			boolean keepAspectRatio, int rotate) {
		int checkWidth = bitmap.getWidth();
		int checkHeight = bitmap.getHeight();
		boolean isRotate = (rotate == 90 || rotate == 270);
		if (isRotate) {
			checkWidth = bitmap.getHeight();
			checkHeight = bitmap.getWidth();
		}
		
		boolean scaleToFit = resizeMode == 3;
		boolean shrinkOnly = resizeMode == 4;
		boolean fixAspectRatio = keepAspectRatio;
		
		// Example: a 400x300 image, a 200x200 box and mode 4 gives needsScale, since 400 > 200.
		// With the aspect ratio kept, ratio = 1.333 and the box ratio is 1, so the result is 200
		// wide by 200/1.333 = 150 high. An image already exactly the box size never scales.
		boolean needsScale =
				(scaleToFit || shrinkOnly && (checkWidth > newWidth || checkHeight > newHeight))
				&& (checkWidth != newWidth || checkHeight != newHeight);
		
		float scaleFinalW = checkWidth, scaleFinalH = checkHeight;
		if (needsScale) {
			if (!fixAspectRatio) {
				scaleFinalW = newWidth;
				scaleFinalH = newHeight;
			} else {
				float ratio = checkWidth * 1.0f / checkHeight;
				if ((newWidth * 1.0f / newHeight)  < ratio) {
					scaleFinalW = newWidth;
					scaleFinalH = scaleFinalW / ratio;
				} else {
					scaleFinalH = newHeight;
					scaleFinalW = scaleFinalH * ratio;
				}
			}
		}
		
		// Any multiple of 360, including 0, counts as no rotation.
		boolean rotateForExport = (rotate % 360 != 0);
		Bitmap newBitmap;
		// There are three paths: the fast system scaler when only scaling is needed and scaleMode
		// is not 0; the input returned unchanged when nothing is needed; and otherwise a filtered
		// matrix draw into a new ARGB_8888 bitmap, which also handles every rotation and scaleMode
		// 0.
		if (!rotateForExport && needsScale && scaleMode != 0) {
			AppLogger.logObjects("System default scale from", 
					checkWidth, checkHeight,
					"to", scaleFinalW, scaleFinalH);
			newBitmap = Bitmap.createScaledBitmap(bitmap, (int)scaleFinalW, (int)scaleFinalH, true);
		} else if (!rotateForExport && !needsScale) {
			AppLogger.logObjects("Image", checkWidth, checkHeight,
					"destination", newWidth, newHeight, 
					"No need to scale or rotate.");
			newBitmap = bitmap;
		} else {
			// These factors are in the output orientation; without scaling they are both 1 and
			// only the turn applies.
			float scaleW = (float)scaleFinalW / checkWidth;
			float scaleH = (float)scaleFinalH / checkHeight;
			AppLogger.logObjects("High quality scale from",
					checkWidth, checkHeight,
					"to", (int)scaleFinalW, (int)scaleFinalH, 
					"scaleW", scaleW, "scaleH", scaleH,
					"rotate", rotate);
			// The scale applies before the turn, on the source's axes, so a turned image swaps them.
			newBitmap = transformBitmap(bitmap,	isRotate ? scaleH : scaleW, isRotate ? scaleW : scaleH, (int)scaleFinalW, (int)scaleFinalH, rotate);
		}
		
		// The input is recycled only when a new bitmap was made; otherwise the caller gets back
		// the same object.
		if (newBitmap != bitmap) {
			bitmap.recycle();
		}
		
		return newBitmap;
	}
	
	public static Bitmap drawToBitmap(Bitmap srcBmp, Matrix matrix, int toWidth, int toHeight) {
		return drawWithMatrix(srcBmp, matrix, toWidth, toHeight, 255);
	}
	
	/**
	 * Always allocates a new ARGB_8888 bitmap of toWidth x toHeight; pixels the transformed source
	 * does not cover stay transparent. alpha (0 to 255) fades the whole draw, and drawToBitmap
	 * passes 255 for an opaque copy.
	 */
	public static Bitmap drawWithMatrix(Bitmap srcBmp, Matrix matrix, int toWidth, int toHeight, int alpha) {
		if (srcBmp == null)
			throw new IllegalArgumentException("Source image should not be null.");
		Bitmap newBmp = Bitmap.createBitmap(toWidth, toHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(newBmp);
		canvas.setMatrix(matrix);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha);
		canvas.drawBitmap(srcBmp, 0, 0, paint);
		return newBmp;
	}
	
	
	
	/**
	 * Halves both sides together while either is at least twice its target, so the result is a
	 * power of two. Example: 4000x3000 against 1000x1000 gives 2000x1500 at 2, then 1000x750 at 4,
	 * and stops at 4. Callers pass positive targets, which the loop needs to end.
	 */
	private static int computeSampleSize(int[] srcSize, int maxWidth, int maxHeight, boolean isRotate) {
		
		AppLogger.logConditional(maxWidth > 0, "Destination image width should > 0");
		AppLogger.logConditional(maxHeight > 0, "Destination image height should > 0");
		
		int w = 0, h = 0, newW, newH, sampleSize = 1;
		w = (isRotate)? srcSize[1] : srcSize[0];
		h = (isRotate)? srcSize[0] : srcSize[1];
		
		newW = w;
		newH = h;
		while (newW >= maxWidth * 2 || newH >= maxHeight * 2) {
			newW /= 2;
			newH /= 2;
			sampleSize *= 2;
		}
		
		if (sampleSize > 1) {
			AppLogger.logObjects("Down sample from", srcSize[0], srcSize[1], 
					"to", newW, newH);
		}
		
		return sampleSize;
	}
	
	/**
	 * Gives scaleMode 0 for a mutable ARGB_8888 decode with matrix drawing, resizeMode 4 so the
	 * image only shrinks, and the metadata's rotation, or 0 when metadata is null. keepAspectRatio
	 * is not set here.
	 */
	public static LoadOptions loadOptionsFor(ImageMetadata metadata) {
		LoadOptions options = new LoadOptions();
		options.scaleMode = 0;
		options.rotation = (metadata != null)? metadata.getRotation() : 0;
	    options.resizeMode = 4;
		return options;
	}
	
	/**
	 * Deletes any existing file at the path and writes the bitmap as PNG. PNG is lossless, so the
	 * quality value 80 has no effect. A failure to open the file shows a toast with the error.
	 */
	public static void saveThumbnail(Context context, Bitmap bitmap, String file) {
		File th = new File(file);
		if (th != null && th.exists()) {
			th.delete();
		}
		
		OutputStream tos = null;
		try {
			tos = new FileOutputStream(file);
			bitmap.compress(CompressFormat.PNG, 80, tos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(context, context.getString(StringIds.error_fail_generate_thumbnail)+":"+e.getMessage(), Toast.LENGTH_LONG).show();
		} finally {
			if (tos != null) {
				try {
					tos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	private static Options createDecodeOptions() {
		Options decodeOptions = new Options();		
		decodeOptions.inDither = false;
		// inScaled false turns off density scaling, so the decoded pixel size depends only on
		// inSampleSize.
		decodeOptions.inScaled = false;
		// Mutable decoding is only available since API 11.
		if (ConfigHelper.getApiLevel() >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			decodeOptions.inMutable = true;
		}
		decodeOptions.inPreferredConfig = Config.ARGB_8888;
		
		return decodeOptions;
	}
}
