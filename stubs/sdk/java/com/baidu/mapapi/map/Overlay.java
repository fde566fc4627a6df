/*
 * Stand-in for the Baidu map SDK (not served by any registry here): something drawn on a BaiduMap
 * (a marker, polyline or polygon), as addOverlay returns it.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Overlay {
	BaiduMap map;
	int zIndex;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}

	abstract void draw(Canvas canvas, MapView view, Paint paint);
}
