// Stand-in for the device EGL driver's surface handle (test-only; no native code).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLSurface;

public class EGLSurfaceImpl extends EGLSurface {
  long mEGLSurface;
  int[] attribs;

  public EGLSurfaceImpl() { this(0); }

  public EGLSurfaceImpl(long handle) { mEGLSurface = handle; }

  @Override public boolean equals(Object o) {
    return o instanceof EGLSurfaceImpl && ((EGLSurfaceImpl) o).mEGLSurface == mEGLSurface;
  }

  @Override public int hashCode() { return Long.hashCode(mEGLSurface); }
}
