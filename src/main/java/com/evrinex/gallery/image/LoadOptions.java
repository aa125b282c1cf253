package com.evrinex.gallery.image;

/**
 * How ImageLoader decodes an image. The defaults are those of the plain loadBitmap overload:
 * the system scaler, always scale to fit, no kept aspect ratio and no rotation.
 */
public class LoadOptions {
	/**
	 * 0 decodes into a mutable ARGB_8888 bitmap and scales on a canvas; any other value uses the
	 * system scaler when there is no rotation.
	 */
	public int scaleMode = 1;
	/**
	 * 3 always scales to the target size; 4 only shrinks images larger than it.
	 */
	public int resizeMode = 3;
	public boolean keepAspectRatio = false;
	/**
	 * Clockwise rotation in degrees: 0, 90, 180 or 270.
	 */
	public int rotation = 0;

	/**
	 * Every field is public; callers change the defaults after construction.
	 */
	public LoadOptions() {
	}
}
