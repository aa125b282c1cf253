/* Engine stand-in (see Engine.java): the native methods of com.evrinex.ak.TranslateEvent: each pen and touch event is
 * recorded in Engine.inputEvents as one line: its kind, then its values in the call's order. */
package com.evrinex.engine;

import com.evrinex.ak.Domain;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.evrinex.ak.TranslateEvent", isInAndroidSdk = false)
public class ShadowTranslateEvent {
	private static void record(Object... values) {
		StringBuilder line = new StringBuilder();
		for (Object value : values)
			line.append(line.length() == 0 ? "" : " ").append(value);
		Engine.inputEvents.add(line.toString());
	}

	@Implementation
	protected long create(Domain domain) {
		return Engine.put(domain);
	}

	@Implementation
	protected void createPenEvent(long cpp, int action, float x, float y, int height, float pressure, boolean eraser, double time) {
		record("pen", action, x, y, height, pressure, eraser, time);
	}

	@Implementation
	protected void startHistoricalPenData(long cpp, int size) {
		record("penHistory", size);
	}

	@Implementation
	protected void historicalPenData(long cpp, float x, float y, int height, float pressure, double time) {
		record("penSample", x, y, height, pressure, time);
	}

	@Implementation
	protected void startTouchEvent(long cpp, int action, int size, int index) {
		record("touch", action, size, index);
	}

	@Implementation
	protected void startHistoricalTouchData(long cpp, int pointerCount, int historySize) {
		record("touchHistory", pointerCount, historySize);
	}

	@Implementation
	protected void historicalTouchData(long cpp, int pID, float x, float y, int height, double time) {
		record("touchSample", pID, x, y, height, time);
	}

	@Implementation
	protected void pointerData(long cpp, int nPointer, int pID, float x, float y, int height, double time) {
		record("pointer", nPointer, pID, x, y, height, time);
	}

	@Implementation
	protected void terminatePenInteraction(long cpp) {
		record("terminatePen");
	}
}
