// Stand-in for the Baidu Map SDK's DotOptions (com.baidu.mapapi.map): describes a Dot.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class DotOptions extends OverlayOptions {
	private LatLng center;
	private int color;
	private int radius;

	public DotOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public DotOptions color(int color) {
		this.color = color;
		return this;
	}

	/** In pixels. */
	public DotOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Dot(center, color, radius);
	}
}
