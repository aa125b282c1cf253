/*
 * Calls ak.NativeUI.loadWithDialog directly with property maps, and checks what becomes the
 * content fragment, the back label, the fragment back stack and the order of engine calls. setUp
 * answers loadDocument, the workspace-UI call and a test callback name through Launch, so each of
 * them logs into calls.
 */
package com.evrinex.Sculpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.evrinex.Sculpt.fragments.WorkspaceFragment;
import com.evrinex.ak.Registry;
import com.evrinex.gallery.GalleryResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The engine opens a workspace with ak.NativeUI.loadWithDialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkspaceTest {
	private final List<String> calls = Launch.calls();
	private MainActivity activity;

	@Before
	public void setUp() {
		Launch.keepAnalyticsLocal();
		Launch.eulaAccepted();
		activity = Launch.start().get();
		Launch.answer("loadDocument", calls, null);
		Launch.answer("ak.Sculpt.showWorkspaceUI", calls, null);
		Launch.answer("ak.test.loaded", calls, null);
	}

	@After
	public void tearDown() {
		Launch.stopAnalytics();
	}

	private Fragment content() {
		return activity.getSupportFragmentManager().findFragmentByTag("GALLERY_ACTIVITY_CONTENT_FRAGMENT");
	}

	private String backLabel() {
		return ((TextView) content().getView().findViewById(GalleryResourceIds.home)).getText().toString();
	}

	private static void load(Map<String, Object> item) {
		Registry.callFunction("ak.NativeUI.loadWithDialog", new TreeMap<>(item));
		Launch.idle();
	}

	@Test
	public void aFormOrAFileOpensInTheWorkspaceAndANonModalCallOnlyCallsBack() {
		String galleryTitle = activity.getToolbarTitle();
		// endRegCB names a registered function that runs after loadDocument and before
		// showWorkspaceUI, per the expected order.
		load(Map.of("form", "Dragon", "modal", true, "endRegCB", "ak.test.loaded"));
		Fragment form = content();
		assertTrue(form instanceof WorkspaceFragment);
		assertTrue(form.isResumed());
		// The back link shows the toolbar title the gallery had before the load.
		assertEquals(galleryTitle, backLabel());
		assertEquals(Arrays.asList("loadDocument[0.0, Dragon]", "ak.test.loaded[]", "ak.Sculpt.showWorkspaceUI[]"), calls);
		assertEquals("a form replaces the content", 0, activity.getSupportFragmentManager().getBackStackEntryCount());

		calls.clear();
		// A file loads with 0.0 replaced by 1.0; without endRegCB, no callback is logged.
		load(Map.of("file", "/sculptures/Dragon.kpf", "modal", true));
		assertTrue(content() instanceof WorkspaceFragment && content() != form);
		assertEquals(Arrays.asList("loadDocument[1.0, /sculptures/Dragon.kpf]", "ak.Sculpt.showWorkspaceUI[]"), calls);
		// Unlike a form, the file is pushed onto the back stack, so back returns to the previous
		// workspace.
		assertEquals("a file opens on top", 1, activity.getSupportFragmentManager().getBackStackEntryCount());

		calls.clear();
		Fragment shown = content();
		// With modal false, only the named callback runs: nothing loads and the content fragment
		// stays the same instance.
		load(Map.of("modal", false, "endRegCB", "ak.test.loaded"));
		assertEquals(Arrays.asList("ak.test.loaded[]"), calls);
		assertSame(shown, content());
	}
}
