/*
 * Keeps the map markers in its own list and serves them to ItemizedOverlay through size and
 * createItem. Every change calls populate so the overlay reloads the markers. setMyLocation must
 * be called before any tap, since onTap measures the distance from myLocation.
 */
package com.renvelia.ghost;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Les marqueurs des monstres de DisplaySafari. Le titre d'un marqueur est l'UNIQUEID du monstre dans
 * GPSTempo ; le toucher ouvre la capture (ou l'arene, index 0) si le joueur est a 50 m ou moins.
 */
public class ListItimizedOverlay extends ItemizedOverlay<OverlayItem> {
	private final ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private final Context mContext;
	private GeoPoint myLocation;

	public ListItimizedOverlay(Drawable defaultMarker, Context context) {
		// boundCenterBottom anchors the marker at the bottom middle of the drawable, so its tip
		// rests on the point.
		super(boundCenterBottom(defaultMarker));
		mContext = context;
	}

	public void removeAllOverlayItem() {
		mOverlays.clear();
		populate();
	}

	public void setMyLocation(GeoPoint p) {
		myLocation = p;
	}

	public void addOverlayItem(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		final OverlayItem item = mOverlays.get(index);
		MonstreBDD monstreBdd = new MonstreBDD(mContext);
		monstreBdd.open();
		Monstre monstre = monstreBdd.getMonstreWithUID(item.getTitle());
		monstreBdd.close();
		// A title with no matching row gives null and is handled as a capture, not an arena.
		final boolean arene = (monstre != null) && (monstre.getIndex() == 0);

		// meme rayon que le cercle dessine autour du joueur
		float[] distance = new float[1];
		// GeoPoint stores microdegrees, so dividing by 1E6 gives degrees, e.g. 48856600 becomes
		// 48.8566; distanceBetween writes the distance in metres into distance[0].
		Location.distanceBetween(myLocation.getLatitudeE6() / 1E6, myLocation.getLongitudeE6() / 1E6,
				item.getPoint().getLatitudeE6() / 1E6, item.getPoint().getLongitudeE6() / 1E6, distance);
		if (distance[0] > 50) {
			Toast.makeText(mContext, arene ? R.string.troploinarene : R.string.troploin, Toast.LENGTH_LONG).show();
			// Returning true marks the tap as handled, both here and after the dialog.
			return true;
		}
		new AlertDialog.Builder(mContext)
			.setTitle(arene ? R.string.arene : R.string.capture)
			.setMessage(item.getSnippet())
			.setPositiveButton(R.string.letsgo, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mContext, arene ? DisplayArene.class : DisplayCapture.class);
					// The arena and capture screens both read this title back from the uIdMonstre
					// extra.
					intent.putExtra("uIdMonstre", item.getTitle());
					mContext.startActivity(intent);
				}
			})
			.setNegativeButton(R.string.leave, null)
			.show();
		return true;
	}
}
