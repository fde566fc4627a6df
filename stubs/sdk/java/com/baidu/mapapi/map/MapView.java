/*
 * Stand-in for the Baidu map SDK (not served by any registry here): the map view. There are no map
 * tiles: it draws its BaiduMap's overlays plainly on a background (light for the normal map, dark
 * green for satellite), in a linear projection around the status centre (256 dp per 360 degrees at
 * zoom 0, doubling with each zoom level). Children: 0 is a ZoomControls (zooms by one level), 1 is
 * the logo (an ImageView). A tap on the info window goes to its listener, on a marker to the
 * marker-click listener, elsewhere to the map-click listener; dragging pans while gestures are on.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final ZoomControls zoomControls;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, downY, lastX, lastY;
	private boolean moved;
	private boolean loaded;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			public void onClick(View v) {
				map.zoom++;
				map.changed();
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			public void onClick(View v) {
				map.zoom--;
				map.changed();
			}
		});
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		Bitmap logo = Bitmap.createBitmap((int) dp(40), (int) dp(16), Bitmap.Config.ARGB_8888);
		paint.setColor(0xFF3385FF);
		paint.setTextSize(dp(11));
		new Canvas(logo).drawText("map", dp(2), dp(12), paint);
		ImageView logoView = new ImageView(context);
		logoView.setImageBitmap(logo);
		addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no scale bar. */
	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	/** The stand-in holds no map engine, so the lifecycle calls have nothing to pause or free. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	float dp(float v) {
		return v * getResources().getDisplayMetrics().density;
	}

	private float pixelsPerDegree() {
		return (float) (dp(256) * Math.pow(2, map.zoom) / 360);
	}

	PointF toScreen(LatLng p) {
		float ppd = pixelsPerDegree();
		return new PointF(getWidth() / 2f + (float) (p.longitude - map.center.longitude) * ppd,
				getHeight() / 2f - (float) (p.latitude - map.center.latitude) * ppd);
	}

	private LatLng fromScreen(float x, float y) {
		float ppd = pixelsPerDegree();
		return new LatLng(map.center.latitude - (y - getHeight() / 2f) / ppd,
				map.center.longitude + (x - getWidth() / 2f) / ppd);
	}

	private List<Overlay> sortedOverlays() {
		List<Overlay> list = new ArrayList<Overlay>(map.overlays);
		Collections.sort(list, new Comparator<Overlay>() {
			public int compare(Overlay a, Overlay b) {
				return a.zIndex - b.zIndex;
			}
		});
		return list;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!loaded && w > 0 && h > 0) {
			loaded = true;
			post(new Runnable() {
				public void run() {
					map.loaded();
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(map.mapType == BaiduMap.MAP_TYPE_SATELLITE ? 0xFF3E5641 : 0xFFF2EFE9);
		for (Overlay o : sortedOverlays()) {
			o.draw(canvas, this, paint);
		}
		MyLocationData d = map.myLocationData;
		if (map.myLocationEnabled && d != null) {
			PointF p = toScreen(new LatLng(d.latitude, d.longitude));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x332E7BF6);
			canvas.drawCircle(p.x, p.y, d.accuracy / 111320f * pixelsPerDegree(), paint);
			paint.setColor(0xFFFFFFFF);
			canvas.drawCircle(p.x, p.y, dp(8), paint);
			paint.setColor(0xFF2E7BF6);
			canvas.drawCircle(p.x, p.y, dp(6), paint);
		}
		InfoWindow w = map.infoWindow;
		Bitmap b = w == null ? null : w.bitmapDescriptor.getBitmap(getContext());
		if (b != null) {
			canvas.drawBitmap(b, null, w.bounds(this), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(e.getX() - downX, e.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				moved = true;
			}
			if (moved && map.uiSettings.gesturesEnabled) {
				float ppd = pixelsPerDegree();
				map.center = new LatLng(map.center.latitude + (e.getY() - lastY) / ppd,
						map.center.longitude - (e.getX() - lastX) / ppd);
				invalidate();
			}
			lastX = e.getX();
			lastY = e.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				tap(e.getX(), e.getY());
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	private void tap(float x, float y) {
		InfoWindow w = map.infoWindow;
		if (w != null && w.bounds(this).contains(x, y)) {
			if (w.listener != null) {
				w.listener.onInfoWindowClick();
			}
			return;
		}
		List<Overlay> list = sortedOverlays();
		for (int i = list.size() - 1; i >= 0; i--) {
			Overlay o = list.get(i);
			if (o instanceof Marker && ((Marker) o).bounds(this).contains(x, y)) {
				if (map.markerClickListener != null) {
					map.markerClickListener.onMarkerClick((Marker) o);
				}
				return;
			}
		}
		if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(fromScreen(x, y));
		}
	}
}
