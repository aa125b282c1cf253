/*
 * Checks the start-from-a-form flow: create-new in the gallery opens the entrance, a type button
 * opens the picker, and the picker shows that type's forms as a carousel of catalog thumbnails.
 * setUp registers functions under the engine's names that answer a fixed form list per type and an
 * 8x8 solid bitmap per form. Each bitmap's color comes from THUMBNAIL_COLORS by form filename, so
 * reading its center pixel back tells which form an image shows. Every catalog read is logged with
 * the open contexts, and tapping the centered form ends in the workspace.
 */
package com.evrinex.Sculpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.Sculpt.fragments.WorkspaceFragment;
import com.evrinex.Sculpt.startform.StartFormFragment;
import com.evrinex.Sculpt.startform.StartFormSelectionFragment;
import com.evrinex.Sculpt.startform.StartFormLayout;
import com.evrinex.ak.IFunction;
import com.evrinex.ak.Registry;
import com.evrinex.engine.Engine;
import com.evrinex.gallery.GalleryResourceIds;
import com.evrinex.gallery.SearchGalleryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/** Starting from a form: the type buttons, the carousel of the type's forms, and choosing one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFormTest {
	/**
	 * One distinct color per form filename, so the carousel's order can be checked by color alone.
	 */
	private static final Map<String, Integer> THUMBNAIL_COLORS = Map.of("Biped", 0xff112233, "Quadruped", 0xff445566,
			"Head", 0xff778899, "Bust", 0xffaabbcc, "Seated", 0xffddeeff);
	private final List<String> calls = Launch.calls();
	private MainActivity activity;

	@Before
	public void setUp() {
		Launch.keepAnalyticsLocal();
		Launch.eulaAccepted();
		activity = Launch.start().get();
		// The engine's start forms by type, and their thumbnails from the catalog.
		Registry.setValue("ak.StartForms.getFormData", (IFunction) (count, args) -> new TreeMap<>(Map.of(
				"skeleton", List.of(form("Biped", "Biped Skeleton"), form("Quadruped", "Four Legs")),
				"sculpt", List.of(form("Head", "Head"), form("Bust", "Bust")),
				"pose", List.of(form("Seated", "Seated Figure")))));
		// args[1] is the form filename, as in the log "thumbnail[Forms, Biped]"; a filename
		// missing from THUMBNAIL_COLORS unboxes null and throws.
		Registry.setValue("akUI::readThumbnailFromCatalog", (IFunction) (count, args) -> {
			calls.add("thumbnail" + Arrays.toString(args) + " in " + Engine.openContexts);
			// An 8x8 bitmap, so pixel (4, 4) read by thumbnails() lies inside it.
			Bitmap thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			thumbnail.eraseColor(THUMBNAIL_COLORS.get(args[1]));
			return thumbnail;
		});
	}

	@After
	public void tearDown() {
		Launch.stopAnalytics();
	}

	private static Map<String, Object> form(String filename, String title) {
		// The id is the lower-cased filename, for example "Biped" becomes "biped".
		return Map.of("filename", filename, "titleName", title, "id", filename.toLowerCase());
	}

	private Fragment content() {
		return activity.getSupportFragmentManager().findFragmentByTag("GALLERY_ACTIVITY_CONTENT_FRAGMENT");
	}

	private String text(int id) {
		return ((TextView) content().getView().findViewById(id)).getText().toString();
	}

	private ViewGroup carousel() {
		// The carousel is the first child of the container inside the StartFormLayout list.
		StartFormLayout list = content().getView().findViewById(R.id.item_list);
		return (ViewGroup) ((ViewGroup) list.findViewById(R.id.container)).getChildAt(0);
	}

	/** The thumbnails' colors, in carousel order. */
	private List<Integer> thumbnails() {
		List<Integer> colors = new ArrayList<>();
		for (int i = 0; i < carousel().getChildCount(); i++)
			colors.add(((BitmapDrawable) ((ImageView) carousel().getChildAt(i)).getDrawable()).getBitmap().getPixel(4, 4));
		return colors;
	}

	/** Create new in the gallery's toolbar opens the entrance, where the type is chosen. */
	private void chooseType(int button) {
		// Every step asserts that the click was handled and the expected fragment replaced the
		// content, so a broken transition fails where it happens.
		assertTrue(content().getView().findViewById(GalleryResourceIds.create_new).performClick());
		Launch.idle();
		assertTrue(content() instanceof StartFormFragment);
		assertTrue(content().getView().findViewById(button).performClick());
		Launch.idle();
		assertTrue(content() instanceof StartFormSelectionFragment);
	}

	@Test
	public void eachTypeButtonOpensThePickerWithThatTypesFormsAndThumbnails() {
		// Skeleton shows its two forms in data order, labels the first, and reads one catalog
		// thumbnail per form inside context 0.
		chooseType(R.id.skeleton);
		assertEquals(activity.getString(R.string.label_build_from_scratch_back), text(GalleryResourceIds.home));
		assertEquals(activity.getString(R.string.label_pick_to_start), text(GalleryResourceIds.title));
		assertEquals("Biped Skeleton", text(R.id.label_name));
		assertEquals(Arrays.asList(0xff112233, 0xff445566), thumbnails());
		assertEquals(Arrays.asList("thumbnail[Forms, Biped] in [0]", "thumbnail[Forms, Quadruped] in [0]"), calls);
		backToTheGallery();

		// The paint button shows the forms listed under "sculpt".
		chooseType(R.id.paint);
		assertEquals(activity.getString(R.string.label_ready_paint_back), text(GalleryResourceIds.home));
		assertEquals("Head", text(R.id.label_name));
		assertEquals(Arrays.asList(0xff778899, 0xffaabbcc), thumbnails());
		backToTheGallery();

		chooseType(R.id.pose);
		assertEquals(activity.getString(R.string.label_ready_to_pose_back), text(GalleryResourceIds.home));
		assertEquals("Seated Figure", text(R.id.label_name));
		// The pose list has one form, so the carousel holds a single thumbnail.
		assertEquals(Arrays.asList(0xffddeeff), thumbnails());
	}

	/** Back from the picker returns to the entrance, and from there to the gallery. */
	private void backToTheGallery() {
		// The first back goes from the picker to the entrance and the second to the gallery; both
		// are checked.
		activity.onBackPressed();
		Launch.idle();
		assertTrue(content() instanceof StartFormFragment);
		activity.onBackPressed();
		Launch.idle();
		assertTrue(content() instanceof SearchGalleryFragment);
	}

	private void touch(View view, int action, float x, float y, long downTime) {
		// Every event of one gesture shares downTime, while eventTime is the current uptime; the
		// event is recycled after dispatch.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void swipingToAFormAndTappingItLoadsItInTheWorkspace() {
		chooseType(R.id.skeleton);
		// Cleared so that only the load caused by the tap is compared.
		calls.clear();
		Launch.answer("loadDocument", calls, null);
		ViewGroup carousel = carousel();
		// The gesture runs through the carousel's vertical middle, around its horizontal center.
		float y = carousel.getHeight() / 2f, center = carousel.getWidth() / 2f;
		long down = SystemClock.uptimeMillis();
		// A fast swipe to the left moves on to the next form.
		touch(carousel, MotionEvent.ACTION_DOWN, center + 200, y, down);
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
		touch(carousel, MotionEvent.ACTION_MOVE, center, y, down);
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
		touch(carousel, MotionEvent.ACTION_UP, center - 200, y, down);
		// One second of looper time lets the carousel settle on the next form, "Four Legs".
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals("Four Legs", text(R.id.label_name));

		down = SystemClock.uptimeMillis();
		// Down and up at the same point with one downTime make a tap on the centered form.
		touch(carousel, MotionEvent.ACTION_DOWN, center, y, down);
		touch(carousel, MotionEvent.ACTION_UP, center, y, down);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// MainActivity's ak.NativeUI.loadWithDialog opened the chosen form, with the gallery as
		// the back link that the entrance was given.
		assertTrue(content() instanceof WorkspaceFragment);
		// The workspace gets the chosen form's filename, the carousel's second form.
		assertEquals("Quadruped", content().getArguments().getString("com.123d.file"));
		assertEquals(activity.getString(R.string.label_gallery_community), text(GalleryResourceIds.home));
		// A form loads with first argument 0.0, while WorkspaceTest shows 1.0 for a file path.
		assertEquals(Arrays.asList("loadDocument[0.0, Quadruped]"), calls);
	}
}
