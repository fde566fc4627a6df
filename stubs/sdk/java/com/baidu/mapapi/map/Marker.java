/*
 * Stand-in for the Baidu map SDK (not served by any registry here): a marker overlay on the map,
 * with its position and the extra info it was added with. It is drawn as its icon standing on the
 * position (a red dot without an icon); a tap there goes to the marker-click listener.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	LatLng position;
	Bundle extraInfo;
	BitmapDescriptor icon;

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	RectF bounds(MapView view) {
		PointF p = view.toScreen(position);
		Bitmap b = icon == null ? null : icon.getBitmap(view.getContext());
		if (b != null) {
			return new RectF(p.x - b.getWidth() / 2f, p.y - b.getHeight(), p.x + b.getWidth() / 2f, p.y);
		}
		float r = view.dp(6);
		return new RectF(p.x - r, p.y - r, p.x + r, p.y + r);
	}

	@Override
	void draw(Canvas canvas, MapView view, Paint paint) {
		RectF r = bounds(view);
		Bitmap b = icon == null ? null : icon.getBitmap(view.getContext());
		if (b != null) {
			canvas.drawBitmap(b, null, r, null);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFE53935);
			canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
		}
	}
}
