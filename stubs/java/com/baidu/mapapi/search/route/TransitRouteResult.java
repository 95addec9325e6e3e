// Stand-in for the Baidu Map SDK's TransitRouteResult (com.baidu.mapapi.search.route): transit routes, which the code never searches for.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
