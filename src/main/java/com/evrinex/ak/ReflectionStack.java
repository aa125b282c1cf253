package com.evrinex.ak;

/**
 * A native stack of values that carries arguments into a call and its result back. A stack made
 * here is owned until destroy() or release(); one wrapped from a handle is borrowed.
 */
final class ReflectionStack
{
	private long m_cpp;

	ReflectionStack()
	{
		m_cpp = createStack();
	}

	ReflectionStack(long cpp)
	{
		m_cpp = cpp;
	}

	private static native long createStack();

	private static native void destroyStack(long cpp);

	long getCpp()
	{
		return m_cpp;
	}

	/**
	 * Hands the stack to native code, which then owns it.
	 */
	long release()
	{
		long cpp = m_cpp;
		// Zeroed so that a later destroy() does not free what native code now owns.
		m_cpp = 0;
		return cpp;
	}

	void destroy()
	{
		// A handle of 0 means already destroyed or released, so repeated calls do nothing.
		if (m_cpp != 0)
			destroyStack(m_cpp);
		m_cpp = 0;
	}
}
