/*
 * Runs Robolectric tests with native graphics that check avatar loading, image rotation metadata,
 * banner web pages and bitmap region scaling. Before each test a local HTTP server starts on the
 * loopback address, and it is stopped after each test. The server returns one generated 7×5 PNG
 * for any path ending in .png and a fixed HTML snippet for any other path. It counts requests per
 * path so tests can tell a cache hit from a new fetch. A polling helper drains the main looper
 * while background threads work, and temporary files give the metadata and bitmap tests real JPEG
 * and PNG inputs.
 */
package com.evrinex.gallery.image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evrinex.Sculpt.R;
import com.evrinex.gallery.WebViewLoader;
import com.evrinex.media.loader.AvatarLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** AvatarLoader, ImageMetadata and WebViewLoader against files and an HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest {
	/** The only drawable in src/main/res; Drawables.icon_avatar has no resource there. */
	private static final int PLACEHOLDER = R.drawable.ic_launcher;
	/**
	 * The page the banner loader is expected to switch to when the remote page can't be fetched.
	 */
	private static final String FALLBACK = "file:///android_asset/www/defaultBanner/index.html";

	/**
	 * Files made by write are created fresh for each test and removed afterwards.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Filled by the server handler on its own threads, so it is a concurrent map; a count of 1 for
	 * a path proves later loads came from a cache.
	 */
	private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
	private HttpServer server;
	private String base;
	private byte[] png;

	@Before
	public void startServer() throws IOException {
		// A 7×5 image of one opaque colour, so a test can recognise it by width 7 and by any pixel
		// reading 0xff3366cc.
		Bitmap served = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
		served.eraseColor(0xff3366cc);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		served.compress(Bitmap.CompressFormat.PNG, 100, out);
		png = out.toByteArray();
		// Port 0 lets the system pick a free port, which is read back after start to build base.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// Counted before replying, so the stale-load wait below sees the path as soon as the
			// request arrives.
			requests.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
			byte[] body = path.endsWith(".png") ? png : "<p>banner</p>".getBytes(StandardCharsets.UTF_8);
			// The exact length is declared, so closing the stream after writing the body completes
			// the response.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// A delay of 0 shuts the server down at once, freeing its port between tests.
		server.stop(0);
	}

	@Test
	public void avatarShowsThePlaceholderThenTheImageAndTheCacheOutlivesRecreation() throws Exception {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = controller.get();
		AvatarLoader loader = new AvatarLoader(activity);
		loader.initCache(activity.getSupportFragmentManager(), activity);
		ImageView view = new ImageView(activity);
		String url = base + "/avatar.png";
		// Right after the call the view shows the placeholder, checked by the resource id the
		// drawable was created from.
		loader.loadImage(url, view, PLACEHOLDER, 1);
		assertEquals(PLACEHOLDER, shadowOf(view.getDrawable()).getCreatedFromResId());
		// A width of 7 identifies the served PNG rather than the placeholder.
		idleUntil(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 7);
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(0xff3366cc, shown.getPixel(3, 2));

		// A view given a cached URL while its older load runs keeps the cached image.
		ImageView reused = new ImageView(activity);
		// The view starts an uncached load and is then given the already loaded URL. It must show
		// the cached bitmap at once and keep it after the older fetch reaches the server and the
		// looper drains.
		loader.loadImage(base + "/stale.png", reused, PLACEHOLDER, 1);
		loader.loadImage(url, reused, PLACEHOLDER, 1);
		assertSame(shown, ((BitmapDrawable) reused.getDrawable()).getBitmap());
		idleUntil(() -> requests.containsKey("/stale.png"));
		// Gives the stale fetch time to finish and post its result before the looper is drained.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, ((BitmapDrawable) reused.getDrawable()).getBitmap());

		// The recreated activity is a new object, yet a new loader returns the same bitmap
		// instance without a second request.
		controller.recreate();
		FragmentActivity recreated = controller.get();
		assertNotSame(activity, recreated);
		AvatarLoader again = new AvatarLoader(recreated);
		again.initCache(recreated.getSupportFragmentManager(), recreated);
		ImageView second = new ImageView(recreated);
		again.loadImage(url, second, PLACEHOLDER, 1);
		assertSame(shown, ((BitmapDrawable) second.getDrawable()).getBitmap());
		assertEquals(1, requests.get("/avatar.png").get());
	}

	@Test
	public void rotationComesFromTheExifOrientationAndIsZeroWithoutIt() throws Exception {
		File jpeg = write("photo.jpg", Bitmap.CompressFormat.JPEG);
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		// Writes ROTATE_90 into the JPEG so a rotation of 90 is expected; the PNG without
		// orientation and the missing file both give 0.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		assertEquals(90, new ImageMetadata(activity, Uri.fromFile(jpeg)).getRotation());
		assertEquals(0, new ImageMetadata(activity, Uri.fromFile(write("plain.png", Bitmap.CompressFormat.PNG))).getRotation());
		assertEquals(0, new ImageMetadata(activity, Uri.fromFile(new File(tmp.getRoot(), "missing.jpg"))).getRotation());
	}

	@Test
	public void bannerFallsBackWhenTheRemotePageFailsAndLoadsEachWebViewOnce() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Binding and then closing a socket leaves a loopback port with nothing listening, so the
		// connection fails and the fallback must load.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = closed.getLocalPort();
		closed.close();
		WebView failing = new WebView(activity);
		new WebViewLoader("http://127.0.0.1:" + port + "/banner", FALLBACK).load(failing);
		idleUntil(() -> FALLBACK.equals(shadowOf(failing).getLastLoadedUrl()));

		WebViewLoader loader = new WebViewLoader(base + "/banner", FALLBACK);
		WebView webView = new WebView(activity);
		// Called twice before the fetch completes and once after; one request for /banner shows
		// repeated calls on the same WebView don't fetch again.
		loader.load(webView);
		loader.load(webView);
		idleUntil(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
		loader.load(webView);
		assertEquals("<p>banner</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
		assertEquals(base + "/banner", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
		// The page arrives through loadDataWithBaseURL with the remote URL as base, never through
		// loadUrl.
		assertNull(shadowOf(webView).getLastLoadedUrl());
		assertEquals(1, requests.get("/banner").get());
	}

	@Test
	public void aRegionOrATurnedStretchLoadsToTheSizeAsked() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Uri wide = Uri.fromFile(write("wide.png", Bitmap.CompressFormat.PNG, 40, 20));
		// A corner far smaller than the image, asked at a small size, still loads.
		Bitmap[] corner = new Bitmap[1];
		// A daemon thread joined for at most 5 s turns a load that never returns into a failed
		// assertion instead of a hung test.
		Thread load = new Thread(() -> {
			try {
				corner[0] = ImageLoader.loadBitmap(activity, wide, 10, 10, new Rect(0, 0, 2, 2), 1, 3, false, 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		load.setDaemon(true);
		load.start();
		load.join(5000);
		assertNotNull("the corner loads", corner[0]);
		// A strip of the image turned upright comes out upright at the size asked.
		Bitmap strip = ImageLoader.loadBitmap(activity, wide, 20, 40, new Rect(0, 0, 40, 10), 1, 3, false, 90);
		assertEquals(Arrays.asList(10, 40), Arrays.asList(strip.getWidth(), strip.getHeight()));
		// Turned and stretched, the image fills the square.
		Bitmap square = ImageLoader.scaleBitmap(BitmapFactory.decodeFile(wide.getPath()), 10, 10, 0, 3, false, 90);
		assertEquals(Arrays.asList(255, 255), Arrays.asList(Color.alpha(square.getPixel(1, 5)), Color.alpha(square.getPixel(8, 5))));
	}

	private File write(String name, Bitmap.CompressFormat format) throws IOException {
		// 8×6 is used wherever the test doesn't depend on the size.
		return write(name, format, 8, 6);
	}

	private File write(String name, Bitmap.CompressFormat format, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff808080);
		File file = tmp.newFile(name);
		try (OutputStream out = new FileOutputStream(file)) {
			// If compress returned false the file would stay empty, so the test stops here.
			assertTrue(bitmap.compress(format, 90, out));
		}
		return file;
	}

	/** Lets the background threads work and runs what they post to the main looper, for at most 5 s. */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms and drains the main looper each time, so results posted by background
		// threads run on the test thread.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more after the loop, so running out of time fails with "timed out" instead
		// of passing.
		assertTrue("timed out", done.getAsBoolean());
	}
}
