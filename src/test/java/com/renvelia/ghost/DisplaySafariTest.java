/*
 * Checks the map screen: where wild monsters, the index-100 monster and the arena are placed
 * around the player's last known GPS position, and what happens when a marker is touched. safari
 * seeds the shadow location manager before building DisplaySafari, so the activity already finds
 * that position during setup. The map contents are then read back from GPSTempo through
 * Partie.carte. Every test starts from the small game that Partie.remplit writes.
 */
package com.renvelia.ghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DisplaySafariTest {
	// Paris, loin de la zone du tilleul
	private static final double LAT = 48.8566, LNG = 2.3522;

	@Before
	public void partie() {
		Partie.remplit();
	}

	private static DisplaySafari safari(double lat, double lng) {
		Location position = new Location(LocationManager.GPS_PROVIDER);
		position.setLatitude(lat);
		position.setLongitude(lng);
		position.setTime(System.currentTimeMillis());
		// The position must be seeded before the activity is built, because setup reads the last
		// known location.
		shadowOf(gps()).setLastKnownLocation(LocationManager.GPS_PROVIDER, position);
		return Robolectric.buildActivity(DisplaySafari.class).setup().get();
	}

	private static LocationManager gps() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Counts the map monsters with the given dex index. The tests call it with 100 and with 0, and
	 * 0 is the index the arene-1 row uses.
	 */
	private static int combien(int index) {
		int n = 0;
		for (Monstre m : Partie.carte()) if (m.getIndex() == index) n++;
		return n;
	}

	private static void touche(MapView carte, double lat, double lng) {
		// GeoPoint takes microdegrees, so 48.8566 becomes 48856600. The projection then turns that
		// point into screen pixels.
		Point p = carte.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)), null);
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same instant make a tap, placed 5 pixels above the projected
		// point.
		carte.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		carte.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
	}

	@Test
	public void unePositionFaitApparaitreLesMonstresLeSpecialEtLArene() {
		Partie.ceinture(1, 1, 12);
		double lat = 45.2684, lng = 1.67; // zone du tilleul

		DisplaySafari safari = safari(lat, lng);

		// Nine monsters in total, each within 0.00125 degrees of the player on both axes.
		assertEquals(9, Partie.carte().size());
		for (Monstre m : Partie.carte()) {
			assertTrue(Math.abs(m.getLat() - lat) <= 0.00125 && Math.abs(m.getLng() - lng) <= 0.00125);
		}
		assertEquals(1, combien(100));
		assertEquals(1, combien(0));
		// Starting inside that zone shows its tutorial message.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tuto_zone_tilleul),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		MonstreBDD bdd = Partie.ouvre();
		// The arena gets 6 rows, and the DISTINCT count shows that each row has its own UNIQUEID.
		assertEquals(6, bdd.sizeArene());
		Cursor sbires = bdd.getBDD().rawQuery("SELECT COUNT(DISTINCT UNIQUEID) FROM Arene", null);
		sbires.moveToFirst();
		assertEquals(6, sbires.getInt(0));
		sbires.close();
		bdd.close();
		// une couche par monstre, plus la position et le cercle ; une seule position suit le GPS
		assertEquals(9 + 2, ((MapView) safari.findViewById(R.id.mapView)).getOverlays().size());
		// Counts the GPS listeners that are MyLocationOverlay. Exactly one is expected.
		int positions = 0;
		for (LocationListener l : shadowOf(gps()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER)) {
			if (l instanceof MyLocationOverlay) positions++;
		}
		assertEquals(1, positions);
	}

	@Test
	public void auSudDeLEquateurLesMonstresProchesRestent() {
		Partie.ceinture(1, 1, 5);
		// A monster 0.0003 degrees away must stay on the map when both latitude and longitude are
		// negative.
		Partie.sauvage("pres", 10, 3, -34.6037 + 0.0003, -58.3816);

		safari(-34.6037, -58.3816);

		assertTrue(Partie.carte().stream().anyMatch(m -> "pres".equals(m.getUId())));
	}

	@Test
	public void lAreneDejaSurLaCarteNEstPasRecreee() {
		Partie.ceinture(1, 1, 12);
		Partie.sauvage("m1", 10, 3, LAT + 0.0003, LNG);
		Partie.sauvage("arene-1", 0, 12, LAT - 0.0003, LNG);

		safari(LAT, LNG);

		// The existing arena row is kept and no second one is added, so the total is 7 with a
		// single index-0 monster.
		assertEquals(7, Partie.carte().size());
		assertEquals(1, combien(0));
	}

	@Test
	public void sansRenveliaVivantLeMenuRefuseLeSafari() throws Exception {
		Monstre ko = Partie.ceinture(1, 1, 5);
		// A belt monster at 0 PV counts as knocked out. With no other belt monster, the menu shows
		// the "Changez de Renvelia" alert and starts no activity.
		ko.setPV(0);
		MonstreBDD bdd = Partie.ouvre();
		bdd.updateMonstreCeinture(ko);
		bdd.close();

		RenveliaActivity menu = Partie.menu();
		menu.findViewById(R.id.button_safari).performClick();

		assertEquals("Changez de Renvelia", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void toucherUnMonstreTropLoinPuisUnProche() {
		Partie.ceinture(1, 1, 5);
		Partie.sauvage("pres", 10, 3, LAT + 0.0002, LNG);
		Partie.sauvage("loin", 10, 3, LAT - 0.001, LNG);
		// Five more monsters sit 0.0015 degrees north, spread 0.0007 degrees apart in longitude.
		for (int i = 0; i < 5; i++) Partie.sauvage("autre" + i, 10, 3, LAT + 0.0015, LNG - 0.0015 + i * 0.0007);
		DisplaySafari safari = safari(LAT, LNG);
		MapView carte = (MapView) safari.findViewById(R.id.mapView);

		// At 0.001 degrees south the target is too far: only a toast appears, and no dialog is
		// shown.
		touche(carte, LAT - 0.001, LNG);
		assertEquals(safari.getString(R.string.troploin), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		// At 0.0002 degrees north the target is close enough to open the Capture dialog.
		touche(carte, LAT + 0.0002, LNG);
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Capture", shadowOf(dialogue).getTitle().toString());
		dialogue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work runs only once the main looper is idled. After that,
		// DisplayCapture is started with the monster's uid.
		shadowOf(Looper.getMainLooper()).idle();
		Intent capture = shadowOf(safari).getNextStartedActivity();
		assertEquals(DisplayCapture.class.getName(), capture.getComponent().getClassName());
		assertEquals("pres", capture.getStringExtra("uIdMonstre"));
	}
}
