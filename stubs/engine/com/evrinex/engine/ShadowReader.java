/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.Reader: a cursor over a stack and the arrays and dictionaries it enters. */
package com.evrinex.engine;

import com.evrinex.ak.IFunction;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

@Implements(className = "com.evrinex.ak.Reader", isInAndroidSdk = false)
public class ShadowReader {
	static final class Cursor {
		final Deque<List<Object>> items = new ArrayDeque<>();
		final Deque<int[]> positions = new ArrayDeque<>();

		void enter(List<Object> list) {
			items.push(list);
			positions.push(new int[1]);
		}

		boolean atEnd() {
			return positions.peek()[0] >= items.peek().size();
		}

		Object peek() {
			return atEnd() ? null : items.peek().get(positions.peek()[0]);
		}

		Object next() {
			return atEnd() ? null : items.peek().get(positions.peek()[0]++);
		}

		void leave() {
			items.pop();
			positions.pop();
		}
	}

	private static Cursor cursor(long cpp) {
		return Engine.get(cpp);
	}

	@Implementation
	protected static long createReader(long stack) {
		Cursor cursor = new Cursor();
		cursor.enter(new ArrayList<>(Engine.<List<Object>>get(stack)));
		return Engine.put(cursor);
	}

	@Implementation
	protected static void destroyReader(long cpp) {
		Engine.remove(cpp);
	}

	@Implementation
	protected static void deleteObject(long cppObject) {
		Engine.remove(cppObject);
	}

	/** None and functions are read by their type alone, so asking for it moves past them. */
	@Implementation
	protected static int getType(long cpp) {
		Object value = cursor(cpp).peek();
		int type = value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Double ? 2
				: value instanceof String ? 3 : value instanceof IFunction ? 5 : value instanceof List ? 6
				: value instanceof Map ? 7 : 4;
		if (type == 0 || type == 5)
			cursor(cpp).next();
		return type;
	}

	@Implementation
	protected static boolean isImageObject(long app, long cpp) {
		return Engine.get(cpp) instanceof Engine.EImage;
	}

	@Implementation
	protected static boolean readBool(long cpp) {
		return (Boolean) cursor(cpp).next();
	}

	@Implementation
	protected static double readDouble(long cpp) {
		return (Double) cursor(cpp).next();
	}

	@Implementation
	protected static String readString(long cpp) {
		return (String) cursor(cpp).next();
	}

	@Implementation
	protected static long readObject(long cpp) {
		return Engine.put(cursor(cpp).next());
	}

	@SuppressWarnings("unchecked")
	@Implementation
	protected static int startArray(long cpp) {
		List<Object> list = (List<Object>) cursor(cpp).next();
		cursor(cpp).enter(list);
		return list.size();
	}

	@Implementation
	protected static void endArray(long cpp) {
		cursor(cpp).leave();
	}

	/** A dictionary is read as its keys and values in turn. */
	@Implementation
	protected static int startDictionary(long cpp) {
		Map<?, ?> map = (Map<?, ?>) cursor(cpp).next();
		List<Object> flat = new ArrayList<>();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			flat.add(entry.getKey());
			flat.add(entry.getValue());
		}
		cursor(cpp).enter(flat);
		return map.size();
	}

	@Implementation
	protected static void endDictionary(long cpp) {
		cursor(cpp).leave();
	}
}
