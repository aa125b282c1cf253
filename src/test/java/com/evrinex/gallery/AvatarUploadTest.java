/*
 * Tests the avatar flow in the member's own gallery header. A loopback HTTP server serves a 7 x 5
 * PNG: NEW_COLOR for /new.png and OLD_COLOR for every other path. A registered member-info
 * function answers with info whose avatar URL points at avatarPath on that server, and it records
 * each member id asked for. The test opens the header and taps the avatar. It answers the pick
 * with an EXIF-rotated JPEG and captures the upload call. It then drives that call's progress and
 * completion callbacks and checks the reload, the error toasts, and that an unreadable picture is
 * never uploaded.
 */
package com.evrinex.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import com.evrinex.Sculpt.MainActivity;
import com.evrinex.ak.IFunction;
import com.evrinex.ak.Registry;
import com.evrinex.gallery.user.MarketplacePreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** The own gallery's header: a new avatar picked from the album is uploaded and the header shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarUploadTest {
	/**
	 * Both are opaque, so avatarShows can compare pixel (3, 2), which lies inside the 7 x 5 image,
	 * exactly.
	 */
	private static final int OLD_COLOR = 0xffcc6633, NEW_COLOR = 0xff33cc66;

	private HttpServer server;
	private String base;
	private MainActivity activity;
	/** The avatar the member info names: the one before the upload, then the uploaded one. */
	private volatile String avatarPath = "/old.png";
	/**
	 * Synchronized because the member-info function may run on another thread than the test.
	 */
	private final List<Object> memberIds = Collections.synchronizedList(new ArrayList<>());

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			Bitmap avatar = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
			avatar.eraseColor(ex.getRequestURI().getPath().equals("/new.png") ? NEW_COLOR : OLD_COLOR);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			avatar.compress(Bitmap.CompressFormat.PNG, 100, png);
			ex.sendResponseHeaders(200, png.size());
			try (OutputStream os = ex.getResponseBody()) {
				png.writeTo(os);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Records args[0] as the requested member id, then calls the callback in args[1] at once
		// with the info and a null second value, returning that callback's result.
		Registry.setValue("ak.Gallery.Member.getMemberInfoA", (IFunction) (n, args) -> {
			memberIds.add(args[0]);
			// userId is a double (7.0), and the upload assertion expects the same value.
			TreeMap<String, Object> info = new TreeMap<>(Map.of("userId", 7.0, "userName", "Me",
					"userDescription", "Own words", "userAvatar", base + avatarPath));
			return ((IFunction) args[1]).callback(2, new Object[] { info, null });
		});
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private boolean avatarShows(int color) {
		ImageView avatar = activity.findViewById(GalleryResourceIds.avatar);
		// False until the view exists and holds a bitmap, so idleUntil can poll it safely.
		return avatar != null && avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(3, 2) == color;
	}

	/** A 40 x 20 photo, red on the left and blue on the right, that EXIF says to turn 90 degrees clockwise. */
	private static byte[] albumPhoto() throws IOException {
		Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// Columns 0 to 19 are red and 20 to 39 stay blue.
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 20; y++)
				photo.setPixel(x, y, Color.RED);
		File file = new File(context().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		// Only the tag changes; the stored pixels stay 40 x 20, so an upright result proves the
		// tag was applied.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		return Files.readAllBytes(file.toPath());
	}

	private static boolean near(int color, int expected) {
		// The tolerance is 40 per channel because JPEG compression shifts colours.
		return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
				&& Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
	}

	@Test
	public void aNewAvatarFromTheAlbumIsUploadedUprightAndTheHeaderReloadsIt() throws Exception {
		MarketplacePreferences.setSession("session-1", context());
		MarketplacePreferences.setUserId(7, context());
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home menu item opens the gallery whose header shows the avatar.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idleUntil(() -> avatarShows(OLD_COLOR));

		// The avatar tap asks the album for a picture.
		assertTrue(activity.findViewById(GalleryResourceIds.avatar).performClick());
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(pick);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// The activity must use this request code; receiveResult below answers the same pick.
		assertEquals(3889, pick.requestCode);

		Uri picked = Uri.parse("content://media/external/images/media/77");
		byte[] photo = albumPhoto();
		// Opening this uri through the content resolver yields the photo bytes.
		shadowOf(context().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(photo));
		List<Object[]> uploads = new ArrayList<>();
		List<Bitmap> uploaded = new ArrayList<>();
		// Registered before the result arrives so the upload call is captured: args[0] is the
		// member id, args[1] a map with the upload file path, args[2] a progress callback and
		// args[3] a completion callback.
		Registry.setValue("ak.Gallery.Member.performAvatarUploadA", (IFunction) (n, args) -> {
			uploads.add(args);
			// Decoded at once, in case the upload file does not outlive the call.
			uploaded.add(BitmapFactory.decodeFile((String) ((Map<?, ?>) args[1]).get("uploadFileSource")));
			return null;
		});
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowLooper.idleMainLooper();

		assertEquals(1, uploads.size());
		assertEquals(7.0, uploads.get(0)[0]);
		Bitmap sent = uploaded.get(0);
		assertNotNull("the upload file is a JPEG", sent);
		// Turned upright: 20 x 40, the photo's left (red) now on top.
		assertEquals(20, sent.getWidth());
		assertEquals(40, sent.getHeight());
		assertTrue(near(sent.getPixel(10, 5), Color.RED));
		// Turning 40 x 20 a quarter clockwise gives 20 x 40, with the red left half on top: (10,
		// 5) is red and (10, 34) is blue.
		assertTrue(near(sent.getPixel(10, 34), Color.BLUE));

		// The engine reports progress, then success; the header reloads the member's new avatar.
		memberIds.clear();
		// From now on the member info names the new avatar.
		avatarPath = "/new.png";
		((IFunction) uploads.get(0)[2]).callback(2, new Object[] { 0.5, 1.0 });
		((IFunction) uploads.get(0)[2]).callback(2, new Object[] { 1.0, 1.0 });
		// Progress reports alone must not trigger a reload.
		assertTrue(memberIds.isEmpty());
		((IFunction) uploads.get(0)[3]).callback(1, new Object[] { null });
		idleUntil(() -> avatarShows(NEW_COLOR));
		// Exactly one reload, for member 7.
		assertEquals(Collections.singletonList(7.0), memberIds);

		// A failed upload, and a picture that can't be read, are told.
		((IFunction) uploads.get(0)[3]).callback(1, new Object[] { "upload failed" });
		assertEquals(activity.getString(StringIds.error_general_error), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Uri unreadable = Uri.parse("content://media/external/images/media/78");
		// Three bytes cannot be decoded as an image.
		shadowOf(context().getContentResolver()).registerInputStreamSupplier(unreadable, () -> new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(unreadable));
		ShadowLooper.idleMainLooper();
		// The unreadable picture adds no second upload.
		assertEquals(1, uploads.size());
		assertEquals(activity.getString(StringIds.error_general_error), ShadowToast.getTextOfLatestToast());
	}

	/** Lets the background threads work and runs what they post to the main looper, for at most 5 s. */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Checks every 10 ms until done or until 5000 ms have passed, running posted main-looper
		// tasks in between.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// One final check, so a timeout fails here.
		assertTrue("timed out", done.getAsBoolean());
	}
}
