package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's reverse geocoding result. Its callers ask for no reverse
 * geocoding, so the stand-in GeoCoder makes none.
 */
public class ReverseGeoCodeResult extends SearchResult {
}
