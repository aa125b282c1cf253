/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.Registry, on the engine's table of names. */
package com.evrinex.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evrinex.ak.Registry", isInAndroidSdk = false)
public class ShadowRegistry {
	/** The stack that setValue stored; the caller borrows it. */
	@Implementation
	protected static long getValue(long app, String keyName) {
		return Engine.nameStack(keyName);
	}

	@Implementation
	protected static boolean makeCall(long app, String keyName, long stackCpp) {
		return Engine.callName(keyName, stackCpp);
	}

	/** Takes the stack over; a stack holding none removes the name. */
	@Implementation
	protected static void setValue(long app, String keyName, long stackCpp) {
		Engine.setName(keyName, stackCpp);
	}
}
