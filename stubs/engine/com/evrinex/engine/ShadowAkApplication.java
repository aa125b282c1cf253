/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.Application. It extends Robolectric's
 * ShadowApplication so that the application keeps what that shadow gives it. */
package com.evrinex.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.List;

@Implements(className = "com.evrinex.ak.Application", isInAndroidSdk = false)
public class ShadowAkApplication extends ShadowApplication {
	@RealObject
	private android.app.Application application;

	/** Each application, one a test, starts with an empty engine. */
	{
		Engine.reset();
	}

	@Implementation
	protected void checkApp() {
	}

	/** Records the paths and a copy of the parameter list, which the caller releases. */
	@Implementation
	protected long createApp(String apk, String assetPath, String filesPath, String prefsPath,
			String cachePath, String dbPath, long params) {
		List<Object> stack = params == 0 ? null : Engine.get(params);
		Engine.app = new Engine.EApp(new String[] { apk, assetPath, filesPath, prefsPath, cachePath, dbPath },
				stack == null || stack.isEmpty() ? null : Engine.toJava(stack.get(0)));
		return Engine.put(Engine.app);
	}

	/** The handle holds a Runnable, run once. */
	@Implementation
	protected void runAndDelete(long handle) {
		Engine.<Runnable>remove(handle).run();
	}

	@Implementation
	protected String getDocumentsDirectory() {
		File documents = new File(application.getFilesDir(), "Documents");
		documents.mkdirs();
		return documents.getPath();
	}
}
