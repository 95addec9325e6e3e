// Stand-in for the Baidu Map SDK's Dot (com.baidu.mapapi.map): a filled circle of a few pixels at a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Dot extends Overlay {
	final LatLng center;
	final int color;
	final int radius;

	Dot(LatLng center, int color, int radius) {
		this.center = center;
		this.color = color;
		this.radius = radius;
	}

	public LatLng getCenter() {
		return center;
	}

	public int getColor() {
		return color;
	}
}
