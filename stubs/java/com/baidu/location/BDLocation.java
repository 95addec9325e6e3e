// Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location): one position fix, with the address of the nearest place of the stand-ins' place table when the client was asked for addresses.
package com.baidu.location;

import com.baidu.mapapi.model.Places;

public class BDLocation {
	private double latitude;
	private double longitude;
	private float radius;
	/** null when no address was asked for. */
	private Places.Place place;

	public BDLocation() {
	}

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

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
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
