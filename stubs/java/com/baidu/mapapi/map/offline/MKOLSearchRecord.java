// Stand-in for the Baidu Map SDK's MKOLSearchRecord (com.baidu.mapapi.map.offline): a city (or a province with its cities) whose offline map can be downloaded.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	/** Bytes of the offline map; a province's is the sum of its cities'. */
	public int size;
	/** The cities of a province; null for a city. */
	public ArrayList<MKOLSearchRecord> childCities;
}
