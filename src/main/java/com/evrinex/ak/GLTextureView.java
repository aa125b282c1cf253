/*
 * Draws OpenGL into a TextureView through the application's shared EGL context factory, rendering
 * synchronously on the caller's thread rather than on a render thread. setDomain creates the
 * MainRenderer and touch handler, and initialize then installs the listener, the config chooser
 * and the factory. The EGL context is created once, on the first available surface, while window
 * surfaces come and go with the SurfaceTexture. Every GL or touch operation is wrapped in
 * pushContext/popContext against the current surface.
 */
package com.evrinex.ak;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class GLTextureView extends TextureView implements
        TextureView.SurfaceTextureListener, IRenderable {

    private static String TAG = "GLTextureView";

    private EGLContextFactory m_contextFty;
    private EGLConfig m_config;
    private EGLContext m_context;
    private EGLSurface m_surface;
    private EventHandler m_eventHandler;
    private Renderer m_renderer;
    private EGLConfigChooser m_configChooser;

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Domain getDomain(){

        return m_renderer == null? null: ((MainRenderer)m_renderer).getDomain();
    }

    public void initialize(Application app) {

        setSurfaceTextureListener(this);

        // A chooser set through setConfigChooser is kept only if it is set before this call.
        if (m_configChooser == null)
            m_configChooser = new DefaultEGLConfigChooser(8, 8, 8, 8, 16, 8);

        // Expects setDomain to have created the renderer already.
        assert m_renderer != null;
        m_contextFty = app.getEGLContextFactory();
    }

    public void onPause() {

        m_renderer.onPause();
    }

    public void onResume() {
        m_renderer.onResume();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width,
            int height) {
        Log.e(TAG, "onSurfaceTextureAvailable");
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // The config and context are chosen once and then reused for later surfaces.
        if (m_context == null) {
            m_config = m_configChooser.chooseConfig(egl, display);
            m_context = m_contextFty.createContext(egl, display, m_config);
        }

        m_surface = egl.eglCreateWindowSurface(display, m_config, st, null);
        m_contextFty.pushContext(m_surface);
        GL10 gl = (GL10) m_context.getGL();
        m_renderer.onSurfaceCreated(gl, m_config);
        m_renderer.onSurfaceChanged(gl, width, height);
        m_contextFty.popContext();
        // Draws a first frame as soon as the surface exists.
        requestRender();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        
        // Only the window surface is destroyed; the context is kept. Returning true lets
        // TextureView release the SurfaceTexture.
        if (m_surface != null){
            Log.e(TAG, "onSurfaceTextureDestroyed");
            EGL10 egl = (EGL10) EGLContext.getEGL();
            egl.eglDestroySurface(egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY),
                    m_surface);
            this.m_surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width,
            int height) {
        Log.e(TAG, "onSurfaceTextureSizeChanged");
        m_contextFty.pushContext(m_surface);
        GL10 gl = (GL10) m_context.getGL();
        m_renderer.onSurfaceChanged(gl, width, height);
        m_contextFty.popContext();
        requestRender();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a surface, touches are not handled and the method returns false.
        if (m_surface != null) {
            m_contextFty.pushContext(m_surface);
            boolean ret = m_eventHandler != null ? m_eventHandler
                    .onTouchEvent(event) : false;

            m_contextFty.popContext();
            return ret;

        }

        return false;
    }

    @Override
    public void requestRender() {

        if (m_surface != null) {

            m_contextFty.pushContext(m_surface);
            GL10 gl = (GL10) m_context.getGL();
            m_renderer.onDrawFrame(gl);

            EGL10 egl = (EGL10) EGLContext.getEGL();
            // A swap failure is logged only when the error is EGL_CONTEXT_LOST.
            if (!egl.eglSwapBuffers(
                    egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY), m_surface)) {

                if (egl.eglGetError() == EGL11.EGL_CONTEXT_LOST)
                    Log.e(TAG, "requestRender(): EGL context lost!");
            }

            m_contextFty.popContext();
        }
    }

    public void setConfigChooser(EGLConfigChooser configChooser) {
        this.m_configChooser = configChooser;
    }

    public void setDomain(Domain d) {

        Application app = Application.getInstance();

        // The first call builds the renderer and later calls re-point it. A null domain removes
        // the touch handler, so touches return false.
        if (m_renderer == null)
            m_renderer = new MainRenderer(app, this, d);
        else
            ((MainRenderer)m_renderer).setDomain(d); 

        if (d == null)
            m_eventHandler = null;
        else
            m_eventHandler = new SimpleEventHandler(this, d);

        requestRender();
    }

}
