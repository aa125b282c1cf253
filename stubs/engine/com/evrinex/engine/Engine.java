/*
 * Stand-in for the native engine library (KalpanaUI). It renders nothing, runs no scripts and
 * answers no engine function by itself: it keeps the engine's objects in one table keyed by the
 * native handles, holds values on stacks, keeps one table of names, and calls the Java functions
 * registered under those names. The Shadow* classes beside it are its native methods.
 */
package com.evrinex.engine;

import android.graphics.Bitmap;
import android.util.Log;

import com.evrinex.ak.IFunction;
import com.evrinex.ak.Image;
import com.evrinex.ak.RObject;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Engine {
	/** An engine object: a class name, properties, a reference count and connected signals. */
	public static final class EObject {
		public final String className;
		public final Map<String, Object> properties = new ConcurrentHashMap<>();
		public final Map<String, IFunction> signals = new ConcurrentHashMap<>();
		public int refCount = 1;

		public EObject(String className) {
			this.className = className;
		}
	}

	/** An engine image: ARGB rows as Image.writeRow wrote them. */
	public static final class EImage {
		public final int width, height;
		public final int[][] rows;

		EImage(int width, int height) {
			this.width = width;
			this.height = height;
			rows = new int[height][width];
		}
	}

	/** What Java reported for one connection. */
	public static final class ConnectionRecord {
		public final List<int[]> progress = new Vector<>();
		public final java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
		public boolean complete, cancelled;
		public Integer failed;
	}

	/** The application as createApp was given it. */
	public static final class EApp {
		public final String[] paths;
		public final Object params;

		EApp(String[] paths, Object params) {
			this.paths = paths;
			this.params = params;
		}
	}

	private static final AtomicLong next = new AtomicLong(1);
	private static final Map<Long, Object> table = new ConcurrentHashMap<>();
	private static final Map<String, Long> names = new ConcurrentHashMap<>();
	private static final Set<String> unanswered = Collections.synchronizedSet(new java.util.LinkedHashSet<>());

	/** Session properties, as Property.getSessionProperties reads them. */
	public static final Map<String, Object> sessionProperties = new ConcurrentHashMap<>();
	/** Times each timer id fired. */
	public static final Map<Long, Integer> timerFires = new ConcurrentHashMap<>();
	/** Pen and touch input as TranslateEvent sent it, one line an event. */
	public static final List<String> inputEvents = Collections.synchronizedList(new ArrayList<>());
	/** Renderer calls, one line each. */
	public static final List<String> renderCalls = Collections.synchronizedList(new ArrayList<>());
	/** Modes of the contexts that are open now. */
	public static final List<Integer> openContexts = Collections.synchronizedList(new ArrayList<>());
	public static volatile Object pbuffer;
	public static volatile EApp app;

	private Engine() {
	}

	public static void reset() {
		table.clear();
		names.clear();
		unanswered.clear();
		sessionProperties.clear();
		timerFires.clear();
		inputEvents.clear();
		renderCalls.clear();
		openContexts.clear();
		pbuffer = null;
		app = null;
	}

	public static long put(Object object) {
		long handle = next.getAndIncrement();
		table.put(handle, object);
		return handle;
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(long handle) {
		return (T) table.get(handle);
	}

	public static <T> T remove(long handle) {
		T object = get(handle);
		table.remove(handle);
		return object;
	}

	/** Names that were called while they held no function. */
	public static Set<String> unanswered() {
		return unanswered;
	}

	public static ConnectionRecord connection(long handle) {
		synchronized (table) {
			Object record = table.get(handle);
			if (!(record instanceof ConnectionRecord)) {
				record = new ConnectionRecord();
				table.put(handle, record);
			}
			return (ConnectionRecord) record;
		}
	}

	// The table of names

	static void setName(String name, long stackHandle) {
		List<Object> values = get(stackHandle);
		Long old = values.isEmpty() || values.get(0) == null ? names.remove(name) : names.put(name, stackHandle);
		if (old != null && old != stackHandle)
			table.remove(old);
		if (values.isEmpty() || values.get(0) == null)
			table.remove(stackHandle);
	}

	static long nameStack(String name) {
		Long handle = names.get(name);
		return handle == null ? 0 : handle;
	}

	/** Calls the function held under a name with the stack's values; false when it holds none. */
	static boolean callName(String name, long stackHandle) {
		Long held = names.get(name);
		List<Object> value = held == null ? null : get(held);
		return callValue(value == null || value.isEmpty() ? null : value.get(0), name, stackHandle);
	}

	/** Calls a function with the stack's values and leaves its result on the stack. */
	static boolean callValue(Object function, String name, long stackHandle) {
		List<Object> stack = get(stackHandle);
		List<Object> args = new ArrayList<>(stack);
		stack.clear();
		if (!(function instanceof IFunction)) {
			if (unanswered.add(name))
				Log.w("Engine", "no function under " + name);
			return false;
		}
		Object[] javaArgs = new Object[args.size()];
		for (int i = 0; i < javaArgs.length; i++)
			javaArgs[i] = toJava(args.get(i));
		stack.add(toEngine(((IFunction) function).callback(javaArgs.length, javaArgs)));
		return true;
	}

	/** Calls the function connected to an object's signal, the way the engine emits it. */
	public static Object emit(RObject object, String signal, Object... args) {
		EObject target = get((Long) ReflectionHelpers.getField(object, "m_cpp"));
		IFunction function = target.signals.get(signal);
		return function == null ? null : function.callback(args.length, args);
	}

	// Values: what the engine holds, and what Java sees of it (as Reader reads it)

	static Object toJava(Object value) {
		if (value instanceof EObject)
			return wrap(put(value));
		if (value instanceof EImage)
			return toBitmap((EImage) value);
		if (value instanceof List) {
			Vector<Object> items = new Vector<>();
			for (Object item : (List<?>) value)
				items.add(toJava(item));
			return items;
		}
		if (value instanceof Map) {
			TreeMap<String, Object> map = new TreeMap<>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
				map.put((String) entry.getKey(), toJava(entry.getValue()));
			return map;
		}
		return value;
	}

	static Object toEngine(Object value) {
		if (value == null || value instanceof Boolean || value instanceof String || value instanceof IFunction)
			return value;
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		if (value instanceof CharSequence)
			return value.toString();
		if (value instanceof RObject)
			return get((Long) ReflectionHelpers.getField(value, "m_cpp"));
		if (value instanceof Image)
			return get(((Image) value).getCpp());
		if (value instanceof Bitmap)
			return fromBitmap((Bitmap) value);
		if (value instanceof Collection) {
			List<Object> items = new ArrayList<>();
			for (Object item : (Collection<?>) value)
				items.add(toEngine(item));
			return items;
		}
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
				map.put(String.valueOf(entry.getKey()), toEngine(entry.getValue()));
			return map;
		}
		throw new IllegalArgumentException(value.getClass().getName());
	}

	/** A Java RObject over an engine object handle. */
	static RObject wrap(long handle) {
		return ReflectionHelpers.callStaticMethod(RObject.class, "create", ClassParameter.from(long.class, handle));
	}

	static EImage image(int width, int height) {
		return new EImage(width, height);
	}

	/** Rows are kept bottom-up, as Image writes them. */
	static Bitmap toBitmap(EImage image) {
		Bitmap bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < image.height; y++)
			bitmap.setPixels(image.rows[image.height - y - 1], 0, image.width, 0, y, image.width, 1);
		return bitmap;
	}

	static EImage fromBitmap(Bitmap bitmap) {
		EImage image = new EImage(bitmap.getWidth(), bitmap.getHeight());
		for (int y = 0; y < image.height; y++)
			bitmap.getPixels(image.rows[image.height - y - 1], 0, image.width, 0, y, image.width, 1);
		return image;
	}
}
