package com.google.android.maps;

import android.graphics.Point;

/**
 * Stand-in for Google Maps v1's Projection: linear around the centre of the MapView, at
 * 256 * 2^zoom pixels for the whole world, as the real map has at the equator.
 */
public class Projection {

	private static final double TOUR_DE_TERRE_M = 40075016.686;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double pixelsParDegre() {
		return 256.0 * Math.pow(2, mapView.zoom) / 360.0;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) out = new Point();
		out.x = (int) Math.round(mapView.getWidth() / 2.0
				+ (in.getLongitudeE6() - mapView.centre.getLongitudeE6()) / 1E6 * pixelsParDegre());
		out.y = (int) Math.round(mapView.getHeight() / 2.0
				- (in.getLatitudeE6() - mapView.centre.getLatitudeE6()) / 1E6 * pixelsParDegre());
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double lng = mapView.centre.getLongitudeE6() / 1E6 + (x - mapView.getWidth() / 2.0) / pixelsParDegre();
		double lat = mapView.centre.getLatitudeE6() / 1E6 - (y - mapView.getHeight() / 2.0) / pixelsParDegre();
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters * 256.0 * Math.pow(2, mapView.zoom) / TOUR_DE_TERRE_M);
	}
}
