package com.evrinex.ak;

/**
 * The application's drawing domain, which the renderer and the touch translator work in.
 */
public class Domain
{
	private long m_cpp;

	public Domain(long app)
	{
		// A domain's handle is the application handle it was built with.
		m_cpp = app;
	}

	public long getCpp()
	{
		return m_cpp;
	}
}
