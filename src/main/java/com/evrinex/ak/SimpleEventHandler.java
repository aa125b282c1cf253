package com.evrinex.ak;

import android.view.MotionEvent;

/**
 * Sends a view's touch events to the engine through TranslateEvent: a stylus as pen input, its
 * eraser end as erasing pen input, anything else as fingers. The view is drawn again after each
 * event.
 */
public class SimpleEventHandler implements EventHandler
{
	private final GLTextureView m_view;
	private final TranslateEvent m_translator;

	public SimpleEventHandler(GLTextureView view, Domain domain)
	{
		m_view = view;
		m_translator = new TranslateEvent(domain);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled;
		// Only the first pointer's tool type decides how the whole event is routed.
		int tool = event.getToolType(0);
		if (tool == MotionEvent.TOOL_TYPE_STYLUS || tool == MotionEvent.TOOL_TYPE_ERASER) {
			// TranslateEvent sends no pen event for a cancel, so the pen interaction is ended here.
			if (event.getActionMasked() == MotionEvent.ACTION_CANCEL)
				m_translator.terminatePenInteraction();
			// Stylus input goes to onTouchPen and the eraser end to onTouchPenEraser.
			handled = tool == MotionEvent.TOOL_TYPE_STYLUS ? m_translator.onTouchPen(m_view, event)
					: m_translator.onTouchPenEraser(m_view, event);
		} else {
			handled = m_translator.onTouchFinger(m_view, event);
		}
		// A redraw is requested even when the event was not handled.
		m_view.requestRender();
		return handled;
	}
}
