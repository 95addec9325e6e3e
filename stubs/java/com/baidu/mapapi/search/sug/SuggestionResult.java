// Stand-in for the Baidu Map SDK's SuggestionResult (com.baidu.mapapi.search.sug): the answer to a suggestion request, which the code never makes.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
