// Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location): one position fix, with the address of the nearest place of the stand-ins' place table when the client was asked for addresses.
package com.baidu.location;

import com.baidu.mapapi.model.Places;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	/** null when no address was asked for. */
	private final Places.Place place;

	BDLocation(double latitude, double longitude, float radius, Places.Place place) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.place = place;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return place == null ? null : place.address();
	}

	public String getCountry() {
		return place == null ? null : place.country;
	}

	public String getProvince() {
		return place == null ? null : place.province;
	}

	public String getCity() {
		return place == null ? null : place.city;
	}

	public String getStreet() {
		return place == null ? null : place.street;
	}

	public String getStreetNumber() {
		return place == null ? null : place.streetNumber;
	}
}
