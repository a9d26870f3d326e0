/*
 * Checks that opening MonstreBDD over a database written by an older version upgrades it in place
 * and keeps the player's data. vieilleBase writes renvelia.db at the app's database path with an
 * old Joueur table. Each upgrade test adds one old version's tables, stamps that version, closes
 * the file, and lets Partie.ouvre run the upgrade. The last test checks that a tutorial dialog
 * appears only on the first opening of its screen.
 */
package com.renvelia.ghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MaBaseSQLiteTest {

	/* La base d'une ancienne version du jeu, a remplir, avec le joueur qu'elle avait deja */
	private static SQLiteDatabase vieilleBase() {
		File fichier = RuntimeEnvironment.getApplication().getDatabasePath("renvelia.db");
		// The databases folder may not exist yet in a fresh sandbox, and the file cannot be
		// created without it.
		fichier.getParentFile().mkdirs();
		SQLiteDatabase vieille = SQLiteDatabase.openOrCreateDatabase(fichier, null);
		vieille.execSQL("CREATE TABLE Joueur (IMEI VARCHAR(30) NOT NULL, LVL INT NOT NULL, XP INT NOT NULL)");
		// A player already registered on this device, at level 12.
		vieille.execSQL("insert into Joueur (IMEI, LVL, XP) values ('appareil', 12, 0)");
		return vieille;
	}

	@Test
	public void laMiseANiveauDUneBaseVersion20GardeInventaireEtCeinture() {
		SQLiteDatabase vieille = vieilleBase();
		vieille.execSQL("CREATE TABLE GPSTempo (ID INTEGER PRIMARY KEY AUTOINCREMENT, NUMDEX FLOAT, LAT FLOAT, LNG FLOAT, GENRE TINYINT, LVL TINYINT, HEURE FLOAT, UNIQUEID VARCHAR(30))");
		vieille.execSQL("CREATE TABLE Dex (ID INTEGER PRIMARY KEY, Nom VARCHAR(250))");
		vieille.execSQL("CREATE TABLE Ceinture (ID INTEGER, NUMDEX FLOAT, GENRE TINYINT, LVL TINYINT, UNIQUEID VARCHAR(30), VIE INT, XP INT)");
		vieille.execSQL("CREATE TABLE Inventaire (ID INTEGER PRIMARY KEY AUTOINCREMENT, Nom VARCHAR(30), Qte INTEGER, HEURE FLOAT, UNIQUEID VARCHAR(30))");
		// The money (id 2) and Potion 1 (id 3) quantities that the upgrade must carry over.
		vieille.execSQL("insert into Inventaire (ID, Nom, Qte, HEURE, UNIQUEID) values (?, ?, ?, ?, ?)", new Object[] { 2, "Phonnaie", 1234, 1.0, "" });
		vieille.execSQL("insert into Inventaire (ID, Nom, Qte, HEURE, UNIQUEID) values (?, ?, ?, ?, ?)", new Object[] { 3, "Potion 1", 7, 1.0, "" });
		// A belt monster with its own UNIQUEID, level 12 and 1210 XP, all checked after the
		// upgrade.
		vieille.execSQL("insert into Ceinture (ID, NUMDEX, GENRE, LVL, UNIQUEID, VIE, XP) values (?, ?, ?, ?, ?, ?, ?)", new Object[] { 1, 4, 0, 12, "vieux-1", 30, 1210 });
		// The stored version number decides which upgrade steps run when MonstreBDD opens the
		// file.
		vieille.setVersion(20);
		// Closing releases the file before MonstreBDD reopens it.
		vieille.close();

		MonstreBDD bdd = Partie.ouvre();

		assertEquals(1234, bdd.GetInventaire(2));
		assertEquals(7, bdd.GetInventaire(3));
		Monstre vieux = bdd.getMonstreCeinture(1);
		assertEquals("vieux-1", vieux.getUId());
		assertEquals(12, vieux.getLvl());
		assertEquals(1210, vieux.getXP());
		// Each tip key must exist after the upgrade, even though the old base had no table for
		// messages.
		for (String astuce : new String[] { "demarrage", "capture", "ceinture_pleine", "transfert", "pepite_offerte", "zone_tilleul", "pas_a_jour" }) {
			assertNotNull(astuce, bdd.getMessage(astuce));
		}
		bdd.close();
	}

	@Test
	public void laMiseANiveauDUneBaseVersion22AjouteAttaquesEtIdentifiantInternet() {
		SQLiteDatabase vieille = vieilleBase();
		vieille.execSQL("CREATE TABLE Dex (ID INTEGER PRIMARY KEY, Descr VARCHAR(250), Nom VARCHAR(250), Vu INTEGER, Elmt INTEGER, Upgrade VARCHAR(250), Prerequis VARCHAR(250), "
				+ "PV VARCHAR(250), Force VARCHAR(250), Defense VARCHAR(250), Vitesse VARCHAR(250), Special VARCHAR(250), Taille VARCHAR(250), Poids VARCHAR(250))");
		// The version-22 belt table has items, IVs and EVs but no attack columns.
		vieille.execSQL("CREATE TABLE Ceinture (ID INTEGER, NUMDEX FLOAT, GENRE TINYINT, LVL TINYINT, UNIQUEID VARCHAR(30), VIE INT, XP INT, OBJETS VARCHAR(100) DEFAULT 'AUCUN', "
				+ "IV_FOR INT DEFAULT 1, IV_DEF INT DEFAULT 2, IV_VIT INT DEFAULT 3, IV_SPE INT DEFAULT 4, IV_PV INT DEFAULT 5, EV_FOR INT, EV_DEF INT, EV_VIT INT, EV_SPE INT, EV_PV INT)");
		vieille.execSQL("insert into Ceinture (ID, NUMDEX, GENRE, LVL, UNIQUEID, VIE, XP) values (?, ?, ?, ?, ?, ?, ?)", new Object[] { 1, 4, 0, 12, "vieux-22", 30, 1210 });
		vieille.setVersion(22);
		vieille.close();

		MonstreBDD bdd = Partie.ouvre();

		Monstre vieux = bdd.getMonstreCeinture(1);
		assertEquals("vieux-22", vieux.getUId());
		// The upgraded monster gets attack 1.
		assertEquals(1, vieux.getATK1());
		// The added internet id starts at 0 and can then be written and read back.
		assertEquals(0, bdd.getJoueurID());
		bdd.setJoueurID(7);
		assertEquals(7, bdd.getJoueurID());
		bdd.close();
	}

	@Test
	public void uneAstuceNeSAfficheQuUneFois() {
		// The first setup of DisplayCapture shows the capture tip. A second setup adds no dialog,
		// so the count stays at 1.
		Robolectric.buildActivity(DisplayCapture.class).setup();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tuto_capture),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Robolectric.buildActivity(DisplayCapture.class).setup();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
