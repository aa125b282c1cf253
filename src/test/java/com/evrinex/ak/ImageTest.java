/*
 * Tests conversion between Android Bitmaps and engine images, which are looked up by handle
 * through Engine.get. setUp builds one 3 x 4 bitmap with a distinct opaque colour per pixel, and
 * each test converts it and compares the result. Engine images keep their rows bottom row first,
 * so pixelsOf(handle) flips them back into bitmap order. PNG, JPEG, file save and load, and text
 * rendering all go through the application object.
 */
package com.evrinex.ak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrinex.Sculpt.CreatureApplication;
import com.evrinex.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

/** NATIVE graphics: LEGACY draws no text (round trips work in both). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {
	/**
	 * Width and height differ, so a swapped axis changes the shape and fails.
	 */
	private static final int W = 3, H = 4;
	private CreatureApplication app;
	private Bitmap bitmap;
	private int[] pixels;

	@Before
	public void setUp() {
		app = (CreatureApplication) RuntimeEnvironment.getApplication();
		app.initialize();
		pixels = new int[W * H];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = 0xff000000 | (i * 20) << 16 | (255 - i * 20) << 8 | (i * 7);
		bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, W, 0, 0, W, H);
	}

	private static int[] pixelsOf(Bitmap b) {
		int[] out = new int[b.getWidth() * b.getHeight()];
		b.getPixels(out, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return out;
	}

	/** The engine image's pixels, top row first. */
	private static int[] pixelsOf(long handle) {
		Engine.EImage e = Engine.get(handle);
		int[] out = new int[e.width * e.height];
		for (int y = 0; y < e.height; y++)
			System.arraycopy(e.rows[e.height - 1 - y], 0, out, y * e.width, e.width);
		return out;
	}

	@Test
	public void bitmapRoundTripStoresRowsBottomUp() {
		Image image = Image.createFromBitmap(bitmap);
		Engine.EImage e = Engine.get(image.getCpp());
		assertEquals(W, e.width);
		assertEquals(H, e.height);
		for (int y = 0; y < H; y++)
			assertArrayEquals("engine row " + y, Arrays.copyOfRange(pixels, (H - 1 - y) * W, (H - y) * W), e.rows[y]);
		assertArrayEquals(pixels, pixelsOf(image.copyAsBitmap()));
	}

	@Test
	public void pngDataRoundTripKeepsPixels() {
		Image image = Image.createFromBitmap(bitmap);
		byte[] png = app.createPNGData(image.getCpp());
		// A PNG file begins with byte 0x89 followed by the letters PNG.
		assertEquals((byte) 0x89, png[0]);
		assertEquals("PNG", new String(png, 1, 3));
		assertArrayEquals(pixels, pixelsOf(app.readPNGData(png)));
	}

	@Test
	public void jpegDataDecodesToTheImageSize() {
		Image image = Image.createFromBitmap(bitmap);
		byte[] jpeg = app.createJPEGData(image.getCpp(), 90);
		// JPEG is lossy: only the markers and the decoded size are checked.
		assertEquals((byte) 0xff, jpeg[0]);
		assertEquals((byte) 0xd8, jpeg[1]);
		Engine.EImage decoded = Engine.get(app.readJPEGData(jpeg));
		assertEquals(W, decoded.width);
		assertEquals(H, decoded.height);
	}

	/** LEGACY: in NATIVE, BitmapFactory.decodeFile needs --add-opens java.base/java.io on Java 17. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void savedImageLoadsBackAndFailedSaveLeavesNoFile() {
		Image image = Image.createFromBitmap(bitmap);
		File file = new File(app.getCacheDir(), "saved.png");
		assertTrue(app.saveImage(image.getCpp(), file.getPath()));
		// The file is decoded by Android itself, so this checks the bytes on disk and not just the
		// engine's own reader.
		assertArrayEquals(pixels, pixelsOf(BitmapFactory.decodeFile(file.getPath())));
		Engine.EImage loaded = Engine.get(app.loadImage(file.getPath()));
		assertEquals(W, loaded.width);
		assertEquals(H, loaded.height);

		// An engine image with a row missing fails once the file is open: the partial file goes.
		Image broken = Image.createFromBitmap(bitmap);
		// The explicit type argument is needed because get is generic and the result is used
		// directly.
		Engine.<Engine.EImage>get(broken.getCpp()).rows[1] = null;
		File failed = new File(app.getCacheDir(), "failed.png");
		assertFalse(app.saveImage(broken.getCpp(), failed.getPath()));
		// The failed save must leave no partial file behind.
		assertFalse(failed.exists());
	}

	@Test
	public void renderTextSizesTheImageToTheText() {
		Engine.EImage shortText = Engine.get(app.renderText("Hi", "sans-serif", 16));
		Engine.EImage longText = Engine.get(app.renderText("Hello, sculptor", "sans-serif", 16));
		assertTrue(shortText.width > 0 && shortText.height > 0);
		assertTrue(longText.width > shortText.width);
		// Height depends only on font and size, and width grows with the text; empty text keeps
		// the same height.
		assertEquals(shortText.height, longText.height);
		Engine.EImage emptyText = Engine.get(app.renderText("", "sans-serif", 16));
		assertEquals(shortText.height, emptyText.height);
		boolean drawn = false;
		for (int[] row : longText.rows)
			for (int p : row)
				drawn |= (p >>> 24) != 0;
		assertTrue("some text pixels are drawn", drawn);
	}
}
