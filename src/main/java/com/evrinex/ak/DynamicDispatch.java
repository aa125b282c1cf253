package com.evrinex.ak;

import java.util.Arrays;
import java.util.Vector;

/**
 * Calls an engine function by name with any number of arguments.
 */
public class DynamicDispatch
{
	public static Object callFunction(String signature, Object... args)
	{
		Vector<Object> v = new Vector<Object>();
		// A null varargs array means no arguments, so an empty vector is passed.
		if (args != null)
			v.addAll(Arrays.asList(args));
		return Reflection.call(signature, v);
	}
}
