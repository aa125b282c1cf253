/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.Writer: values go onto a stack, nested in the arrays and dictionaries that are open. */
package com.evrinex.engine;

import com.evrinex.ak.IFunction;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(className = "com.evrinex.ak.Writer", isInAndroidSdk = false)
public class ShadowWriter {
	static final class Cursor {
		final List<Object> stack;
		final Deque<Object> open = new ArrayDeque<>();
		String key;

		Cursor(List<Object> stack) {
			this.stack = stack;
		}

		@SuppressWarnings("unchecked")
		void add(Object value) {
			Object container = open.peek();
			if (container == null)
				stack.add(value);
			else if (container instanceof List)
				((List<Object>) container).add(value);
			else
				((Map<String, Object>) container).put(key, value);
		}
	}

	private static void add(long cpp, Object value) {
		((Cursor) Engine.get(cpp)).add(value);
	}

	@Implementation
	protected static long createWriter(long stack) {
		return Engine.put(new Cursor(Engine.get(stack)));
	}

	@Implementation
	protected static void destroyWriter(long cpp) {
		Engine.remove(cpp);
	}

	@Implementation
	protected static void writeNone(long cpp) {
		add(cpp, null);
	}

	@Implementation
	protected static void writeBool(long cpp, boolean value) {
		add(cpp, value);
	}

	@Implementation
	protected static void writeNumber(long cpp, double value) {
		add(cpp, value);
	}

	@Implementation
	protected static void writeString(long cpp, String value) {
		add(cpp, value);
	}

	@Implementation
	protected static void writeObject(long cpp, long handle) {
		add(cpp, Engine.get(handle));
	}

	@Implementation
	protected static void writeImage(long cpp, long image) {
		add(cpp, Engine.get(image));
	}

	@Implementation
	protected static void writeFunction(long cpp, long function) {
		add(cpp, Engine.get(function));
	}

	@Implementation
	protected static void startArray(long cpp, int count) {
		List<Object> items = new ArrayList<>();
		add(cpp, items);
		((Cursor) Engine.get(cpp)).open.push(items);
	}

	@Implementation
	protected static void endArray(long cpp) {
		((Cursor) Engine.get(cpp)).open.pop();
	}

	@Implementation
	protected static void startDictionary(long cpp, int count) {
		Map<String, Object> map = new LinkedHashMap<>();
		add(cpp, map);
		((Cursor) Engine.get(cpp)).open.push(map);
	}

	@Implementation
	protected static void writeKey(long cpp, String key) {
		((Cursor) Engine.get(cpp)).key = key;
	}

	@Implementation
	protected static void endDictionary(long cpp) {
		((Cursor) Engine.get(cpp)).open.pop();
	}

	@Implementation
	protected static long createFunctionImpl(long app, IFunction function) {
		return Engine.put(function);
	}
}
