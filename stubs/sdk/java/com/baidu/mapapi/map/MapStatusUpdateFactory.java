/*
 * Stand-in for the Baidu map SDK (not served by any registry here): makes map status changes.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		MapStatus s = new MapStatus();
		s.target = latLng;
		return new MapStatusUpdate(s);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		MapStatus s = new MapStatus();
		s.zoom = zoom;
		return new MapStatusUpdate(s);
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
