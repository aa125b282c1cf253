/*
 * Asks EGL for every config that matches the attribute list, then returns the first whose red,
 * green, blue and alpha sizes equal the requested ones, or else EGL's first match.
 */
package com.evrinex.ak;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an OpenGL ES 2 config for windows and pbuffers with the given channel sizes and at least
 * the given depth and stencil sizes, preferring an exact channel match.
 */
public class DefaultEGLConfigChooser implements EGLConfigChooser
{
	/**
	 * EGL10 has no constant for the ES 2 renderable bit, so it is defined here with EGL's value.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;
	/**
	 * Attribute-value pairs ending in EGL_NONE; the first four pairs are the channel sizes, which
	 * chooseConfig reads back by index.
	 */
	private final int[] m_attribs;

	public DefaultEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil)
	{
		m_attribs = new int[] { EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green,
				EGL10.EGL_BLUE_SIZE, blue, EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth,
				EGL10.EGL_STENCIL_SIZE, stencil, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT | EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE };
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	{
		int[] count = new int[1];
		// With no array, this call only counts the matching configs.
		egl.eglChooseConfig(display, m_attribs, null, 0, count);
		if (count[0] <= 0)
			throw new IllegalArgumentException("No EGL config matches");
		EGLConfig[] configs = new EGLConfig[count[0]];
		egl.eglChooseConfig(display, m_attribs, configs, configs.length, count);

		for (EGLConfig config : configs) {
			boolean exact = true;
			// i takes 0, 2, 4 and 6, the red, green, blue and alpha pairs; depth and stencil are
			// not compared, so a config with 24-bit depth can still be exact for a request of 16.
			for (int i = 0; i < 8; i += 2)
				exact &= attrib(egl, display, config, m_attribs[i]) == m_attribs[i + 1];
			if (exact)
				return config;
		}
		// When no config has the exact channel sizes, EGL's first match is used.
		return configs[0];
	}

	private static int attrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute)
	{
		int[] value = new int[1];
		// A failed query reads as 0, which fails the exact match for any nonzero size.
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
	}
}
