// Stand-in for the Baidu Map SDK's BaiduMapOptions (com.baidu.mapapi.map): settings for a MapView made in code; the map draws no controls, so it keeps none.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	/**
	 * Ignored here, unlike the SDK, which shows or hides the control as asked.
	 */
	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}
}
