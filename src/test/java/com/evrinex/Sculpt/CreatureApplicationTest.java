/*
 * Checks what CreatureApplication.initialize registers with the engine. Recorders placed first
 * under four engine names log each call with its arguments. initialize then runs twice, and the
 * log must hold each call once and in order. The test then calls the URL helpers and the settings
 * store that initialization provides, and reads the device capabilities it publishes.
 */
package com.evrinex.Sculpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.evrinex.ak.IFunction;
import com.evrinex.ak.Registry;
import com.evrinex.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CreatureApplicationTest {
	@Test
	public void initializeStartsTheEngineAndRegistersTheNativeLayer() {
		final List<String> calls = new ArrayList<>();
		// These are registered before initialize runs, so its calls reach the recorders.
		for (final String name : new String[] { "setDisplayScale", "setViewportPixelsPerInch", "setBLTCacheDir", "newDocument" }) {
			Registry.setValue(name, new IFunction() {
				@Override
				public Object callback(int argCount, Object[] args) {
					// A density of 2 is recorded as setDisplayScale[2.0], because the value
					// arrives as a double.
					calls.add(name + Arrays.toString(args));
					return null;
				}
			});
		}
		CreatureApplication app = (CreatureApplication) RuntimeEnvironment.getApplication();
		app.initialize();
		// This second call must add nothing; the log below holds one entry per name.
		app.initialize();

		assertTrue(app.isApplicationInitialized());
		// The engine's params must carry a positive resourceLimitRAMFraction as a Double.
		assertTrue((Double) ((Map<?, ?>) Engine.app.params).get("resourceLimitRAMFraction") > 0);
		float density = app.getResources().getDisplayMetrics().density;
		int dpi = app.getResources().getDisplayMetrics().densityDpi;
		assertEquals(Arrays.asList("setDisplayScale[" + (double) density + "]", "setViewportPixelsPerInch[" + (double) dpi + "]",
				"setBLTCacheDir[" + app.getCacheDir().getAbsolutePath() + "]", "newDocument[]"), calls);

		// Form encoding: a space becomes + and & becomes %26, and decoding reverses both.
		assertEquals("a+b%26c", Registry.callFunction("ak.utility.urlEncode", "a b&c"));
		assertEquals("a b&c", Registry.callFunction("ak.utility.urlDecode", "a+b%26c"));

		Registry.callFunction("ak.NativeLayer.settings.set", "flag", true);
		Registry.callFunction("ak.NativeLayer.settings.set", "name", "clay");
		Registry.callFunction("ak.NativeLayer.settings.set", "size", 2.5);
		// Each value comes back with its own type: Boolean, String and Double.
		assertEquals(true, Registry.callFunction("ak.NativeLayer.settings.get", "flag"));
		assertEquals("clay", Registry.callFunction("ak.NativeLayer.settings.get", "name"));
		assertEquals(2.5, Registry.callFunction("ak.NativeLayer.settings.get", "size"));
		// Setting null for a key makes get return null for it.
		Registry.callFunction("ak.NativeLayer.settings.set", "name", null);
		assertNull(Registry.callFunction("ak.NativeLayer.settings.get", "name"));

		Map<?, ?> capabilities = (Map<?, ?>) Registry.getValue("ak.NativeUI.deviceCapabilities");
		assertEquals("Android device", capabilities.get("model"));
		assertEquals((double) density, capabilities.get("screenScaleFactor"));
		// Any orientation other than portrait is expected to read as landscape.
		assertEquals(app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape",
				capabilities.get("orientation"));
	}
}
