/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.Connection: what Java reports is recorded per connection handle. */
package com.evrinex.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evrinex.ak.Connection", isInAndroidSdk = false)
public class ShadowConnection {
	@Implementation
	protected static void setFailed(long cpp, int httpCode) {
		Engine.connection(cpp).failed = httpCode;
	}

	@Implementation
	protected static void setCancelled(long cpp) {
		Engine.connection(cpp).cancelled = true;
	}

	@Implementation
	protected static void setComplete(long cpp) {
		Engine.connection(cpp).complete = true;
	}

	@Implementation
	protected static void dataArrived(long cpp, byte[] data) {
		Engine.ConnectionRecord record = Engine.connection(cpp);
		synchronized (record) {
			record.data.write(data, 0, data.length);
		}
	}

	@Implementation
	protected static void udpateProgress(long cpp, int uploaded, int size) {
		Engine.connection(cpp).progress.add(new int[] { uploaded, size });
	}
}
