package com.evrinex.ak;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands a view's surface and frame callbacks to the engine for its domain; without a domain it
 * does nothing.
 */
public class MainRenderer implements Renderer
{
	private final IRenderable m_view;
	/**
	 * It may be replaced or cleared by setDomain, so each callback reads it afresh.
	 */
	private Domain m_domain;

	public MainRenderer(Application app, IRenderable view, Domain domain)
	{
		m_view = view;
		m_domain = domain;
	}

	private static native void surfaceCreated(long domain);

	private static native void surfaceChanged(long domain, int width, int height);

	private static native void drawFrame(long domain);

	private static native void pause(long domain);

	private static native void resume(long domain);

	public Domain getDomain()
	{
		return m_domain;
	}

	/**
	 * Passing null turns every callback into a no-op, except onResume's redraw request.
	 */
	public void setDomain(Domain domain)
	{
		m_domain = domain;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Checked in every callback, because the domain may be cleared at any time.
		if (m_domain != null)
			surfaceCreated(m_domain.getCpp());
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		if (m_domain != null)
			surfaceChanged(m_domain.getCpp(), width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		if (m_domain != null)
			drawFrame(m_domain.getCpp());
	}

	@Override
	public void onPause()
	{
		if (m_domain != null)
			pause(m_domain.getCpp());
	}

	/**
	 * The view is drawn again once the engine has resumed.
	 */
	@Override
	public void onResume()
	{
		if (m_domain != null)
			resume(m_domain.getCpp());
		// The redraw is requested even without a domain.
		m_view.requestRender();
	}
}
