package com.evrinex.ak;

import java.util.TreeMap;

/**
 * Property lists handed to native code as a stack holding one dictionary.
 */
class PList
{
	static long asCpp(TreeMap<String, Object> params)
	{
		if (params == null)
			return 0;
		ReflectionStack stack = new ReflectionStack();
		Writer writer = new Writer(stack);
		writer.write(params);
		writer.destroy();
		// Native code owns the stack until unref. A null map gives 0, and unref does nothing with
		// 0.
		return stack.release();
	}

	static void unref(long cpp)
	{
		new ReflectionStack(cpp).destroy();
	}
}
