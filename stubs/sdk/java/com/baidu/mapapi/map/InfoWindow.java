/*
 * Stand-in for the Baidu map SDK (not served by any registry here): a window shown above a point
 * (its bottom yOffset pixels below the point, so a negative offset lifts it); a tap on it goes to
 * its listener.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor bitmapDescriptor;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bitmapDescriptor = bd;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}

	RectF bounds(MapView view) {
		PointF p = view.toScreen(position);
		Bitmap b = bitmapDescriptor.getBitmap(view.getContext());
		float w = b == null ? 0 : b.getWidth();
		float h = b == null ? 0 : b.getHeight();
		return new RectF(p.x - w / 2, p.y + yOffset - h, p.x + w / 2, p.y + yOffset);
	}
}
