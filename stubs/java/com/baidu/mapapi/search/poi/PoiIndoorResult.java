package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's result of an indoor point-of-interest search.
 */
public class PoiIndoorResult extends SearchResult {
}
