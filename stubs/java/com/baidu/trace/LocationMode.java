// Stand-in for the Baidu trace SDK's LocationMode (com.baidu.trace): which location provider the client gathers from.
package com.baidu.trace;

import android.location.LocationManager;

public enum LocationMode {

	/** 高精度：GPS */
	High_Accuracy(LocationManager.GPS_PROVIDER);

	final String provider;

	LocationMode(String provider) {
		this.provider = provider;
	}
}
