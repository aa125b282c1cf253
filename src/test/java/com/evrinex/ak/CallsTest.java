/*
 * Exercises how Java values and callbacks cross the Registry, and the different ways the engine
 * calls into Java. Numbers come back as doubles, lists come back as Vectors, and nested maps keep
 * their contents. Each Block form is registered and then called through Registry, Reflection or
 * DynamicDispatch with the arguments converted. RObject is checked for property calls, dotted
 * value paths, signals, reference counts and static calls.
 */
package com.evrinex.ak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evrinex.Sculpt.CreatureApplication;
import com.evrinex.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	/**
	 * Collects the side effects of the void blocks in call order, so one list assertion checks
	 * both order and arguments.
	 */
	private final List<Object> seen = new ArrayList<>();

	@Before
	public void setUp() {
		((CreatureApplication) RuntimeEnvironment.getApplication()).initialize();
	}

	@Test
	public void valuesOfEachKindRoundTripThroughTheRegistry() {
		TreeMap<String, Object> nested = new TreeMap<>();
		nested.put("list", Arrays.asList(1, "two", null, true));
		nested.put("map", new TreeMap<>(Map.of("x", 0.5)));
		RObject model = RObject.createInstance("Sculpt.Model");
		model.setProperty("name", "clay");
		Object[] values = { true, 7, 2.5, "text", nested };
		// The int 7 comes back as 7.0. The nested map has no expected value here; it is the last
		// value set, so it is read and checked after the loop.
		Object[] expected = { true, 7.0, 2.5, "text", null };
		for (int i = 0; i < values.length; i++) {
			Registry.setValue("test.value", values[i]);
			if (expected[i] != null)
				assertEquals(expected[i], Registry.getValue("test.value"));
		}
		Map<?, ?> read = (Map<?, ?>) Registry.getValue("test.value");
		// Inside the list, ints become doubles while null and booleans are kept, and the list is
		// returned as a Vector.
		assertEquals(new Vector<>(Arrays.asList(1.0, "two", null, true)), read.get("list"));
		assertEquals(0.5, ((Map<?, ?>) read.get("map")).get("x"));

		Registry.setValue("test.value", model);
		assertEquals("clay", ((RObject) Registry.getValue("test.value")).propertyValue("name"));
		Registry.setValue("test.value", null);
		assertNull(Registry.getValue("test.value"));
	}

	@Test
	public void eachBlockFormIsCalledWithItsArgumentsAndGivesItsResult() {
		RObject model = RObject.createInstance("Sculpt.Model");
		model.setProperty("name", "clay");
		Registry.setValue("b0", new Block0V() {
			@Override
			public void run() {
				seen.add("b0");
			}
		});
		Registry.setValue("b1", new Block1() {
			@Override
			public Object run(Object value) {
				return "got " + value;
			}
		});
		Registry.setValue("b1v", new Block1V() {
			@Override
			public void invoke(RObject object) {
				seen.add(object.propertyValue("name"));
			}
		});
		Registry.setValue("b1r", new Block1R<String>() {
			@Override
			public String invoke(RObject object) {
				return object.propertyValue("name") + "!";
			}
		});
		Registry.setValue("b2v", new Block2V<String, Double>() {
			@Override
			public void invoke(String name, Double progress) {
				seen.add(name + progress);
			}
		});
		Registry.setValue("b2r", new Block2R<Double, Double, Double>() {
			@Override
			public Double invoke(Double a, Double b) {
				return a * b;
			}
		});
		Registry.setValue("b4v", new Block4V<String, TreeMap<String, Object>, String, String>() {
			@Override
			public void invoke(String event, TreeMap<String, Object> properties, String a, String b) {
				seen.add(event + properties + a + b);
			}
		});

		assertNull(Registry.callFunction("b0"));
		// The int 3 reaches the block as 3.0, which gives "got 3.0".
		assertEquals("got 3.0", Reflection.callFunction("b1", 3));
		assertNull(DynamicDispatch.callFunction("b1v", model));
		assertEquals("clay!", Reflection.callGlobalFunction("b1r", model));
		// An Object array is spread into two arguments, "step" and 0.5.
		DynamicDispatch.callFunction("b2v", new Object[] { "step", 0.5 });
		// The int 2 becomes 2.0 before the multiply, so the product is 6.0.
		assertEquals(6.0, DynamicDispatch.callFunction("b2r", 2, 3.0));
		// Inside the map, 1 arrives as 1.0, and the null argument stays null, so it is appended as
		// "null".
		Registry.callFunction("b4v", "open", new TreeMap<>(Map.of("k", 1)), "a", null);
		assertEquals(Arrays.asList("b0", "clay", "step0.5", "open{k=1.0}anull"), seen);

		// Calling a missing function returns null and adds its name to Engine.unanswered().
		assertNull(DynamicDispatch.callFunction("missing.function", 1));
		assertNull(Registry.callFunction("missing.function"));
		assertTrue(Engine.unanswered().contains("missing.function"));
	}

	@Test
	public void objectsCallPropertiesSignalsReferencesAndPaths() {
		RObject model = RObject.createInstance("Sculpt.Model");
		// A block stored as a property receives the object itself first and then the call's
		// arguments, so call("scale", 3) gives size 4 times 3, which is 12.0.
		model.setProperty("scale", new Block2R<Double, RObject, Double>() {
			@Override
			public Double invoke(RObject self, Double factor) {
				return ((Double) self.propertyValue("size")) * factor;
			}
		});
		model.setProperty("size", 4);
		assertEquals(12.0, model.call("scale", 3));
		assertNull(model.call("unknown"));

		TreeMap<String, Object> info = new TreeMap<>(Map.of("progress", 0.25, "caption", "Saving"));
		model.setProperty("signal", new TreeMap<>(Map.of("info", info)));
		model.setProperty("args", Arrays.asList(7, model));
		// A dotted path walks maps by key and lists by index. "args.1" is the model itself, so
		// "args.1.size" reads 4.0. An index out of range or a missing key gives null.
		double progress = model.getValue("signal.info.progress");
		assertEquals(0.25, progress, 0);
		assertEquals("Saving", model.getValue("signal.info.caption"));
		assertEquals(7.0, (Object) model.getValue("args.0"));
		assertEquals(4.0, (Object) model.getValue("args.1.size"));
		assertNull(model.getValue("args.5"));
		assertNull(model.getValue("signal.none.progress"));

		model.connectSignal("changed", new Block1V() {
			@Override
			public void invoke(RObject object) {
				seen.add(object.getValue("size"));
			}
		});
		// Emitting "changed" calls the connected block with the model, which records its size,
		// 4.0.
		Engine.emit(model, "changed", model);
		assertEquals(List.of(4.0), seen);

		// ref and unref return the new count: it starts at 1, ref raises it to 2, and unref lowers
		// it back to 1.
		assertEquals(2, model.ref());
		assertEquals(2, model.refCount());
		assertEquals(1, model.unref());

		Registry.setValue("Sculpt.Model.count", new Block1() {
			@Override
			public Object run(Object value) {
				return 1;
			}
		});
		// The static call resolves to the function registered under the class name, a dot and the
		// method name; its int result 1 comes back as 1.0.
		assertEquals(1.0, RObject.callStatic("Sculpt.Model", "count"));
		assertTrue(Reflection.findClass("Sculpt.Model").valid());
		// An extra constructor argument still yields a plain RObject.
		assertSame(RObject.class, RObject.createInstance("Sculpt.Model", "x").getClass());
	}
}
