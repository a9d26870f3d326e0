package com.google.android.maps;

/**
 * Stand-in for Google Maps v1's MapController: moves the centre and sets the zoom of its MapView,
 * at once (no animation, no tiles).
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = zoomLevel;
		mapView.invalidate();
		return zoomLevel;
	}

	public void setCenter(GeoPoint point) {
		mapView.centre = point;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
