// Stand-in for the Baidu Map SDK's Overlay (com.baidu.mapapi.map): something BaiduMap holds on the map, with its extra information.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
	private Bundle extraInfo;

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
