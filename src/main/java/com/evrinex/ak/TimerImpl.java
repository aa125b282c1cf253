package com.evrinex.ak;

import android.os.Handler;

/**
 * A native timer: each time it runs it fires the timer in the engine and posts itself again after
 * its interval, until it is invalidated.
 */
class TimerImpl implements Runnable
{
	private final long m_timerId;
	private final Handler m_handler;
	private final long m_interval;
	private boolean m_valid = true;

	TimerImpl(long timerId, Handler handler, long intervalMs)
	{
		m_timerId = timerId;
		m_handler = handler;
		m_interval = intervalMs;
	}

	private static native void fire(long timerId);

	@Override
	public void run()
	{
		// A run that was already posted before invalidate does nothing.
		if (!m_valid)
			return;
		fire(m_timerId);
		// Checked again because fire may invalidate the timer, in which case it is not posted
		// again.
		if (m_valid)
			m_handler.postDelayed(this, m_interval);
	}

	void invalidate()
	{
		m_valid = false;
	}
}
