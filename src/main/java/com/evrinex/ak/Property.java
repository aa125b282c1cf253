/*
 * Fills a new native stack with the engine's session properties, reads it back as one value and
 * wraps each entry in a Property.
 */
package com.evrinex.ak;

import java.util.Map;
import java.util.TreeMap;

/**
 * One of the engine's session properties.
 */
public class Property
{
	private final Object m_value;

	private Property(Object value)
	{
		m_value = value;
	}

	/**
	 * Writes the properties onto the stack at stackCpp, to be read back as a single value.
	 */
	private static native void sessionPropertiesImpl(long app, long stackCpp);

	/**
	 * A snapshot of the session properties by name; each value is a Property.
	 */
	public static Map<String, Object> getSessionProperties()
	{
		ReflectionStack stack = new ReflectionStack();
		sessionPropertiesImpl(Application.getInstance().getInternalApp(), stack.getCpp());
		Reader reader = new Reader(stack);
		Object values = reader.read();
		reader.destroy();
		stack.destroy();

		TreeMap<String, Object> properties = new TreeMap<String, Object>();
		// Any result other than a Map gives an empty map; the TreeMap keeps the names sorted.
		if (values instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>)values).entrySet())
				properties.put((String)entry.getKey(), new Property(entry.getValue()));
		}
		return properties;
	}

	public String stringValue()
	{
		// A null value reads as the empty string.
		return m_value == null ? "" : m_value.toString();
	}
}
