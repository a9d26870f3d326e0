/*
 * Walks the launcher from a first start through Login and the starter choice to the menu. It also
 * covers a refused or cancelled login, a registered player going straight to the menu, dex names
 * repaired at start, and reconnection when the internet id is missing. lieBase runs before each
 * test so RenveliaActivity finds this test's database under /data/data. rend hands Login's result
 * back to the launcher, which the tests must do themselves.
 */
package com.renvelia.ghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LancementTest {

	@Before
	public void telephone() throws Exception {
		Partie.lieBase();
	}

	private static String version(Activity menu) {
		return ((TextView) menu.findViewById(R.id.Version)).getText().toString();
	}

	/* Le resultat de Login rendu au lanceur, comme le fait Android */
	private static void rend(RenveliaActivity jeu, Intent demande, Activity login) {
		ShadowActivity ombre = shadowOf(login);
		// Call this after Login has set its result, so the launcher receives the final code and
		// intent.
		shadowOf(jeu).receiveResult(demande, ombre.getResultCode(), ombre.getResultIntent());
	}

	@Test
	public void premierLancementJusquAuMenu() throws Exception {
		Partie.appareil("appareil-premier");
		RenveliaActivity jeu = Robolectric.buildActivity(RenveliaActivity.class).setup().get();
		// With no player in the base, the launcher's first step is to start Login.
		Intent demande = shadowOf(jeu).getNextStartedActivity();
		assertEquals(Login.class.getName(), demande.getComponent().getClassName());

		Login login = Partie.connecte(demande, "premier", "motdepasse");
		// compte cree (erreur 5) : le message, puis "Ok" rend l'identifiant
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the Ok button's handler, and that handler finishes Login.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
		rend(jeu, demande, login);

		jeu.findViewById(R.id.buttonEau).performClick();
		// la suite attend que le starter soit en base
		assertNull(jeu.findViewById(R.id.buttondemarre));
		// Idling while polling lets the background insert complete and its callback add the start
		// button.
		Partie.attend(() -> jeu.findViewById(R.id.buttondemarre) != null);
		assertEquals("Info: " + jeu.getString(R.string.init_ok), ShadowToast.getTextOfLatestToast());

		MonstreBDD bdd = Partie.ouvre();
		// Counts come from the local server's data: 65 dex entries, 30 attacks, 6 shop items, and
		// more learn rows than dex entries.
		assertEquals(65, bdd.getQteDex());
		assertEquals(30, bdd.getQteAttaque());
		assertEquals(6, bdd.getQteBoutique());
		assertTrue(bdd.getQteApprentissage() > 65);
		Monstre starter = bdd.getMonstreCeinture(1);
		assertEquals("Zenigator", starter.getNom());
		String attaques = bdd.retrieve_atk_lvl(1, 1);
		// The starter's two attacks match the first list learnable for dex 1 at level 1, in the
		// comma-terminated form that retrieve_atk_lvl returns.
		assertEquals(attaques, starter.getATK1() + "," + starter.getATK2() + ",");
		assertEquals(2, bdd.getMonstreDex(1).getId());
		// The player id saved in the base is the userid that Login returned.
		assertEquals(shadowOf(login).getResultIntent().getIntExtra("userid", -1), bdd.getJoueurID());
		assertEquals(200, bdd.GetInventaire(2));
		bdd.close();

		jeu.findViewById(R.id.buttondemarre).performClick();
		assertEquals("1.0 R1 BDD35", version(jeu));
	}

	@Test
	public void unChampVideDuLoginEstRefuse() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// Both fields are empty, so a toast appears and Login stays open.
		login.findViewById(R.id.okbutton).performClick();

		assertEquals(login.getString(R.string.loginpassnecessaire), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void annulerLeLoginFermeLeJeu() {
		RenveliaActivity jeu = Robolectric.buildActivity(RenveliaActivity.class).setup().get();
		Intent demande = shadowOf(jeu).getNextStartedActivity();
		Login login = Robolectric.buildActivity(Login.class, demande).setup().get();

		login.findViewById(R.id.cancelbutton).performClick();
		// Cancel sets RESULT_CANCELED, and on that result the launcher finishes itself.
		rend(jeu, demande, login);

		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
		assertTrue(jeu.isFinishing());
	}

	@Test
	public void unJoueurInscritVaDroitAuMenu() throws Exception {
		Partie.remplit();

		RenveliaActivity jeu = Partie.menu();

		// A stored player with an internet id never starts Login, and the menu shows the start
		// tip.
		assertNull(shadowOf(jeu).getNextStartedActivity());
		assertEquals("1.0 R1 BDD35", version(jeu));
		AlertDialog astuce = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(jeu.getString(R.string.tuto_demarrage), shadowOf(astuce).getMessage().toString());
	}

	@Test
	public void lesNomsProvisoiresDuDexSontCorrigesAuRetour() throws Exception {
		Partie.appareil("appareil-noms");
		MonstreBDD bdd = Partie.ouvre();
		// Fills 65 entries named nom1 to nom65. Starting the menu must replace them with the
		// server's names, as dex 10 shows.
		for (int i = 1; i <= 65; i++) bdd.insertMonstreDex(i, "", 1, 0, "nom" + i, "", "", 50, 50, 50, 50, 50, 10, 10);
		bdd.insertApprentissage(1, 1, 1);
		bdd.close();

		Partie.menu();

		bdd = Partie.ouvre();
		assertEquals("Piouvol", bdd.getMonstreDex(10).getNom());
		bdd.close();
	}

	@Test
	public void sansIdentifiantInternetLeJoueurSeReconnecte() throws Exception {
		Partie.remplit();
		Partie.appareil("appareil-retour");
		MonstreBDD bdd = Partie.ouvre();
		// The player row exists for this device but has no internet id, so the launcher asks for
		// Login again and then stores the id.
		bdd.creeJoueur("appareil-retour");
		bdd.close();

		RenveliaActivity jeu = Robolectric.buildActivity(RenveliaActivity.class).setup().get();
		Intent demande = shadowOf(jeu).getNextStartedActivity();
		Login login = Partie.connecte(demande, "retour", "secret");
		rend(jeu, demande, login);

		bdd = Partie.ouvre();
		assertTrue(bdd.getJoueurID() > 0);
		bdd.close();
		assertEquals("1.0 R1 BDD35", version(jeu));
	}
}
