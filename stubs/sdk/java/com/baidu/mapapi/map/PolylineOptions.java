/*
 * Stand-in for the Baidu map SDK (not served by any registry here): the description of a polyline.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts any point count, unlike the Baidu SDK, whose points() throws IllegalArgumentException
 * below two.
 */
public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points = new ArrayList<LatLng>();
	private List<Integer> colors;
	private int color = 0xFF000000;
	private int width = 5;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions colorsValues(List<Integer> colors) {
		this.colors = colors;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	@Override
	Overlay createOverlay() {
		Polyline p = new Polyline();
		p.points = new ArrayList<LatLng>(points);
		p.colors = colors == null ? null : new ArrayList<Integer>(colors);
		p.color = color;
		p.width = width;
		return p;
	}
}
