/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.Reflection, on the same table of names as Registry. */
package com.evrinex.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evrinex.ak.Reflection", isInAndroidSdk = false)
public class ShadowReflection {
	@Implementation
	protected static long findClass(long app, String className) {
		return Engine.put(new Engine.EObject(className));
	}

	@Implementation
	protected static int makeCall(long app, String signature, long stack) {
		return Engine.callName(signature, stack) ? 1 : 0;
	}

	@Implementation
	protected static int makeGlobalCall(long app, String signature, long stack) {
		return Engine.callName(signature, stack) ? 1 : 0;
	}
}
