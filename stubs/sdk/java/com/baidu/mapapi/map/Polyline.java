/*
 * Stand-in for the Baidu map SDK (not served by any registry here): a line through points, each
 * segment in its own colour when colours are given, else in the line's colour.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
	List<LatLng> points;
	List<Integer> colors;
	int color;
	int width;

	@Override
	void draw(Canvas canvas, MapView view, Paint paint) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		for (int i = 0; i + 1 < points.size(); i++) {
			paint.setColor(colors != null && i < colors.size() ? colors.get(i) : color);
			PointF a = view.toScreen(points.get(i));
			PointF b = view.toScreen(points.get(i + 1));
			canvas.drawLine(a.x, a.y, b.x, b.y, paint);
		}
	}
}
