/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.Image: images keep width, height and ARGB rows as writeRow wrote them. */
package com.evrinex.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evrinex.ak.Image", isInAndroidSdk = false)
public class ShadowImage {
	@Implementation
	protected static long allocateImg(int width, int height) {
		return Engine.put(Engine.image(width, height));
	}

	@Implementation
	protected int getHeight(long cpp) {
		return Engine.<Engine.EImage>get(cpp).height;
	}

	@Implementation
	protected int getWidth(long cpp) {
		return Engine.<Engine.EImage>get(cpp).width;
	}

	@Implementation
	protected void readRow(long cpp, int row, int[] pixels) {
		int[] source = Engine.<Engine.EImage>get(cpp).rows[row];
		System.arraycopy(source, 0, pixels, 0, source.length);
	}

	@Implementation
	protected void writeRow(long cpp, int row, int[] pixels, boolean keepRatio) {
		int[] target = Engine.<Engine.EImage>get(cpp).rows[row];
		System.arraycopy(pixels, 0, target, 0, target.length);
	}

	@Implementation
	protected static long setImg(long internal) {
		return Engine.put(Engine.get(internal));
	}

	@Implementation
	protected static long setImgByRObject(long object) {
		return Engine.put(Engine.get(object));
	}

	@Implementation
	protected static void releaseImg(long cpp) {
		Engine.remove(cpp);
	}
}
