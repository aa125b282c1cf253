package com.evrinex.ak;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Owns the one OpenGL ES 2 context that the views and the pbuffer share. pushContext makes it
 * current on a surface and saves what was current on the thread; popContext restores that.
 * Worker threads get contexts of their own that share its objects.
 */
public class EGLContextFactory
{
	/**
	 * EGL10 lacks this attribute, so its value is written out here.
	 */
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	private static final int[] CONTEXT_ATTRIBS = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };

	private EGL10 m_egl;
	private EGLDisplay m_display;
	private EGLConfig m_config;
	private EGLContext m_context;

	private final ThreadLocal<Deque<Object[]>> m_saved = new ThreadLocal<Deque<Object[]>>() {
		@Override
		protected Deque<Object[]> initialValue() {
			return new ArrayDeque<Object[]>();
		}
	};

	/**
	 * Creates the shared context on the first call; later calls return the same one.
	 */
	public synchronized EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
	{
		// Later calls ignore their arguments, so every surface used with the context must fit the
		// first config.
		if (m_context == null) {
			m_egl = egl;
			m_display = display;
			m_config = config;
			// No share context: this is the root that the worker contexts share objects with.
			m_context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, CONTEXT_ATTRIBS);
		}
		return m_context;
	}

	public void pushContext(EGLSurface surface)
	{
		// Saves what the thread had current so pushes can nest. Each push needs exactly one pop on
		// the same thread.
		m_saved.get().push(new Object[] { m_egl.eglGetCurrentDisplay(),
				m_egl.eglGetCurrentSurface(EGL10.EGL_DRAW), m_egl.eglGetCurrentSurface(EGL10.EGL_READ),
				m_egl.eglGetCurrentContext() });
		m_egl.eglMakeCurrent(m_display, surface, surface, m_context);
	}

	public void popContext()
	{
		Object[] saved = m_saved.get().pop();
		// When nothing was current before, this unbinds on this factory's display instead of
		// reusing the saved values.
		if (saved[3] == EGL10.EGL_NO_CONTEXT)
			m_egl.eglMakeCurrent(m_display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		else
			m_egl.eglMakeCurrent((EGLDisplay)saved[0], (EGLSurface)saved[1], (EGLSurface)saved[2], (EGLContext)saved[3]);
	}

	/**
	 * Makes a context that shares the views' objects current on the calling worker thread, on a
	 * small pbuffer of its own.
	 */
	public void prepareThreadForGL()
	{
		// Needs createContext to have run first, because it uses the shared context, its display
		// and its config.
		EGLContext context = m_egl.eglCreateContext(m_display, m_config, m_context, CONTEXT_ATTRIBS);
		EGLSurface surface = m_egl.eglCreatePbufferSurface(m_display, m_config,
				new int[] { EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE });
		// This binding is not saved on the stack, so popContext never undoes it.
		m_egl.eglMakeCurrent(m_display, surface, surface, context);
	}
}
