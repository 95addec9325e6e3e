// Stand-in for the WildGeo SDK's GeoQueryEventListener (com.wilddog.wildgeo): what a location query's listener hears.
package com.wilddog.wildgeo;

import com.wilddog.client.WilddogError;

public interface GeoQueryEventListener {

	void onKeyEntered(String key, GeoLocation location);

	void onKeyExited(String key);

	void onKeyMoved(String key, GeoLocation location);

	void onGeoQueryReady();

	void onGeoQueryError(WilddogError error);
}
