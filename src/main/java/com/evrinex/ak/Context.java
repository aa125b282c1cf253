package com.evrinex.ak;

/**
 * Scopes calls into the engine: create() opens the context, destroy() closes it. AppOnly is for
 * calls that touch only the application; the Const modes keep the scene unchanged, and
 * ConstWithRedraw redraws when the context closes.
 */
public class Context
{
	public enum Mode {
		/**
		 * These codes are what createContext passes to the engine, so they must match the engine's
		 * values.
		 */
		AppOnly(0), Momentary(1), Const(2), ConstWithRedraw(3);

		final int code;

		Mode(int code)
		{
			this.code = code;
		}
	}

	private long m_cpp;

	private static native long createContext(long app, int mode);

	private static native void destroyContext(long cpp);

	public void create(Mode mode)
	{
		m_cpp = createContext(Application.getInstance().getInternalApp(), mode.code);
	}

	public void destroy()
	{
		// A handle of 0 means not created or already destroyed, so a second destroy does nothing.
		if (m_cpp != 0)
			destroyContext(m_cpp);
		m_cpp = 0;
	}
}
