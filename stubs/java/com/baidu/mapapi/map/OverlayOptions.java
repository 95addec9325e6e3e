// Stand-in for the Baidu Map SDK's OverlayOptions (com.baidu.mapapi.map): the description of something to put on the map, from which BaiduMap.addOverlay makes the overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
