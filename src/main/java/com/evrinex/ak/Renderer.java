/*
 * Adds pause and resume to a GLSurfaceView renderer; MainRenderer forwards both to the engine.
 */
package com.evrinex.ak;

import android.opengl.GLSurfaceView;

public interface Renderer extends GLSurfaceView.Renderer
{
	void onPause();

	void onResume();
}
