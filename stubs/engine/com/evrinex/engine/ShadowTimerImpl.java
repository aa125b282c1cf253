/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.TimerImpl: counts the times each timer fired. */
package com.evrinex.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evrinex.ak.TimerImpl", isInAndroidSdk = false)
public class ShadowTimerImpl {
	@Implementation
	protected static void fire(long timerId) {
		Engine.timerFires.merge(timerId, 1, Integer::sum);
	}
}
