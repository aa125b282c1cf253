package com.evrinex.ak;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An off-screen surface for the shared context, so the engine can draw while no view is shown.
 * The engine calls makeCurrent and doneCurrent around such work.
 */
public class PBuffer
{
	private final EGLContextFactory m_contextFty;
	private final EGLSurface m_surface;

	public PBuffer(EGL10 egl, EGLDisplay display, EGLContextFactory contextFty)
	{
		m_contextFty = contextFty;
		// 8 bits per channel, at least 16 depth bits and 8 stencil bits. This config becomes the
		// shared context's config.
		EGLConfig config = new DefaultEGLConfigChooser(8, 8, 8, 8, 16, 8).chooseConfig(egl, display);
		// The shared context is created only if none exists yet; otherwise the existing one is
		// kept.
		contextFty.createContext(egl, display, config);
		m_surface = egl.eglCreatePbufferSurface(display, config,
				new int[] { EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE });
	}

	private static native void install(long domain, PBuffer pbuffer);

	/**
	 * Gives the engine this pbuffer's makeCurrent and doneCurrent for the domain.
	 */
	public void installContextFuncs(Domain domain)
	{
		install(domain.getCpp(), this);
	}

	void makeCurrent()
	{
		// Every makeCurrent must be matched by doneCurrent on the same thread, because the saved
		// binding is kept per thread.
		m_contextFty.pushContext(m_surface);
	}

	void doneCurrent()
	{
		m_contextFty.popContext();
	}
}
