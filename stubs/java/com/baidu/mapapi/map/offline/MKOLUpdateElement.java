// Stand-in for the Baidu Map SDK's MKOLUpdateElement (com.baidu.mapapi.map.offline): the download record of one city's offline map.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	/** Zoom level up to which the offline map reaches. */
	public int level;
	/** Bytes. */
	public int size;
	/** Percent downloaded, 0 to 100. */
	public int ratio;
	/** 1 downloading, 2 paused, 4 finished. */
	public int status;

	MKOLUpdateElement copy() {
		MKOLUpdateElement c = new MKOLUpdateElement();
		c.cityID = cityID;
		c.cityName = cityName;
		c.level = level;
		c.size = size;
		c.ratio = ratio;
		c.status = status;
		return c;
	}
}
