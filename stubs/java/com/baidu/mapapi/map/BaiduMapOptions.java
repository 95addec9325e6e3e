// Stand-in for the Baidu Map SDK's BaiduMapOptions (com.baidu.mapapi.map): settings for a MapView made in code.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	boolean scaleControlEnabled = true;
	boolean zoomControlsEnabled = true;

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		this.scaleControlEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
		return this;
	}
}
