/*
 * Stand-in for the Baidu map SDK (not served by any registry here): the description of a polygon.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions extends OverlayOptions {
	private List<LatLng> points = new ArrayList<LatLng>();
	private Stroke stroke;
	private int fillColor;

	public PolygonOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolygonOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public PolygonOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	@Override
	Overlay createOverlay() {
		Polygon p = new Polygon();
		p.points = new ArrayList<LatLng>(points);
		p.stroke = stroke;
		p.fillColor = fillColor;
		return p;
	}
}
