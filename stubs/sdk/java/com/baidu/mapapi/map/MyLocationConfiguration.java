/*
 * Stand-in for the Baidu map SDK (not served by any registry here): how the my-location layer is
 * shown. The stand-in map always shows it plainly (a dot at the position).
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}
}
