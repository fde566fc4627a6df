/*
 * Stand-in for the Baidu map SDK (not served by any registry here): the map of a MapView. It keeps
 * the map status (centre, zoom, overlook, map type), the overlays, the info window, the
 * my-location data and the listeners; its MapView draws them and passes taps on.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private final MapView view;
	LatLng center = new LatLng(0, 0);
	float zoom = 12;
	float overlook;
	int mapType = MAP_TYPE_NORMAL;
	final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	InfoWindow infoWindow;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	final UiSettings uiSettings = new UiSettings();
	OnMarkerClickListener markerClickListener;
	OnMapClickListener mapClickListener;
	private OnMapLoadedCallback mapLoadedCallback;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		changed();
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus s = update.status;
		if (s.target != null) {
			center = s.target;
		}
		if (s.zoom != null) {
			zoom = s.zoom;
		}
		if (s.overlook != null) {
			overlook = s.overlook;
		}
		changed();
	}

	/** The stand-in does not animate: the status changes at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.createOverlay();
		o.map = this;
		overlays.add(o);
		changed();
		return o;
	}

	void removeOverlay(Overlay o) {
		overlays.remove(o);
		o.map = null;
		changed();
	}

	/** Removes all overlays and the info window; the my-location layer stays. */
	public void clear() {
		for (Overlay o : overlays) {
			o.map = null;
		}
		overlays.clear();
		infoWindow = null;
		changed();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		changed();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		changed();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		changed();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		changed();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/** Called once, when the MapView first has a size. */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
	}

	void loaded() {
		if (mapLoadedCallback != null) {
			mapLoadedCallback.onMapLoaded();
		}
	}

	void changed() {
		view.postInvalidate();
	}
}
