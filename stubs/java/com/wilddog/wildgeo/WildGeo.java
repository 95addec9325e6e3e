// Stand-in for the WildGeo SDK's WildGeo (com.wilddog.wildgeo): a location index kept under one Wilddog path.
package com.wilddog.wildgeo;

import com.wilddog.client.Wilddog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each key's location is kept at ref/key as {"l": [latitude, longitude]}, so removing that node
 * removes the key from the index.
 */
public class WildGeo {

	private final Wilddog ref;

	public WildGeo(Wilddog ref) {
		this.ref = ref;
	}

	public void setLocation(String key, GeoLocation location) {
		List<Double> l = new ArrayList<Double>();
		l.add(location.latitude);
		l.add(location.longitude);
		Map<String, Object> value = new HashMap<String, Object>();
		value.put("l", l);
		ref.child(key).setValue(value);
	}

	/** The keys within radius kilometres (great-circle) of center. */
	public GeoQuery queryAtLocation(GeoLocation center, double radius) {
		return new GeoQuery(ref, center, radius);
	}
}
