// Stand-in for the WildGeo SDK's GeoLocation (com.wilddog.wildgeo): a latitude and a longitude in degrees.
package com.wilddog.wildgeo;

public class GeoLocation {

	public final double latitude;
	public final double longitude;

	public GeoLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
