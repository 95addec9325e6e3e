// Stand-in for the Wilddog SDK's ValueEventListener (com.wilddog.client): what a value listener or a single read is called back with.
package com.wilddog.client;

public interface ValueEventListener {

	void onDataChange(DataSnapshot snapshot);

	void onCancelled(WilddogError error);
}
