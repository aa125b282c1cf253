/*
 * A view that can be asked to draw again, as MainRenderer does on resume.
 */
package com.evrinex.ak;

public interface IRenderable
{
	void requestRender();
}
