// Stand-in for the Baidu Map SDK's SearchResult (com.baidu.mapapi.search.core): the base of every search answer, with its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND,
		/** The keyword is found only in other cities than the one searched. */
		AMBIGUOUS_KEYWORD,
		/** The start or end of a route is not a single clear place. */
		AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error;
}
