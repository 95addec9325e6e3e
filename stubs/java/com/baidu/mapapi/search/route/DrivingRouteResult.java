// Stand-in for the Baidu Map SDK's DrivingRouteResult (com.baidu.mapapi.search.route): driving routes, which the code never searches for.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
