/*
 * Robolectric tests of the capture screen against a freshly filled game. Each test sets up belt
 * and wild monsters through Partie, opens DisplayCapture on a wild UID, and drives it with attack
 * clicks and menu items. It then checks the saved inventory slots, belt, dex and wild rows through
 * MonstreBDD. gagne and ceinture are the shared setups: gagne fights a level 1 wild target, and
 * ceinture fills slot 1 with a chosen index, level and XP.
 */
package com.renvelia.ghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DisplayCaptureTest {

	@Before
	public void partie() {
		Partie.remplit();
	}

	private static DisplayCapture capture(String uid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayCapture.class).putExtra("uIdMonstre", uid);
		return Robolectric.buildActivity(DisplayCapture.class, intent).setup().get();
	}

	/* Attaque un sauvage de niveau 1 jusqu'a la victoire, qui ferme l'ecran ou ouvre une question */
	private static DisplayCapture gagne() {
		Partie.sauvage("faible", 10, 1, 0, 0);
		DisplayCapture capture = capture("faible");
		AlertDialog astuce = ShadowAlertDialog.getLatestAlertDialog();
		// Stops when the screen finishes, when a dialog newer than the one already shown appears,
		// or after 50 attacks.
		for (int i = 0; i < 50 && !capture.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() == astuce; i++) {
			capture.findViewById(R.id.capture_attaque1).performClick();
		}
		return capture;
	}

	private static Monstre ceinture(int index, int lvl, int xp) {
		Monstre monstre = Partie.ceinture(1, index, lvl);
		// XP is written in a second update because Partie.ceinture is given only the slot, index
		// and level.
		monstre.setXP(xp);
		MonstreBDD bdd = Partie.ouvre();
		bdd.updateMonstreCeinture(monstre);
		bdd.close();
		return monstre;
	}

	@Test
	public void uneAttaqueBlesseLAdversaire() {
		Partie.ceinture(1, 1, 5);
		Partie.sauvage("fort", 10, 50, 0, 0);
		DisplayCapture capture = capture("fort");
		ProgressBar vie = (ProgressBar) capture.findViewById(R.id.PbAdversaire);
		int pv = vie.getProgress();

		capture.findViewById(R.id.capture_attaque1).performClick();

		String texte = ((TextView) capture.findViewById(R.id.capture_uID)).getText().toString();
		// The damage is read from the start of the message, and the opponent's bar must drop by
		// exactly that much, e.g. from 40 to 31 for a message giving 9.
		Matcher degats = Pattern.compile("^Charge inflige (\\d+) points de dégâts\n").matcher(texte);
		assertTrue(texte, degats.find());
		assertEquals(pv - Integer.parseInt(degats.group(1)), vie.getProgress());
	}

	@Test
	public void unSauvageSansImageSeCombatAussi() {
		Partie.ceinture(1, 1, 5);
		MonstreBDD bdd = Partie.ouvre();
		// Index 66 and a learnable attack for it are added here, and the fight must still set up,
		// as the listener on the attack button shows.
		bdd.insertMonstreDex(66, "Venu avec la derniere mise a jour", 2, 0, "Nouveau", "", "", 50, 50, 50, 50, 50, 10, 10);
		bdd.insertApprentissage(1, 66, 1);
		bdd.close();
		Partie.sauvage("nouveau", 66, 50, 0, 0);

		DisplayCapture capture = capture("nouveau");

		assertTrue(capture.findViewById(R.id.capture_attaque1).hasOnClickListeners());
	}

	@Test
	public void unSoinDepenseUnePotionEtUnFiletUnFilet() {
		Partie.ceinture(1, 1, 5);
		Partie.sauvage("fort", 10, 50, 0, 0);
		DisplayCapture capture = capture("fort");

		shadowOf(capture).clickMenuItem(R.id.Soin1);
		shadowOf(capture).clickMenuItem(R.id.Filet1);

		MonstreBDD bdd = Partie.ouvre();
		// One Soin1 and one Filet1 leave slot 3 at 1 and slot 7 at 4.
		assertEquals(1, bdd.GetInventaire(3));
		assertEquals(4, bdd.GetInventaire(7));
		// en pleine forme, il echappe au filet
		assertEquals("fort", bdd.getMonstreWithUID("fort").getUId());
		bdd.close();
	}

	@Test
	public void unFiletReussiMetLeSauvageDansLaCeintureEtLeDex() {
		Partie.ceinture(1, 1, 5);
		Partie.sauvage("affaibli", 10, 1, 0, 0);
		MonstreBDD bdd = Partie.ouvre();
		// 40 nets against a level 1 target give the loop below room to reach a capture before
		// running out.
		bdd.UpdateInventaire(7, 40);
		bdd.close();
		DisplayCapture capture = capture("affaibli");

		for (int i = 0; i < 40 && !capture.isFinishing(); i++) shadowOf(capture).clickMenuItem(R.id.Filet1);

		assertTrue(capture.isFinishing());
		bdd = Partie.ouvre();
		// The captured monster lands in belt slot 2 and leaves the wild rows.
		assertEquals("affaibli", bdd.getMonstreCeinture(2).getUId());
		assertEquals(2, bdd.getMonstreDex(10).getId());
		assertNull(bdd.getMonstreWithUID("affaibli"));
		bdd.close();
	}

	@Test
	public void uneVictoirePaieDesPiecesEtDeLXp() {
		Partie.ceinture(1, 1, 5);
		DisplayCapture capture = gagne();

		assertTrue(capture.isFinishing());
		MonstreBDD bdd = Partie.ouvre();
		// One win over the level 1 target leaves 210 phonnaie, 3 in slot 9, 163 XP and 40 EV_PV on
		// the winner.
		assertEquals(210, bdd.GetInventaire(2));
		assertEquals(3, bdd.GetInventaire(9));
		Monstre vainqueur = bdd.getMonstreCeinture(1);
		assertEquals(163, vainqueur.getXP());
		assertEquals(40, vainqueur.getEV_PV());
		assertNull(bdd.getMonstreWithUID("faible"));
		bdd.close();
	}

	@Test
	public void unNiveauGagneSansEvolutionOffreUneNouvelleAttaque() {
		// Aquator est un dernier stade : pas de prerequis ; il apprend Picore au niveau 6
		ceinture(2, 5, 249);
		DisplayCapture capture = gagne();

		MonstreBDD bdd = Partie.ouvre();
		assertEquals(6, bdd.getMonstreCeinture(1).getLvl());
		bdd.close();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Nouvelle technique", shadowOf(question).getTitle().toString());
		// Choosing list item 2 must leave attack 2 in ATK2, which is checked after the looper runs
		// the choice.
		shadowOf(question).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		bdd = Partie.ouvre();
		assertEquals(2, bdd.getMonstreCeinture(1).getATK2());
		bdd.close();
		assertTrue(capture.isFinishing());
	}

	@Test
	public void auNiveau16ZenigatorEvolue() {
		ceinture(1, 15, 2249);
		DisplayCapture capture = gagne();
		AlertDialog evolution = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Votre renvelia evolue en 2", shadowOf(evolution).getTitle().toString());
		// seul le bouton ferme la question, et le niveau est deja enregistre
		assertFalse(shadowOf(evolution).isCancelable());
		MonstreBDD bdd = Partie.ouvre();
		assertEquals(16, bdd.getMonstreCeinture(1).getLvl());
		bdd.close();
		// Level 16 is stored before the dialog; the negative button then applies index 2 and keeps
		// level 16.
		evolution.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		bdd = Partie.ouvre();
		Monstre evolue = bdd.getMonstreCeinture(1);
		assertEquals(2, evolue.getIndex());
		assertEquals(16, evolue.getLvl());
		assertEquals(2, bdd.getMonstreDex(2).getId());
		bdd.close();
	}
}
