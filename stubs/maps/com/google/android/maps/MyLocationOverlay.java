/*
 * Listens only to GPS and enableMyLocation always returns true, unlike Google Maps v1, which also
 * registers for network fixes and returns false when no provider is available.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Stand-in for Google Maps v1's MyLocationOverlay: listens to the GPS provider of the
 * LocationManager and draws a dot at the last position.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {

	private final LocationManager lm;
	private final MapView mapView;
	private GeoPoint position;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	public boolean enableMyLocation() {
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		Location derniere = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (derniere != null) onLocationChanged(derniere);
		return true;
	}

	public void disableMyLocation() {
		lm.removeUpdates(this);
	}

	public GeoPoint getMyLocation() {
		return position;
	}

	@Override
	public void onLocationChanged(Location location) {
		position = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		mapView.postInvalidate();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (position == null) return;
		Point p = mapView.getProjection().toPixels(position, null);
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);
		canvas.drawCircle(p.x, p.y, 6, paint);
	}
}
