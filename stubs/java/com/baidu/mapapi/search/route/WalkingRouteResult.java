// Stand-in for the Baidu Map SDK's WalkingRouteResult (com.baidu.mapapi.search.route): the walking routes found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
	private final List<WalkingRouteLine> routeLines;

	WalkingRouteResult(ERRORNO error, List<WalkingRouteLine> routeLines) {
		this.error = error;
		this.routeLines = routeLines;
	}

	/** null unless error is NO_ERROR. */
	public List<WalkingRouteLine> getRouteLines() {
		return routeLines;
	}
}
