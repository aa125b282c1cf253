// Stand-in for the device EGL driver's context handle (test-only; no native code, no GL).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
  long mEGLContext;
  int[] attribs;

  public EGLContextImpl(long handle) { mEGLContext = handle; }

  /** There is no GPU under Robolectric, so there is no GL object. */
  @Override public GL getGL() { return null; }

  @Override public boolean equals(Object o) {
    return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
  }

  @Override public int hashCode() { return Long.hashCode(mEGLContext); }
}
