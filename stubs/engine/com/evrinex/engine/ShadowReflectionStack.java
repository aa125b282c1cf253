/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.ReflectionStack. */
package com.evrinex.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;

@Implements(className = "com.evrinex.ak.ReflectionStack", isInAndroidSdk = false)
public class ShadowReflectionStack {
	@Implementation
	protected static long createStack() {
		return Engine.put(Collections.synchronizedList(new ArrayList<>()));
	}

	@Implementation
	protected static void destroyStack(long cpp) {
		Engine.remove(cpp);
	}
}
