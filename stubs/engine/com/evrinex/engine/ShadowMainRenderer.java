/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.MainRenderer: it draws nothing and records each call. */
package com.evrinex.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evrinex.ak.MainRenderer", isInAndroidSdk = false)
public class ShadowMainRenderer {
	@Implementation
	protected static void surfaceCreated(long domain) {
		Engine.renderCalls.add("surfaceCreated");
	}

	@Implementation
	protected static void surfaceChanged(long domain, int width, int height) {
		Engine.renderCalls.add("surfaceChanged " + width + "x" + height);
	}

	@Implementation
	protected static void drawFrame(long domain) {
		Engine.renderCalls.add("drawFrame");
	}

	@Implementation
	protected static void pause(long domain) {
		Engine.renderCalls.add("pause");
	}

	@Implementation
	protected static void resume(long domain) {
		Engine.renderCalls.add("resume");
	}
}
