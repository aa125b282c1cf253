/*
 * Measures and lays out three custom views under Robolectric and checks the geometry they derive.
 * The crop overlay places a square of a fixed dimension, centred across and set high in portrait,
 * and centred both ways in landscape. The gallery menu list sizes each item's content to a fixed
 * item width. The keyboard layout scrolls by the part of the screen below the window's visible
 * frame, measured from the layout's own top in the window.
 */
package com.evrinex.utility.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrinex.gallery.Dimens;
import com.evrinex.gallery.ui.GalleryMenuList;
import com.evrinex.resourceids.DimenIds;
import com.evrinex.resourceids.IntegerIds;
import com.evrinex.utility.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class UtilityLayoutTest {
	private static void measure(View view, int width, int height) {
		// Exact specs force the given size regardless of what the view would prefer.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Test
	public void theCropSquareIsCentredAcrossAndSitsHighInPortraitButCentredInLandscape() {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		// Truncated to whole pixels, matching the integer arithmetic in the expected rectangle.
		int side = (int) resources.getDimension(DimenIds.crop_overlay_width);
		int divisor = resources.getInteger(IntegerIds.screen_size_divisor);
		CropOverlayView view = new CropOverlayView(RuntimeEnvironment.getApplication());

		measure(view, 600, 1200);
		assertEquals(600, view.getMeasuredWidth());
		assertEquals(1200, view.getMeasuredHeight());
		// In portrait the top is the height divided by the divisor using integer division; with a
		// divisor of 4, for example, it would be 1200 / 4 = 300, and the bottom would be 300 +
		// side.
		assertEquals(new Rect(300 - side / 2, 1200 / divisor, 300 + side / 2, 1200 / divisor + side), view.getBoundingRect());

		// Turned, the same view centres the square both ways on its next measure.
		RuntimeEnvironment.setQualifiers("+land");
		measure(view, 1200, 600);
		// Landscape centres on the middle of the 1200 by 600 view, which is (600, 300).
		assertEquals(new Rect(600 - side / 2, 300 - side / 2, 600 + side / 2, 300 + side / 2), view.getBoundingRect());
	}

	@Test
	public void aGalleryMenuItemsContentTakesTheItemsSize() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		GalleryMenuList menu = new GalleryMenuList(context);
		FrameLayout item = new FrameLayout(context);
		View content = new View(context);
		item.addView(content);
		menu.addView(item);
		measure(menu, 1000, 300);
		menu.layout(0, 0, 1000, menu.getMeasuredHeight());
		// The content takes the item width from resources, not the 1000 px the menu was given.
		assertEquals(context.getResources().getDimensionPixelSize(Dimens.gallery_item_width), content.getWidth());
	}

	/**
	 * Robolectric reports the display's size as the window's visible frame, so a shorter display
	 * stands for a keyboard over the lower part of a 640-pixel screen.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-mdpi")
	public void theKeyboardLayoutScrollsByThePartBelowTheVisibleFrame() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		KeyboardSelfAdjustLayout layout = new KeyboardSelfAdjustLayout(activity);
		TextView child = new TextView(activity);
		child.setText("Comment");
		layout.addView(child);
		activity.setContentView(layout);
		// The shadow display's height stands for the window's visible frame, so changing it
		// simulates the keyboard opening and closing.
		ShadowDisplay display = shadowOf(((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay());
		int screenHeight = ConfigHelper.getScreenHeight(activity);
		assertEquals(640, screenHeight);

		// The keyboard takes the lower 240 pixels.
		display.setHeight(400);
		layout.requestLayout();
		// Runs the layout pass and any global layout callbacks that set the scroll.
		shadowOf(Looper.getMainLooper()).idle();
		Rect frame = new Rect();
		layout.getRootView().getWindowVisibleDisplayFrame(frame);
		assertEquals(400, frame.height());
		int[] location = new int[2];
		layout.getLocationInWindow(location);
		// Below the action bar, the layout's top is not 0; the scroll counts it as the listener does.
		assertEquals(screenHeight - (location[1] + 400), layout.getScrollY());
		assertEquals(0, layout.getScrollX());

		// The keyboard goes away: the scroll follows, to minus the layout's top.
		display.setHeight(640);
		layout.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		// With the full 640 px visible, the same formula gives 640 - (top + 640), which is minus
		// the top.
		assertEquals(-location[1], layout.getScrollY());
	}
}
