/*
 * Stand-in for the Baidu map SDK (not served by any registry here): a map status (centre, zoom,
 * overlook). A field the builder did not set stays null and leaves the map's value as it is.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	LatLng target;
	Float zoom;
	Float overlook;

	public static class Builder {
		private Float zoom;
		private Float overlook;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder overlook(float overlook) {
			this.overlook = overlook;
			return this;
		}

		public MapStatus build() {
			MapStatus s = new MapStatus();
			s.zoom = zoom;
			s.overlook = overlook;
			return s;
		}
	}
}
