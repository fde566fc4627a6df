/*
 * Stand-in for the Baidu map SDK (not served by any registry here): the map's gesture switch. With
 * gestures on, dragging the MapView pans the map; taps work either way.
 */
package com.baidu.mapapi.map;

public class UiSettings {
	boolean gesturesEnabled = true;

	public void setAllGesturesEnabled(boolean enabled) {
		gesturesEnabled = enabled;
	}
}
