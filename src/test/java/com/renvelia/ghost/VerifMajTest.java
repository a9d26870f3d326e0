/*
 * Runs the update check from the menu against the local server. A base one dex entry short, with a
 * belt monster lacking its first attack, must receive the missing entry, the shop items and an
 * attack. It also checks that getVersion reads a number from a URL and returns -1 when the file is
 * absent.
 */
package com.renvelia.ghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifMajTest {

	@Test
	public void laVerificationApporteLaNouvelleEntreeDuDexEtLesAttaquesManquantes() throws Exception {
		Partie.appareil("appareil-maj");
		// 64 entrees en base, 65 sur le serveur
		MonstreBDD bdd = Partie.ouvre();
		for (int i = 1; i <= 64; i++) bdd.insertMonstreDex(i, "", 1, 0, "Renvelia " + i, "", "", 50, 50, 50, 50, 50, 10, 10);
		bdd.insertApprentissage(1, 1, 1);
		bdd.CreeInventaire();
		bdd.close();
		Monstre sansAttaque = Partie.ceinture(1, 1, 5);
		// ATK1 set to 0 means no attack, and the check must fill it from the learn table.
		sansAttaque.setATK1(0);
		bdd = Partie.ouvre();
		bdd.updateMonstreCeinture(sansAttaque);
		bdd.close();

		RenveliaActivity menu = Partie.menu();
		menu.findViewById(R.id.button_verifmaj).performClick();
		// This toast marks the end of the background check.
		Partie.attend(() -> "Info: Verification des mises a jour termin\u00e9e,bon jeu!".equals(ShadowToast.getTextOfLatestToast()));

		bdd = Partie.ouvre();
		assertEquals(65, bdd.getQteDex());
		assertEquals("Chenegard", bdd.getMonstreDex(65).getNom());
		assertEquals(6, bdd.getQteBoutique());
		int atk1 = bdd.getMonstreCeinture(1).getATK1();
		assertTrue(atk1 > 0);
		// The filled attack is the first one learnable by dex 1 at level 1.
		assertTrue(bdd.retrieve_atk_lvl(1, 1).startsWith(atk1 + ","));
		bdd.close();
	}

	@Test
	public void uneVersionIntrouvableVautMoinsUn() {
		Partie.appareil("appareil-maj");
		assertEquals(65, RenveliaActivity.getVersion("http://www.game-updates.example/version_dex.txt", RuntimeEnvironment.getApplication()));
		assertEquals(-1, RenveliaActivity.getVersion("http://www.game-updates.example/version_absente.txt", RuntimeEnvironment.getApplication()));
	}
}
