/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.Property: the session properties in Engine.sessionProperties. */
package com.evrinex.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.List;

@Implements(className = "com.evrinex.ak.Property", isInAndroidSdk = false)
public class ShadowProperty {
	@Implementation
	protected static void sessionPropertiesImpl(long app, long stackCpp) {
		List<Object> stack = Engine.get(stackCpp);
		stack.clear();
		stack.add(Engine.toEngine(new LinkedHashMap<>(Engine.sessionProperties)));
	}
}
