// Stand-in for the WildGeo SDK's GeoQuery (com.wilddog.wildgeo): the keys of a WildGeo index within a radius of a center.
package com.wilddog.wildgeo;

import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A listener hears onKeyEntered for each key within the radius, then onGeoQueryReady, then
 * entered, exited and moved as the index changes. Distances are great-circle kilometres.
 */
public class GeoQuery {

	private static final double EARTH_RADIUS_KM = 6371;

	private final Wilddog ref;
	private final GeoLocation center;
	private final double radius;

	GeoQuery(Wilddog ref, GeoLocation center, double radius) {
		this.ref = ref;
		this.center = center;
		this.radius = radius;
	}

	public void addGeoQueryEventListener(final GeoQueryEventListener listener) {
		ref.addValueEventListener(new ValueEventListener() {
			private Map<String, GeoLocation> inside = new HashMap<String, GeoLocation>();
			private boolean ready = false;

			@Override
			public void onDataChange(DataSnapshot snapshot) {
				Map<String, GeoLocation> now = new TreeMap<String, GeoLocation>();
				Object value = snapshot.getValue();
				if (value instanceof Map) {
					for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
						GeoLocation location = locationOf(entry.getValue());
						if (location != null && distance(center, location) <= radius) {
							now.put((String) entry.getKey(), location);
						}
					}
				}
				for (String key : inside.keySet()) {
					if (!now.containsKey(key)) {
						listener.onKeyExited(key);
					}
				}
				for (Map.Entry<String, GeoLocation> entry : now.entrySet()) {
					GeoLocation before = inside.get(entry.getKey());
					GeoLocation location = entry.getValue();
					if (before == null) {
						listener.onKeyEntered(entry.getKey(), location);
					} else if (before.latitude != location.latitude || before.longitude != location.longitude) {
						listener.onKeyMoved(entry.getKey(), location);
					}
				}
				inside = now;
				if (!ready) {
					ready = true;
					listener.onGeoQueryReady();
				}
			}

			@Override
			public void onCancelled(WilddogError error) {
				listener.onGeoQueryError(error);
			}
		});
	}

	/** The location kept for a key ({"l": [latitude, longitude]}), or null when the node holds none. */
	private static GeoLocation locationOf(Object node) {
		if (!(node instanceof Map)) {
			return null;
		}
		Object l = ((Map<?, ?>) node).get("l");
		if (!(l instanceof List) || ((List<?>) l).size() != 2) {
			return null;
		}
		Object latitude = ((List<?>) l).get(0);
		Object longitude = ((List<?>) l).get(1);
		if (!(latitude instanceof Number) || !(longitude instanceof Number)) {
			return null;
		}
		return new GeoLocation(((Number) latitude).doubleValue(), ((Number) longitude).doubleValue());
	}

	/** Haversine distance in kilometres. */
	private static double distance(GeoLocation a, GeoLocation b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
