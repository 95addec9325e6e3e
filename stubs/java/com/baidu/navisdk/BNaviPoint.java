// Stand-in for the Baidu Navigation SDK's BNaviPoint (com.baidu.navisdk): a named start or end of a navigation; only the name is shown.
package com.baidu.navisdk;

public class BNaviPoint {

	public enum CoordinateType {
		BD09_MC
	}

	final String name;

	/**
	 * Keeps only name, while the SDK's BNaviPoint also keeps the coordinates and their type.
	 */
	public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
		this.name = name;
	}
}
