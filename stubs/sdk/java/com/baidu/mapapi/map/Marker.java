/*
 * Stand-in for the Baidu map SDK (not served by any registry here): a marker overlay on the map,
 * with its position and the extra info it was added with.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	LatLng position;
	Bundle extraInfo;

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
