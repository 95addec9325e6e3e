// Stand-in for the Wilddog SDK's onDisconnect() handle (com.wilddog.client): writes the server makes when this client's connection ends.
package com.wilddog.client;

import java.util.Map;

/** The in-memory database never loses its connection, so these writes never happen. */
public class OnDisconnect {

	/**
	 * Does nothing, whereas in Wilddog the server removes this path once the client disconnects.
	 */
	public void removeValue() {
	}

	public void updateChildren(Map<String, Object> children) {
	}
}
