/*
 * Stand-in for the Baidu map SDK (not served by any registry here): a point of interest on the
 * map. The plain stand-in map shows none, so onMapPoiClick is never called.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
