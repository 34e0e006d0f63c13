package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's point of interest on the base map. The stand-in map draws no
 * base map, so it has none to click.
 */
public class MapPoi {
}
