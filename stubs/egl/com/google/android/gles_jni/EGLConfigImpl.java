// Stand-in for the device EGL driver's config handle (test-only): remembers the
// attribute list it was chosen with so eglGetConfigAttrib can report it back.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLConfig;

public class EGLConfigImpl extends EGLConfig {
  final int[] attribs;

  EGLConfigImpl(int[] attribs) { this.attribs = attribs == null ? new int[0] : attribs.clone(); }
}
