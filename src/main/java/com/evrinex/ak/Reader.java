/*
 * Turns the values on a ReflectionStack into Java objects through a native reader handle. read()
 * asks getType for the tag of the next value and calls the matching native read. Arrays and
 * dictionaries recurse into read() once per element between their start and end calls. Callers
 * create a Reader, call read() once and destroy it.
 */
package com.evrinex.ak;

import java.util.TreeMap;
import java.util.Vector;

class Reader
{
	/**
	 * Handle from createReader, zeroed by destroy. The assert there catches a second destroy when
	 * assertions are enabled.
	 */
	private long m_cpp;
	
	
	Reader(ReflectionStack stack) {
		m_cpp = createReader(stack.getCpp());
	}
	
	private static native long createReader(long stack);
	
	private static native void destroyReader(long cpp);
	
	private static native void deleteObject(long cppObject);
	
	private static native void endArray(long cpp);
	
	private static native void endDictionary(long cpp);
	
	private static native int getType(long cpp);
	
	private static native boolean isImageObject(long app, long cpp);
	
	private static native boolean readBool(long cpp);
	
	private static native double readDouble(long cpp);
	
	private static native long readObject(long cpp);
	
	private static native String readString(long cpp);
	
	private static native int startArray(long cpp);
	
	private static native int startDictionary(long cpp);
	
	void destroy() {
		assert(m_cpp != 0);
		destroyReader(m_cpp);
		m_cpp = 0;
	}
	
	// The returned object can be null, a Boolean, a Double, a string, a java object (image or something else),
	// a Vector of objects, or a TreeMap mapping String keys to objects.
	Object read() {
		Object result = null;
		int count = -1;
		int i = 0;
		
		switch (getType(m_cpp)) {
		case 0: // none
			break;
		case 1: // bool
			result = readBool(m_cpp);
			break;
		case 2: // number
			result = readDouble(m_cpp);
			break;
		case 3: // string
			result = new String(readString(m_cpp));
			break;
		case 5:
			assert(false);
			break;
		case 4: // object
			// The temporary object handle is deleted after use in both branches. An image becomes
			// a bitmap copy, and anything else is wrapped by createWithObject.
			long cpp = readObject(m_cpp);
			result = isImageObject(Application.getInstance().getInternalApp(), cpp) ?
				Image.createFromRObject(cpp).copyAsBitmap() : RObject.createWithObject(cpp);
			deleteObject(cpp);
			break;
		case 6: // array
			// With a count of 2, the loop makes two recursive reads that each consume one element,
			// then endArray closes the array. The Vector is presized to the count.
			count = startArray(m_cpp);
			Vector<Object> v = new Vector<Object>(count);
			result = v;
			while (i++ < count) {
				Object obj = read();
				v.add(obj);
			}
			endArray(m_cpp);
			break;
		case 7: // dictionary
			// Each entry is a key string followed by its value. TreeMap keeps keys sorted, so
			// entries come out sorted by key whatever order the stack held them in.
			count = startDictionary(m_cpp);
			TreeMap<String, Object> m = new TreeMap<String, Object>();
			result = m;
			while (i++ < count) {
				String key = readString(m_cpp);
				Object obj = read();
				m.put(key, obj);
			}
			endDictionary(m_cpp);
			break;
		default:
			// An unknown tag throws rather than returning null, so it is not mixed up with the
			// none case.
			throw new IllegalArgumentException();
		}
		
		return result;
	}
}
