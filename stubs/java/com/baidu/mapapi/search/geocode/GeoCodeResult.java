// Stand-in for the Baidu Map SDK's GeoCodeResult (com.baidu.mapapi.search.geocode): the answer to an address search, which the code never asks for.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
