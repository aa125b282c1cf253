/*
 * The GLSurfaceView config chooser type used here; DefaultEGLConfigChooser implements it.
 */
package com.evrinex.ak;

import android.opengl.GLSurfaceView;

public interface EGLConfigChooser extends GLSurfaceView.EGLConfigChooser
{
}
