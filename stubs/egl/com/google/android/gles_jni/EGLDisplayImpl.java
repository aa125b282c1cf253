// Stand-in for the device EGL driver's display handle (test-only; no native code).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLDisplay;

public class EGLDisplayImpl extends EGLDisplay {
  long mEGLDisplay;

  public EGLDisplayImpl(long handle) { mEGLDisplay = handle; }

  @Override public boolean equals(Object o) {
    return o instanceof EGLDisplayImpl && ((EGLDisplayImpl) o).mEGLDisplay == mEGLDisplay;
  }

  @Override public int hashCode() { return Long.hashCode(mEGLDisplay); }
}
