/*
 * Shows a satellite map around the device's position and keeps a local store of monsters near it,
 * refilled from each location fix. onCreate reads the player's level through MonstreBDD, picks the
 * list of monster indexes that may appear from the starting monster, and asks for GPS updates,
 * while onResume registers again and replays the last known GPS or network fix. Each fix goes
 * through onLocationChanged, which clears the overlays, runs the store's cleanup, calls Recreation
 * to insert new monsters when six or fewer remain, lets DisplayMonstre add one marker overlay per
 * stored monster, and adds MyOverlay to draw a circle around the player. The fields lat, lng,
 * lvl_usr, IMEI and disponible are shared state, written in setup and on each fix and read by the
 * generation and drawing code.
 */
package com.renvelia.ghost;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class DisplaySafari extends MapActivity implements
        LocationListener {
    private LocationManager lm;
    private MapView mapView;
    private MapController mc;

    /**
     * Caps the base of the sbire index range in Recreation; with 35, sbire indexes top out at 48.
     */
    int nbre_mob = 35;
    private List<Overlay> mapOverlays;

    /**
     * Replaced with a fresh overlay on every fix and removed from location updates in onPause and
     * onStop.
     */
    private MyLocationOverlay myLocation = null;

    /**
     * Degrees of the last fix, read by MyOverlay.draw; they stay 0 until the first fix arrives.
     */
    private double lat = 0;
    private double lng = 0;

    /**
     * Scratch fields reused by Recreation and DisplayMonstre to build each monster before it is
     * inserted or shown.
     */
    private double new_mob_lat;
    private double new_mob_lng;
    private int new_mob_genre;
    private double new_mob_creation = 0;
    private int new_mob_index = 0;
    private int new_mob_lvl = 0;
    private int lvl_usr;
    /**
     * Kept as a field so its value outlives the first loop in Recreation: it ends at 7 minus the
     * remaining count, which the arena's unique id then uses as its suffix.
     */
    private int boucle_random;
    private Projection projection;

    /* Generation valeur unique */
    private String UniqueID = "";
    /**
     * Holds the ANDROID_ID returned by retrieve_user_from_internet and prefixes every unique id
     * built in Recreation.
     */
    private String IMEI= "";

    /**
     * Slot numbers for GetInventaire; InvBadge gives the badge count used in the arena rule of
     * Recreation.
     */
    static private int InvBadge=0;
    static private int InvRadar=1;
    static private int InvPhonnaie=2;
    static private int InvSoin1=3;
    static private int InvSoin2=4;
    static private int InvSoin3=5;
    static private int InvSoin4=6;
    static private int InvFilet1=7;
    static private int InvFilet2=8;
    static private int InvXP=9;

    /**
     * Passed to every requestLocationUpdates call: 10000 ms as the minimum time between updates
     * and 20 m as the minimum distance.
     */
    int minTime = 10000;
    float minDistance = 20;

    /**
     * Monster indexes that Recreation may draw from; it only uses the first Ph_max entries, so the
     * order sets which indexes a low level can meet. onCreate replaces this list before any fix.
     */
    private int[] disponible = {10, 12, 14, 16, 18, 19, 20, 21, 22, 24, 25, 27, 28,
            30, 31, 33, 34, 35, 37, 38, 39, 41, 42, 44, 45, 46, 48, 49, 50,
            51, 52, 53, 54, 55, 56, 57, 58, 61, 62};

    /* Lance au début */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Android requires requestWindowFeature before setContentView, so these two lines must
            // keep this order.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.safari);

            String androidID = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // retrieve_user_from_internet returns its argument unchanged, so IMEI holds the
            // ANDROID_ID.
            IMEI=retrieve_user_from_internet(androidID);
            lvl_usr = retrieve_lvl(IMEI);

            mapView = (MapView) findViewById(R.id.mapView);

            mapView.setBuiltInZoomControls(true);
            mapView.setSatellite(true);


            // Création de l'objet
            lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            // lm must already be set here; with the GPS provider name this registers the activity
            // for GPS updates.
            onProviderEnabled(LocationManager.GPS_PROVIDER);


            MonstreBDD monstreBdd = new MonstreBDD(getApplicationContext());
            monstreBdd.open();
            // A belt holding 6 monsters shows a tutorial dialog; createDialog can return null, so
            // the result is checked before show.
            if (monstreBdd.sizeCeinture() == 6) {
                AlertDialog ad = tutorial.createDialog("Le saviez-vous ?", "ceinture_pleine", this);
                if (ad != null) ad.show();
            }

            /* Mise à jour de la liste des Pho disponibles */
            disponible = new int[]{10, 12, 14, 16, 19, 20, 21, 22, 25, 27, 28, 30, 31,
                    34, 35, 37, 38, 39, 42, 44, 45, 46, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58,
                    61, 62};

            /* Liste selon le monstre de départ */
            int depart=monstreBdd.GetInventaire(-1);
            // Each of 1, 3 and 7 picks its own list, and any other value keeps the list set just
            // above.
            switch(depart){
                // Same entries as the default list set above. Each of the three lists has 34
                // entries, so Ph_max in Recreation reaches the cap of 34 from level 30 on.
                case 1: disponible = new int[]{10, 12, 14, 16, 19, 20, 21, 22, 25, 27, 28, 30, 31,
                        34, 35, 37, 38, 39, 42, 44, 45, 46, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58,
                        61, 62};
                        break;
                case 3: disponible = new int[]{10, 12, 14, 16, 18, 20, 21, 22, 24, 25, 27, 28,
                        30, 31, 33, 34, 35, 38, 39, 41, 42, 44, 46, 48, 49, 51, 52, 53, 54, 56,
                        57, 58, 61, 62};
                        break;
                case 7: disponible = new int[]{10, 12, 14, 16, 18, 19, 20, 21, 22, 24, 25, 28,
                        30, 31, 33, 35, 37, 39, 41, 42, 44, 45, 46, 48, 49, 50, 51, 53, 54, 55, 57,
                        58, 61, 62};
                        break;
            }
            // The store is closed only after GetInventaire, because the switch needs the starting
            // monster first.
            monstreBdd.close();

            mc = mapView.getController();
            // Street level zoom, matching the small area of about plus or minus 0.00125 degrees
            // where Recreation places monsters.
            mc.setZoom(19);

            // Removes child views and overlays left on the map before the location overlay is
            // added.
            mapView.removeAllViews();
            mapOverlays = mapView.getOverlays();
            mapOverlays.clear();
            mapView.invalidate();

            myLocation = new MyLocationOverlay(getApplicationContext(), mapView);
            myLocation.enableMyLocation();
            mapView.getOverlays().add(myLocation);

            // Replays the last GPS fix at once so monsters appear without waiting for the first
            // update.
            Location myExLocation = lm
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (myExLocation != null) {
                onLocationChanged(myExLocation);
            }

        } catch (Exception excep) {
            // Any failure during setup is shown as a toast, and the remaining setup steps are
            // skipped.
            Toast.makeText(getBaseContext(), "OnCreate" + excep.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the store, calls getJoueurIMEI without using its result, and hands back the id it was
     * given.
     */
    private String retrieve_user_from_internet(String IMEI) {
        MonstreBDD monstreBdd = new MonstreBDD(getApplicationContext());
        monstreBdd.open();
        monstreBdd.getJoueurIMEI();
        monstreBdd.close();
        return IMEI;
    }

    /**
     * Calls updateJoueur before reading, then looks up the level stored for the given id.
     */
    private int retrieve_lvl(String IMEI) {
        MonstreBDD monstreBdd = new MonstreBDD(getApplicationContext());
        monstreBdd.open();
        monstreBdd.updateJoueur();
        int lvl = monstreBdd.getJoueurLvl(IMEI);
        monstreBdd.close();
        return lvl;
    }

    /**
     * @see com.google.android.maps.MapActivity#isRouteDisplayed()
     */
    @Override
    protected boolean isRouteDisplayed() {
        // No route is drawn on this map.
        return false;
    }

    /**
     * @see android.location.LocationListener#onLocationChanged(android.location.Location)
     */
    @Override
    public final void onLocationChanged(Location location) {
        try {
            // The shared coordinates are updated first because MyOverlay.draw reads them for the
            // circle.
            lat = location.getLatitude();
            lng = location.getLongitude();

            // GeoPoint takes integer microdegrees: 48.5 degrees becomes 48500000, and the cast
            // truncates the rest.
            GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
            mc.animateTo(p);
            mc.setCenter(p);

            // Every fix rebuilds all overlays from scratch so markers of removed monsters
            // disappear.
            mapView.removeAllViews();
            mapOverlays = mapView.getOverlays();
            mapOverlays.clear();
            mapView.invalidate();

            // The previous location overlay stops listening before a new one takes its place.
            if (myLocation != null) myLocation.disableMyLocation();
            myLocation = new MyLocationOverlay(getApplicationContext(), mapView);
            myLocation.enableMyLocation();
            mapView.getOverlays().add(myLocation);

            // One open store is shared by the cleanup, Recreation and DisplayMonstre and is closed
            // only after all three.
            MonstreBDD monstreBdd = new MonstreBDD(getApplicationContext());
            monstreBdd.open();

            // Old monsters are removed before counting, so nbre_restant counts only those kept by
            // Nettoyage_position around this fix.
            monstreBdd.CleanMonstreTropVieux();
            int nbre_restant = monstreBdd.Nettoyage_position(lat, lng);

            /* Recréation s'il reste au plus 6 monstres à proximité */
            if (nbre_restant<=6){
                Recreation(nbre_restant, monstreBdd, lat, lng);
            }

            // Runs after Recreation so newly inserted monsters get markers on this same fix.
            DisplayMonstre(monstreBdd, p);

            // Added last, after the player's overlay and all markers.
            mapOverlays.add(new MyOverlay());

            monstreBdd.close();

        } catch (Exception excep) {
            // An error at any step shows a toast; the store is then left without reaching close.
            Toast.makeText(getBaseContext(), "OnLocationChanger : " + excep.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Walks the store with getMonstreSuivant, starting from id 0 and passing back each returned
     * id, until it returns null. Each monster gets its own ListItimizedOverlay holding one item,
     * centered on the player's GeoPoint p.
     */
    private void DisplayMonstre(MonstreBDD monstreBdd, GeoPoint p) {
        ListItimizedOverlay itemizedoverlay = null;
        /* Début des monstres existants à creer */
        int ID_Suivant = 0;

        do {
            try {
                // A null result means no monster follows ID_Suivant and ends the walk.
                Monstre monstreverif = monstreBdd.getMonstreSuivant(ID_Suivant);
                if (monstreverif != null) {

                    /* Calcul de la position */
                    new_mob_lat = monstreverif.getLat();
                    new_mob_lng = monstreverif.getLng();
                    GeoPoint geoPoint = new GeoPoint((int) (new_mob_lat * 1E6),
                            (int) (new_mob_lng * 1E6));
                    OverlayItem overlayitem = new OverlayItem(geoPoint,
                            monstreverif.getUId(), monstreverif.toString());

                    // The alert icon is the default and stays whenever no pho drawable is found or
                    // the monster is not shown.
                    Drawable drawableX = this.getResources().getDrawable(android.R.drawable.ic_dialog_alert);
                    // Indexes below 1, such as the arena's 0, look up a drawable named "pho0"
                    // directly without the dex check; getIdentifier returns 0 when no such
                    // drawable exists.
                    if (monstreverif.getIndex() < 1) {
                        int id = getResources().getIdentifier("pho"
                                        + monstreverif.getIndex(), "drawable",
                                getPackageName());
                        if (id > 0) {
                            drawableX = this.getResources().getDrawable(id);
                        }
                    } else {
                        // Indexes of 1 and above are shown with their own picture only when a dex
                        // entry exists with id of at least 1; a dex entry with a smaller id keeps
                        // the alert icon.
                        Monstre MonstreDex = monstreBdd.getMonstreDex(monstreverif.getIndex());
                        /* Si le Dex existe, alors on test si c'est attrapé, si c'est le cas
                         * on l'affiche
                         * Sinon, on affiche un panneau.
                         */
                        if (MonstreDex != null) {
                            if (MonstreDex.getId() >= 1) {
                                int id = getResources().getIdentifier("pho" + monstreverif.getIndex(), "drawable",
                                        getPackageName());
                                if (id > 0) {
                                    drawableX = this.getResources().getDrawable(id);
                                }
                            }
                        } else {
                            drawableX = this.getResources().getDrawable(android.R.drawable.ic_dialog_alert);
                        }
                    }

                    itemizedoverlay = new ListItimizedOverlay(drawableX, this);
                    itemizedoverlay.removeAllOverlayItem();
                    itemizedoverlay.setMyLocation(p);
                    itemizedoverlay.addOverlayItem(overlayitem);
                    List<Overlay> mapOverlays = mapView.getOverlays();
                    mapOverlays.add(itemizedoverlay);
                    // The walk continues from this monster's id; it would also stop if an id were
                    // negative.
                    ID_Suivant = monstreverif.getId();
                } else {
                    ID_Suivant = -1;
                }

            } catch (Exception e) {
                Toast.makeText(getBaseContext(), "DisplayMonstre : " + e.toString(), Toast.LENGTH_LONG).show();
                // One failure ends the walk, keeping the markers already added.
                return;
            }
        } while (ID_Suivant >= 0);
    }

    /**
     * Inserts 7 minus nbre_restant random monsters, since the loop runs from 0 to 6 minus
     * nbre_restant inclusive: 6 remaining gives one new monster, 0 remaining gives seven. It then
     * may add monster 100 and rebuilds the arena with six sbires when none exists and the badge
     * rule allows.
     */
    private void Recreation(int nbre_restant, MonstreBDD monstreBdd, double lat, double lng) {
        try {
            // Date aujourd'hui
            Date d = new Date();

            /* Classique : 6 monstres */
            Random random_monster = new Random();
            for (boucle_random = 0; boucle_random <= 6 - (nbre_restant); boucle_random++) {
                /* Distance aléatoire */
                new_mob_lat = (random_monster.nextDouble() - 0.5) / 400 + lat;
                new_mob_lng = (random_monster.nextDouble() - 0.5) / 400 + lng;

                /* Index aléatoire par niveaux */
                int Ph_max = ((lvl_usr / 5) * 5) + 5;
                if (Ph_max > disponible.length) Ph_max = disponible.length;
                // Multiplying by Ph_max and casting gives a position from 0 to Ph_max minus 1
                // inside the allowed part of disponible.
                new_mob_index = disponible[(int) ((Ph_max) * random_monster.nextDouble())];

                /* Genre aléatoire */
                if (random_monster.nextDouble() < 0.5) new_mob_genre = 0;
                else new_mob_genre = 1;

                new_mob_creation = d.getTime();

                /* Niveau aléatoirement autour du niveau de base du joueur */
                new_mob_lvl = (int) (lvl_usr + 6 * (-0.5 + random_monster.nextDouble()));
                // The spread is plus or minus 3 levels, truncated toward zero: level 2 with a draw
                // of 0.1 gives 2 minus 2.4, which is -0.4, cast to 0 and raised to 1.
                if (new_mob_lvl < 1) new_mob_lvl = 1;

                BigDecimal bigCrea = new BigDecimal(new_mob_creation);
                BigDecimal bigRnd = new BigDecimal(boucle_random);
                // Every monster in one call shares the timestamp of d, so the loop counter suffix
                // keeps the ids apart; an integral double gives BigDecimal a plain digit string.
                UniqueID = IMEI + bigCrea.toString() + bigRnd.toString();

                Monstre monstre = new Monstre(0, new_mob_index,
                        new_mob_lat, new_mob_lng, new_mob_genre, new_mob_lvl,
                        new_mob_creation, UniqueID);
                // New monsters start with their health set to their base value.
                monstre.setPV(monstre.getPV_Base());

                // Insertion en base
                monstreBdd.insertMonstre(monstre);

            }

            // Monstre spécial 100 dans la zone du tilleul
            if ((lat > 45.25) && (lat < 45.28) && (lng > 1.66) && (lng < 1.68)) {
                // Only one monster 100 is kept: it is inserted at a fixed position with level
                // lvl_usr plus 5 only if the store has none, with suffix 9.
                if(!monstreBdd.test_mob100_present()){
                    AlertDialog ad = tutorial.createDialog(getString(R.string.lesaviezvous),
                            "zone_tilleul", this);
                    if (ad != null) ad.show();
                    new_mob_creation = d.getTime();
                    BigDecimal bigCrea = new BigDecimal(new_mob_creation);
                    BigDecimal bigRnd = new BigDecimal(9);
                    UniqueID = IMEI + bigCrea.toString() + bigRnd.toString();
                    Monstre monstre = new Monstre(0, 100, 45.2684,
                            1.67, 0, lvl_usr + 5, new_mob_creation,
                            UniqueID);
                    monstre.setPV(monstre.getPV_Base());
                    monstreBdd.insertMonstre(monstre);
                }
            }
            /* Si aucune arène n'existe et que le joueur a un niveau suffisant
             * par rapport à ses badges, l'arène est recréée
             */
            int letest = 0;
            Monstre averif;
            boolean arene_creee = false;

            // Index 0 marks an arena. The scan passes back each id and stops at the first null.
            do {
                averif = monstreBdd.getMonstreSuivant(letest);
                if (averif != null) {
                    if (averif.getIndex() == 0) arene_creee = true;
                    letest = averif.getId();
                }
            } while (averif != null);

            // Integer division sets the rule: a maximum level of 25 gives 2, so the arena is built
            // while the badge count is 1 or less.
            if ((!arene_creee) && ((monstreBdd.getJoueurLvlMax() / 10) >= (1 + monstreBdd.GetInventaire(InvBadge)))) {
                // on enlève l'instance précédente
                monstreBdd.removeMonstreArene();

                /* Distance aléatoire */
                new_mob_lat = (random_monster.nextDouble() - 0.5) / 400 + lat;
                new_mob_lng = (random_monster.nextDouble() - 0.5) / 400 + lng;

                new_mob_index = 0;
                new_mob_genre = 0;

                // Date aujourd'hui
                new_mob_creation = d.getTime();
                /* On encode le max lvl du joueur */
                new_mob_lvl = monstreBdd.getJoueurLvlMax();
                BigDecimal bigCrea = new BigDecimal(new_mob_creation);
                // Uses the value left by the first loop, 7 minus nbre_restant, so it stays below
                // the sbires' suffixes of 10 to 15.
                BigDecimal bigRnd = new BigDecimal(boucle_random);
                UniqueID = IMEI + bigCrea.toString() + bigRnd.toString();
                Monstre monstre = new Monstre(0, new_mob_index,
                        new_mob_lat, new_mob_lng, new_mob_genre, new_mob_lvl,
                        new_mob_creation, UniqueID);

                // Insertion en base
                monstreBdd.insertMonstre(monstre);

                /* Génération des sbires selon le niveau */

                for(int j = 1;j<=6;j++)
                {
                    // Ph_max is lvl_usr, capped at nbre_mob. Sbire indexes span
                    // Ph_max+4 to Ph_max+13; for example, level 8 gives 12 to 21, and the cap of
                    // 35 gives 39 to 48.
                    int Ph_max = lvl_usr;
                    if (Ph_max > nbre_mob) Ph_max = nbre_mob;
                    new_mob_index=(int)(10.0*random_monster.nextDouble())+Ph_max+4;

                    /* Genre aléatoire */
                    if (random_monster.nextDouble() < 0.5) new_mob_genre = 0;
                    else new_mob_genre = 1;

                    new_mob_creation = d.getTime();

                    // Sbires take the player's level and share the arena's position, since
                    // new_mob_lat and new_mob_lng are not redrawn in this loop.
                    new_mob_lvl=lvl_usr;
                    bigCrea = new BigDecimal(new_mob_creation);
                    // Each sbire gets its own suffix, 10 to 15, above those of the first loop, the
                    // arena and monster 100.
                    bigRnd = new BigDecimal(9 + j);
                    UniqueID = IMEI + bigCrea.toString() + bigRnd.toString();
                    monstre = new Monstre(0, new_mob_index,
                            new_mob_lat, new_mob_lng, new_mob_genre, new_mob_lvl,
                            new_mob_creation, UniqueID);
                    // Base and current health are both set to the maximum, unlike the first loop,
                    // which uses the base value.
                    monstre.setPV_Base(monstre.getPVMax());
                    monstre.setPV(monstre.getPVMax());
                    // Insertion en base
                    monstreBdd.insertMonstreArene(monstre);
                }
            }
        } catch (Exception e) {
            // Any failure stops generation at that point; monsters already inserted stay in the
            // store.
            Toast.makeText(getBaseContext(), "Recreation : " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
     */
    @Override
    public void onProviderDisabled(String source) {
        // When one provider goes off, the activity stops all its updates and registers with the
        // other: GPS off moves to the network provider, anything else moves back to GPS.
        Toast.makeText(getBaseContext(), R.string.sourcedisabled,
                Toast.LENGTH_LONG).show();
        lm.removeUpdates(this);
        if (source.compareTo(LocationManager.GPS_PROVIDER) == 0) {
            Toast.makeText(this, R.string.activationNetwork, Toast.LENGTH_SHORT)
                    .show();
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime,
                    minDistance, this);
        } else {
            Toast.makeText(this, R.string.activationGPS, Toast.LENGTH_SHORT)
                    .show();
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime,
                    minDistance, this);
        }
        // The indeterminate progress indicator is hidden once the switch is done.
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registers for GPS again each time the activity returns; onPause and onStop remove these
        // updates.
        lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime,
                minDistance, this);

        mapView = (MapView) findViewById(R.id.mapView);
        // The map is cleared before the replay so a missing fix leaves no stale markers.
        mapView.removeAllViews();
        mapOverlays = mapView.getOverlays();
        mapOverlays.clear();
        mapView.invalidate();

        // Tries the last GPS fix first, then the last network fix; with neither, only a toast is
        // shown.
        Location myExLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (myExLocation != null) {
            onLocationChanged(myExLocation);
        } else {
            myExLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (myExLocation != null) {
                onLocationChanged(myExLocation);
            } else {
                // message derniere position inconnue
                Toast.makeText(getBaseContext(), R.string.dernierepositioninconnue, Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // Both this activity and the current location overlay are removed from updates while
            // the activity is paused; any failure is shown as a toast.
            lm.removeUpdates(this);
            lm.removeUpdates(myLocation);
        } catch (Exception excep) {
            Toast.makeText(getBaseContext(), excep.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Same removal as onPause, without catching failures.
        lm.removeUpdates(this);
        lm.removeUpdates(myLocation);
    }

    /**
     * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
     */
    @Override
    public void onProviderEnabled(String source) {
        // Only the GPS provider leads to a new registration; other provider names are ignored.
        if (source.compareTo(LocationManager.GPS_PROVIDER) == 0) {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime,
                    minDistance, this);
        }
    }

    /**
     * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Builds the recenter and refresh entries from the option_safari menu resource.
        inflater.inflate(R.menu.option_safari, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // Recenter moves the map to the location overlay's current point; refresh
                // registers for GPS updates again.
                case R.id.recenter: {
                    if (myLocation != null) {
                        GeoPoint pt = myLocation.getMyLocation();
                        mc.setCenter(pt);
                        mc.animateTo(pt);
                    }
                    return true;
                }
                case R.id.refresh: {
                    onProviderEnabled(LocationManager.GPS_PROVIDER);
                    return true;
                }
            }
        } catch (Exception excep) {
            Toast.makeText(getBaseContext(), excep.toString(), Toast.LENGTH_LONG).show();
        }
        // Items not matched above, or a caught failure, return false.
        return false;
    }

    /**
     * Draws two circles of 50 m radius at the last fix, a faint green fill at alpha 15 and a
     * stronger green outline at alpha 100, both converted to pixels at equator scale.
     */
    class MyOverlay extends Overlay {
        @Override
        public void draw(Canvas canvas, MapView mapv, boolean shadow) {
            super.draw(canvas, mapv, shadow);

            // The projection is read again on each draw because panning and zooming change it.
            projection = mapView.getProjection();

            Paint mPaint = new Paint();
            mPaint.setDither(true);
            mPaint.setColor(Color.GREEN);
            mPaint.setAlpha(15);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(2);

            Paint mPaint2 = new Paint();
            mPaint2.setDither(true);
            mPaint2.setColor(Color.GREEN);
            mPaint2.setAlpha(100);
            mPaint2.setStyle(Paint.Style.STROKE);
            mPaint2.setStrokeJoin(Paint.Join.ROUND);
            mPaint2.setStrokeCap(Paint.Cap.ROUND);
            mPaint2.setStrokeWidth(2);


            GeoPoint gP1 = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
            Point p1 = new Point();
            projection.toPixels(gP1, p1);
            canvas.drawCircle(p1.x, p1.y, projection.metersToEquatorPixels(50), mPaint);
            canvas.drawCircle(p1.x, p1.y, projection.metersToEquatorPixels(50), mPaint2);

        }
    }
}
