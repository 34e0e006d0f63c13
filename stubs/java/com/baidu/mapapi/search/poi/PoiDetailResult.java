package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's result of a point-of-interest detail search.
 */
public class PoiDetailResult extends SearchResult {
}
