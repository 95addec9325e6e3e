// Stand-in for the Wilddog SDK's onDisconnect() handle (com.wilddog.client): writes the server makes when this client's connection ends.
package com.wilddog.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The actions are kept, to run if the connection ends. The in-memory database never loses its
 * connection, so they stay kept.
 */
public class OnDisconnect {

	private static final List<Runnable> kept = new ArrayList<Runnable>();

	private final Wilddog ref;

	OnDisconnect(Wilddog ref) {
		this.ref = ref;
	}

	public void removeValue() {
		synchronized (kept) {
			kept.add(new Runnable() {
				@Override
				public void run() {
					ref.removeValue();
				}
			});
		}
	}

	public void updateChildren(Map<String, Object> children) {
		final Map<String, Object> copy = new HashMap<String, Object>(children);
		synchronized (kept) {
			kept.add(new Runnable() {
				@Override
				public void run() {
					ref.updateChildren(copy);
				}
			});
		}
	}
}
