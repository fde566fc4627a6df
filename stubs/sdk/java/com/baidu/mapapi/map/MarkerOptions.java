/*
 * Stand-in for the Baidu map SDK (not served by any registry here): the description of a marker.
 * The stand-in map does not animate, so the animation type is only kept.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	public enum MarkerAnimateType {
		drop
	}

	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;
	MarkerAnimateType animateType;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType type) {
		this.animateType = type;
		return this;
	}

	@Override
	Overlay createOverlay() {
		Marker m = new Marker();
		m.position = position;
		m.icon = icon;
		m.zIndex = zIndex;
		return m;
	}
}
