/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.PBuffer: keeps the pbuffer installed for the domain. */
package com.evrinex.engine;

import com.evrinex.ak.PBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evrinex.ak.PBuffer", isInAndroidSdk = false)
public class ShadowPBuffer {
	@Implementation
	protected static void install(long domain, PBuffer pbuffer) {
		Engine.pbuffer = pbuffer;
	}
}
