/*
 * Robolectric tests of the arena screen. Before each test a game is filled through Partie with one
 * belt Renvelia in slot 1, the wild arena entry arene-1, and two arena minions at full PV. Each
 * test opens DisplayArene on arene-1 and drives it by clicking attack buttons or menu items. It
 * then reopens MonstreBDD to check the saved state.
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
import android.view.View;
import android.widget.Button;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DisplayAreneTest {

	@Before
	public void arene() {
		Partie.remplit();
		Partie.ceinture(1, 1, 50);
		Partie.sauvage("arene-1", 0, 50, 0, 0);
		MonstreBDD bdd = Partie.ouvre();
		for (int i = 1; i <= 2; i++) {
			Monstre sbire = new Monstre(0, 10, 0, 0, 0, 1, 0, "sbire-" + i);
			// PV_Base is set to the maximum so each minion starts at full health.
			sbire.setPV_Base(sbire.getPVMax());
			bdd.insertMonstreArene(sbire);
		}
		bdd.close();
	}

	private static DisplayArene entre() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayArene.class).putExtra("uIdMonstre", "arene-1");
		return Robolectric.buildActivity(DisplayArene.class, intent).setup().get();
	}

	/* Le Renvelia de l'emplacement 1 devient l'index donne, au niveau et a l'XP donnes */
	private static void premier(int index, int lvl, int xp) {
		MonstreBDD bdd = Partie.ouvre();
		Monstre monstre = bdd.getMonstreCeinture(1);
		monstre.setIndex(index);
		monstre.setLvl(lvl);
		monstre.setXP(xp);
		bdd.updateMonstreCeinture(monstre);
		bdd.close();
	}

	/* Attaque le premier sbire jusqu'a sa defaite, qui pose une question au joueur */
	private static AlertDialog battLePremier(DisplayArene arene) {
		AlertDialog astuce = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog already showing is kept as a marker; clicking stops as soon as a newer dialog
		// appears, or after 50 attacks.
		for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == astuce; i++) arene.findViewById(R.id.arene_attaque1).performClick();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(question).isCancelable());
		return question;
	}

	private static int niveau() {
		MonstreBDD bdd = Partie.ouvre();
		int lvl = bdd.getMonstreCeinture(1).getLvl();
		bdd.close();
		return lvl;
	}

	@Test
	public void battreTousSesMonstresDonneUnBadge() {
		DisplayArene arene = entre();

		// Up to 100 attacks; the test then requires the screen to have finished.
		for (int i = 0; i < 100 && !arene.isFinishing(); i++) arene.findViewById(R.id.arene_attaque1).performClick();

		assertTrue(arene.isFinishing());
		MonstreBDD bdd = Partie.ouvre();
		assertEquals(1, bdd.GetInventaire(0));
		// Slot 2 is the phonnaie slot, as in DisplayShop; 200 + 10 + 10 + 100 makes 320, and the
		// two 10 terms match the two minions inserted in arene().
		assertEquals(200 + 10 + 10 + 100, bdd.GetInventaire(2));
		assertEquals(0, bdd.sizeArene());
		assertNull(bdd.getMonstreWithUID("arene-1"));
		bdd.close();
	}

	@Test
	public void unNiveauSansEvolutionProposeUneAttaquePuisLeSbireSuivant() {
		premier(2, 5, 249); // Aquator : dernier stade, sans prerequis ; Picore au niveau 6
		DisplayArene arene = entre();

		AlertDialog question = battLePremier(arene);

		assertEquals("Nouvelle technique", shadowOf(question).getTitle().toString());
		// Level 5 with 249 XP has reached 6 after the first minion.
		assertEquals(6, niveau());
		// Declining the technique must leave the fight going, so the screen is not finishing.
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs what the click posted before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(arene.isFinishing());
	}

	@Test
	public void auNiveau16ZenigatorEvolueEnArene() {
		premier(1, 15, 2249);
		DisplayArene arene = entre();

		AlertDialog evolution = battLePremier(arene);

		assertEquals("Votre renvelia evolue en 2", shadowOf(evolution).getTitle().toString());
		assertEquals(16, niveau());
		// The negative button here is the one that completes the evolution, as the index 2 checked
		// below shows.
		evolution.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MonstreBDD bdd = Partie.ouvre();
		assertEquals(2, bdd.getMonstreCeinture(1).getIndex());
		bdd.close();
		assertFalse(arene.isFinishing());
	}

	@Test
	public void sansPotionPasDeSoin() {
		MonstreBDD bdd = Partie.ouvre();
		// With slot 3 emptied, Soin1 must leave it at 0.
		bdd.UpdateInventaire(3, 0);
		bdd.close();
		DisplayArene arene = entre();

		shadowOf(arene).clickMenuItem(R.id.Soin1);

		bdd = Partie.ouvre();
		assertEquals(0, bdd.GetInventaire(3));
		bdd.close();
	}

	@Test
	public void changerDeRenveliaChangeLesBoutonsDAttaque() {
		MonstreBDD bdd = Partie.ouvre();
		bdd.insertAtk(5, "", "", 0, 0, 0, "", "", ""); // une attaque sans nom
		Monstre premier = bdd.getMonstreCeinture(1);
		premier.setATK2(5);
		bdd.updateMonstreCeinture(premier);
		bdd.close();
		// Slot 2 gets index 10 at level 8 with attacks 4 and 5, and attack 5 has an empty name in
		// both slots.
		Monstre second = Partie.ceinture(2, 10, 8);
		second.setATK1(4);
		second.setATK2(5);
		bdd = Partie.ouvre();
		bdd.updateMonstreCeinture(second);
		bdd.close();
		DisplayArene arene = entre();
		// A button whose attack has an empty name is hidden.
		assertEquals(View.GONE, arene.findViewById(R.id.arene_attaque2).getVisibility());

		shadowOf(arene).clickMenuItem(R.id.Ph2);

		// After the switch to the second Renvelia, button 1 shows attack 4's name and button 2
		// stays hidden.
		assertEquals("Trempette", ((Button) arene.findViewById(R.id.arene_attaque1)).getText().toString());
		assertEquals(View.GONE, arene.findViewById(R.id.arene_attaque2).getVisibility());
	}
}
