/*
 * Keeps runnables wrapped with their time of creation and posts them to a Handler on the thread
 * that built the queue, which needs a Looper. count tracks outstanding work through increment and
 * decrement. flushExpired posts each task whose delay has passed, or every task once count is
 * zero.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;

import java.util.ArrayList;

public final class PendingActionQueue {
	private ArrayList queue;
	private Handler handler;

	private int count;

	private int getCount() {
		return count;
	}

	public PendingActionQueue() {
		super();
		queue = new ArrayList();
		handler = new Handler();
	}

	public final void increment() {
		count++;
	}

	public final void enqueue(Runnable task) {
		queue.add(new DelayedTask(task));
		// A callback is scheduled one second after each enqueue.
		handler.postDelayed(new CallbackRunnable(this), 1000);
		if (getCount() == 0) {
			// already idle: run immediately
			handler.postDelayed(new DelayedCallTask(this), 0);
		}
	}

	/**
	 * count never drops below zero, so extra decrements are ignored, but each one made while count
	 * is zero posts an IdleTask again.
	 */
	public final void decrement() {
		if (count > 0) {
			count--;
		}
		if (count == 0) {
			// run immediately
			handler.postDelayed(new IdleTask(this), 0);
		}
	}

	public final void flushExpired() {
		long now = System.currentTimeMillis();
		for (int i = 0; i < queue.size(); i++) {
			final DelayedTask r = (DelayedTask) queue.get(i);
			if (count == 0 || r.createdAt + r.delayMillis <= now) {
				// After a removal the index steps back, so the entry that moved into slot i is not
				// skipped.
				queue.remove(i);
				i--;
				// run immediately
				handler.postDelayed(r.task, 0);
			}
		}
	}
}
