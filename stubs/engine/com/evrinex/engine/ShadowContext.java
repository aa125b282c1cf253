/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.Context: the modes of the contexts open now. */
package com.evrinex.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evrinex.ak.Context", isInAndroidSdk = false)
public class ShadowContext {
	@Implementation
	protected static long createContext(long app, int mode) {
		Engine.openContexts.add(mode);
		return Engine.put(mode);
	}

	@Implementation
	protected static void destroyContext(long cpp) {
		Engine.openContexts.remove(Engine.<Integer>remove(cpp));
	}
}
