/*
 * Wraps a native image handle and copies pixels between it and Android Bitmaps one row at a time,
 * flipping rows vertically in both directions so that a round trip keeps the orientation. Each
 * factory registers a Destructor with the Application, which holds only the handle and releases it
 * through m_phantomRefs.
 */
package com.evrinex.ak;

import android.graphics.Bitmap;

public class Image {
	private long m_cpp;

	private Image() {
		m_cpp = 0;
	}

	private native static long allocateImg(int width, int height);

	public static Image createFromBitmap(Bitmap aBitmap) {
		return createFromBitmap(aBitmap, true);
	}

	public static Image createFromBitmap(Bitmap aBitmap, boolean aKeepRatio) {
		Image img = null;
		// A null bitmap gives a null Image and allocates nothing.
		if (aBitmap != null) {
			img = new Image();
			int width = aBitmap.getWidth();
			int height = aBitmap.getHeight();
			img.m_cpp = allocateImg(width, height);

			// One row buffer is reused for every row.
			int pixels[] = new int[width];
			for (int y = 0; y < height; y++) {
				aBitmap.getPixels(pixels, 0, width, 0, y, width, 1);
				// The rows are flipped, e.g. with height 4, bitmap row 0 is written to native row
				// 3.
				img.writeRow(img.m_cpp, height - y - 1, pixels, aKeepRatio);
			}

			Image.Destructor t = new Image.Destructor(img.m_cpp);
			Application.getInstance().addDestructor(img, t);
		}

		return img;
	}

	public static Image createFromInternal(long aCppImage) {
		Image image = new Image();
		// Stores whatever handle setImg returns for the given native image.
		image.m_cpp = setImg(aCppImage);
		Image.Destructor t = new Image.Destructor(image.m_cpp);
		Application.getInstance().addDestructor(image, t);

		return image;
	}

	public static Image createFromRObject(long aRObject) {
		Image image = new Image();
		image.m_cpp = setImgByRObject(aRObject);
		Image.Destructor t = new Image.Destructor(image.m_cpp);
		Application.getInstance().addDestructor(image, t);

		return image;
	}

	private native int getHeight(long cpp_image);

	private native int getWidth(long cpp_image);

	private native void readRow(long cpp_image, int row, int[] pixels_row);

	private native static long setImg(long aCppImage);

	private native static long setImgByRObject(long aRObject);

	private native static void releaseImg(long cpp_image);

	/**
	 * Releases a native image. It holds only the handle, so the Image it belongs to can still be
	 * collected.
	 */
	static class Destructor implements IDestructible {
		private final long m_cpp;

		Destructor(long cpp) {
			m_cpp = cpp;
		}

		@Override
		public void destroy() {
			releaseImg(m_cpp);
		}
	}

	private native void writeRow(long cpp_image, int row, int pixels_row[],
			boolean aKeepRatio);

	/**
	 * Creates a Bitmap from an internal Image
	 */
	public Bitmap copyAsBitmap() {
		// Builds an ARGB_8888 bitmap, and rows read back with the same flip undo the flip made in
		// createFromBitmap.
		int width = getWidth();
		int height = getHeight();
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		int[] pixels = new int[width];
		for (int y = 0; y < height; y++) {
			readRow(m_cpp, y, pixels);
			b.setPixels(pixels, 0, width, 0, height - y - 1, width, 1);
		}

		return b;
	}

	public long getCpp() {
		return m_cpp;
	}

	public int getHeight() {
		return getHeight(m_cpp);
	}

	public int getWidth() {
		return getWidth(m_cpp);
	}
}
