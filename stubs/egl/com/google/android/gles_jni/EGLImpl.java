// Stand-in for the device EGL driver (com.google.android.gles_jni.EGLImpl), whose real
// class initialiser is native and can't load under Robolectric. Test-only: every object
// exists and every call succeeds; nothing is rendered.
package com.google.android.gles_jni;

import android.opengl.EGL14;

import java.util.concurrent.atomic.AtomicLong;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL11 {
  private static final AtomicLong HANDLES = new AtomicLong(1);
  private static final EGLDisplayImpl DISPLAY = new EGLDisplayImpl(HANDLES.getAndIncrement());
  /** Per thread: {display, draw surface, read surface, context}. */
  private static final ThreadLocal<Object[]> CURRENT = ThreadLocal.withInitial(
      () -> new Object[] {EGL_NO_DISPLAY, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT});

  public EGLImpl() {}

  /** Value of attr in an EGL_NONE-terminated key/value list, or def if absent or EGL_DONT_CARE. */
  static int lookup(int[] list, int attr, int def) {
    for (int i = 0; list != null && i + 1 < list.length && list[i] != EGL_NONE; i += 2) {
      if (list[i] == attr && list[i + 1] != EGL_DONT_CARE) return list[i + 1];
    }
    return def;
  }

  private static int configDefault(int attr) {
    switch (attr) {
      case EGL_RED_SIZE: case EGL_GREEN_SIZE: case EGL_BLUE_SIZE: case EGL_ALPHA_SIZE: return 8;
      case EGL_BUFFER_SIZE: return 32;
      case EGL_DEPTH_SIZE: return 24;
      case EGL_STENCIL_SIZE: return 8;
      case EGL_CONFIG_ID: return 1;
      case EGL_SURFACE_TYPE: return EGL_WINDOW_BIT | EGL_PBUFFER_BIT;
      case EGL_RENDERABLE_TYPE: return EGL14.EGL_OPENGL_ES_BIT | EGL14.EGL_OPENGL_ES2_BIT;
      case EGL_CONFIG_CAVEAT: return EGL_NONE;
      case EGL_NATIVE_RENDERABLE: return 1;
      case EGL_MAX_PBUFFER_WIDTH: case EGL_MAX_PBUFFER_HEIGHT: return 4096;
      case EGL_MAX_PBUFFER_PIXELS: return 4096 * 4096;
      default: return 0;
    }
  }

  private static boolean fillConfigs(int[] attribs, EGLConfig[] configs, int size, int[] num) {
    int n = (configs != null && size > 0) ? 1 : 0;
    if (n == 1) configs[0] = new EGLConfigImpl(attribs);
    if (num != null && num.length > 0) num[0] = configs == null ? 1 : n;
    return true;
  }

  /**
   * Unlike a real driver, which returns only the configs that match the requested attributes, this
   * stub returns one config built from the request itself whenever configs has room, and reports 1
   * when configs is null.
   */
  @Override public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] num) {
    return fillConfigs(attribs, configs, size, num);
  }

  @Override public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] num) {
    return fillConfigs(null, configs, size, num);
  }

  @Override public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attr, int[] value) {
    int[] attribs = config instanceof EGLConfigImpl ? ((EGLConfigImpl) config).attribs : null;
    value[0] = lookup(attribs, attr, configDefault(attr));
    return true;
  }

  @Override public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext share, int[] attribs) {
    EGLContextImpl ctx = new EGLContextImpl(HANDLES.getAndIncrement());
    ctx.attribs = attribs == null ? null : attribs.clone();
    return ctx;
  }

  private static EGLSurface newSurface(int[] attribs) {
    EGLSurfaceImpl s = new EGLSurfaceImpl(HANDLES.getAndIncrement());
    s.attribs = attribs == null ? null : attribs.clone();
    return s;
  }

  @Override public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] attribs) { return newSurface(attribs); }
  @Override public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object pixmap, int[] attribs) { return newSurface(attribs); }
  @Override public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object window, int[] attribs) { return newSurface(attribs); }

  @Override public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext ctx) {
    boolean release = ctx == null || EGL_NO_CONTEXT.equals(ctx);
    CURRENT.set(release
        ? new Object[] {EGL_NO_DISPLAY, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT}
        : new Object[] {d, draw, read, ctx});
    return true;
  }

  @Override public EGLContext eglGetCurrentContext() { return (EGLContext) CURRENT.get()[3]; }
  @Override public EGLDisplay eglGetCurrentDisplay() { return (EGLDisplay) CURRENT.get()[0]; }
  @Override public EGLSurface eglGetCurrentSurface(int readdraw) {
    return (EGLSurface) CURRENT.get()[readdraw == EGL_READ ? 2 : 1];
  }

  @Override public boolean eglReleaseThread() { CURRENT.remove(); return true; }
  @Override public EGLDisplay eglGetDisplay(Object nativeDisplay) { return DISPLAY; }

  /**
   * Reports version 1.4 whatever is asked, where a real driver reports its own EGL version.
   */
  @Override public boolean eglInitialize(EGLDisplay d, int[] version) {
    if (version != null && version.length >= 2) { version[0] = 1; version[1] = 4; }
    return true;
  }

  @Override public boolean eglQueryContext(EGLDisplay d, EGLContext ctx, int attr, int[] value) {
    int[] attribs = ctx instanceof EGLContextImpl ? ((EGLContextImpl) ctx).attribs : null;
    value[0] = lookup(attribs, attr, attr == EGL14.EGL_CONTEXT_CLIENT_VERSION ? 1 : 0);
    return true;
  }

  @Override public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int attr, int[] value) {
    // Attributes not given at creation read as 0 here, so a window surface reports width and
    // height 0, whereas EGL reports the surface's actual size.
    value[0] = lookup(s instanceof EGLSurfaceImpl ? ((EGLSurfaceImpl) s).attribs : null, attr, 0);
    return true;
  }

  @Override public String eglQueryString(EGLDisplay d, int name) {
    switch (name) {
      case EGL_VENDOR: return "Robolectric";
      case EGL_VERSION: return "1.4";
      case EGL14.EGL_CLIENT_APIS: return "OpenGL_ES";
      // Other names, EGL_EXTENSIONS among them, give an empty string in this stub, where a real
      // driver lists its extensions.
      default: return "";
    }
  }

  @Override public int eglGetError() { return EGL_SUCCESS; }
  @Override public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return true; }
  @Override public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object pixmap) { return true; }
  @Override public boolean eglDestroyContext(EGLDisplay d, EGLContext ctx) { return true; }
  @Override public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return true; }
  @Override public boolean eglTerminate(EGLDisplay d) { return true; }
  @Override public boolean eglWaitGL() { return true; }
  @Override public boolean eglWaitNative(int engine, Object bindTarget) { return true; }

  /** Present on the real class; always 1 here. */
  public static int getInitCount(EGLDisplay d) { return 1; }
}
