package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Stand-in for Google Maps v1's MapView (com.google.android.maps, served by no registry; the map
 * renderer is not rebuilt): a plain background with its overlays drawn over it, and a tap handed
 * to the overlays, topmost first. No tiles, no network. A null entry or an overlay added twice to
 * getOverlays() is drawn and asked once.
 */
public class MapView extends FrameLayout {

	int zoom = 15;
	GeoPoint centre = new GeoPoint(0, 0);
	private final ArrayList<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
	}

	/* The overlays in order, without null entries or repeats */
	private List<Overlay> distincts() {
		IdentityHashMap<Overlay, Boolean> vus = new IdentityHashMap<Overlay, Boolean>();
		ArrayList<Overlay> liste = new ArrayList<Overlay>();
		for (Overlay o : overlays) {
			if (o != null && vus.put(o, Boolean.TRUE) == null) liste.add(o);
		}
		return liste;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(200, 230, 201));
		for (Overlay o : distincts()) o.draw(canvas, this, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
			List<Overlay> liste = distincts();
			for (int i = liste.size() - 1; i >= 0; i--) {
				if (liste.get(i).onTap(p, this)) return true;
			}
		}
		return true;
	}
}
