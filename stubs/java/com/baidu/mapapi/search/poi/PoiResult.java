// Stand-in for the Baidu Map SDK's PoiResult (com.baidu.mapapi.search.poi): one page of places found by a keyword search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> allPoi;

	PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
		this.error = error;
		this.allPoi = allPoi;
	}

	/** The page's places; null unless error is NO_ERROR. */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
