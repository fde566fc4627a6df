/*
 * Stand-in for the Baidu map SDK (not served by any registry here): a filled polygon with an
 * outline.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Paints itself on the MapView canvas, fill then outline; the SDK's map engine renders polygons.
 */
public class Polygon extends Overlay {
	List<LatLng> points;
	Stroke stroke;
	int fillColor;

	@Override
	void draw(Canvas canvas, MapView view, Paint paint) {
		if (points.isEmpty()) {
			return;
		}
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			PointF p = view.toScreen(points.get(i));
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		path.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawPath(path, paint);
		if (stroke != null) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(stroke.strokeWidth);
			paint.setColor(stroke.color);
			canvas.drawPath(path, paint);
		}
	}
}
