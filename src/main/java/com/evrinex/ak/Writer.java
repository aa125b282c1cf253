package com.evrinex.ak;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Map;

/**
 * Writes values onto a reflection stack with the type codes Reader reads back: none, Boolean,
 * number (every Number), String, object (RObject, Image or Bitmap), function (IFunction), array
 * (Collection) and dictionary (Map, keys written as strings). destroy() must be called before the
 * stack is handed to a call.
 */
class Writer
{
	private long m_cpp;

	Writer(ReflectionStack stack)
	{
		m_cpp = createWriter(stack.getCpp());
	}

	private static native long createWriter(long stack);

	private static native void destroyWriter(long cpp);

	private static native void writeNone(long cpp);

	private static native void writeBool(long cpp, boolean value);

	private static native void writeNumber(long cpp, double value);

	private static native void writeString(long cpp, String value);

	private static native void writeObject(long cpp, long handle);

	private static native void writeImage(long cpp, long image);

	private static native void writeFunction(long cpp, long function);

	private static native void startArray(long cpp, int count);

	private static native void endArray(long cpp);

	private static native void startDictionary(long cpp, int count);

	private static native void writeKey(long cpp, String key);

	private static native void endDictionary(long cpp);

	private static native long createFunctionImpl(long app, IFunction function);

	/**
	 * Returns a native function handle that calls back into the given function.
	 */
	static long createFunction(IFunction function)
	{
		return createFunctionImpl(Application.getInstance().getInternalApp(), function);
	}

	void destroy()
	{
		destroyWriter(m_cpp);
		m_cpp = 0;
	}

	void write(Object value)
	{
		if (value == null) {
			writeNone(m_cpp);
		} else if (value instanceof Boolean) {
			writeBool(m_cpp, (Boolean)value);
		} else if (value instanceof Number) {
			// Every number becomes a double, so a long above 2^53 loses precision, e.g. 2^53 + 1
			// reads back as 2^53.
			writeNumber(m_cpp, ((Number)value).doubleValue());
		} else if (value instanceof CharSequence) {
			// Any CharSequence is written as its toString().
			writeString(m_cpp, value.toString());
		} else if (value instanceof RObject) {
			writeObject(m_cpp, ((RObject)value).getHandle());
		} else if (value instanceof Image) {
			writeImage(m_cpp, ((Image)value).getCpp());
		} else if (value instanceof Bitmap) {
			// Each write makes a new Image from the Bitmap.
			writeImage(m_cpp, Image.createFromBitmap((Bitmap)value).getCpp());
		} else if (value instanceof IFunction) {
			// Each write makes a new native function handle, even for the same IFunction.
			writeFunction(m_cpp, createFunction((IFunction)value));
		} else if (value instanceof Collection) {
			Collection<?> items = (Collection<?>)value;
			// The count is written first, so the collection must not change while it is being
			// written.
			startArray(m_cpp, items.size());
			for (Object item : items)
				write(item);
			endArray(m_cpp);
		} else if (value instanceof Map) {
			Map<?, ?> map = (Map<?, ?>)value;
			startDictionary(m_cpp, map.size());
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				// Keys go through String.valueOf, so a null key becomes the text "null", and two
				// keys with the same text are both written.
				writeKey(m_cpp, String.valueOf(entry.getKey()));
				write(entry.getValue());
			}
			endDictionary(m_cpp);
		} else {
			// Unsupported types throw with the class name, and anything already written stays on
			// the stack.
			throw new IllegalArgumentException(value.getClass().getName());
		}
	}
}
