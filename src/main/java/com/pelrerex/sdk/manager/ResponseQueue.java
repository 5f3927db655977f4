/*
 * All three methods share the queue's own monitor, and offer's notifyAll wakes the take calls
 * blocked in wait.
 */
package com.pelrerex.sdk.manager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Hands each reply to the request waiting under its key. A key is expected before its request is
 * sent, so a reply that comes before the wait starts is kept; replies nobody expects are dropped,
 * and of two replies under one key the first is kept.
 */
public class ResponseQueue<T> {
	private final Set<String> expected = new HashSet<>();
	private final Map<String, T> arrived = new HashMap<>();

	public synchronized void expect(String key) {
		expected.add(key);
	}

	public synchronized void offer(T reply, String key) {
		if (expected.contains(key) && !arrived.containsKey(key)) {
			arrived.put(key, reply);
			notifyAll();
		}
	}

	/** The reply under key, or null when none came within timeout ms. */
	public synchronized T take(String key, long timeout) {
		long end = System.currentTimeMillis() + timeout;
		try {
			// Waits only the remaining time and re-checks after each wake, because notifyAll also
			// wakes the waiters of other keys. With timeout 5000 and a wake at 1200 ms it waits
			// about 3800 ms more; a timeout of 0 returns at once.
			for (long left = timeout; !arrived.containsKey(key) && left > 0; left = end - System.currentTimeMillis()) {
				wait(left);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Dropping the key makes offer ignore a reply that comes later.
		expected.remove(key);
		return arrived.remove(key);
	}
}
