/*
 * A daemon watcher thread blocks on the reference queue, looks up each collected object's
 * destructor and posts it to the handler.
 */
package com.evrinex.ak;

import android.os.Handler;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a destructor on the handler's thread once its Java object has been collected. Objects may
 * be added from any thread.
 */
class PhantomReferences
{
	private final ReferenceQueue<Object> m_queue = new ReferenceQueue<Object>();
	/**
	 * Holding the phantom references as keys keeps them reachable, which they must be for the
	 * collector to enqueue them.
	 */
	private final Map<Reference<?>, IDestructible> m_destructors = new HashMap<Reference<?>, IDestructible>();
	private final Handler m_handler;

	PhantomReferences(Handler handler)
	{
		m_handler = handler;
		Thread watcher = new Thread(new Runnable() {
			@Override
			public void run() {
				watch();
			}
		}, "PhantomReferences");
		// Daemon, so the endless watch loop does not keep the process alive.
		watcher.setDaemon(true);
		watcher.start();
	}

	void add(Object referent, IDestructible destructor)
	{
		synchronized (m_destructors) {
			m_destructors.put(new PhantomReference<Object>(referent, m_queue), destructor);
		}
	}

	private void watch()
	{
		while (true) {
			try {
				// Blocks until the collector enqueues a reference.
				Reference<?> ref = m_queue.remove();
				final IDestructible destructor;
				synchronized (m_destructors) {
					// Removed under the same lock that add uses, since add may run on any thread.
					destructor = m_destructors.remove(ref);
				}
				if (destructor != null) {
					// destroy runs on the handler's thread, not on the watcher thread.
					m_handler.post(new Runnable() {
						@Override
						public void run() {
							destructor.destroy();
						}
					});
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
