/*
 * Robolectric tests of the screen that lists Renvelia stored on the player's online account and
 * brings them back to the belt. Partie.appareil picks the device the server answers for. The list
 * fills asynchronously, so liste waits for a given row count, and recupere taps a row, confirms it
 * and runs the posted work.
 */
package com.renvelia.ghost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DisplayInternetTest {

	@Before
	public void partie() {
		Partie.remplit();
		Partie.ceinture(1, 1, 5);
	}

	/* L'ecran Internet, une fois la liste du serveur recue */
	private static ListView liste(int lignes) throws InterruptedException {
		final ListView liste = (ListView) Robolectric.buildActivity(DisplayInternet.class).setup().get().findViewById(R.id.listviewperso);
		// The wait checks for an adapter before counting rows, since the list arrives later.
		Partie.attend(() -> liste.getAdapter() != null && liste.getCount() == lignes);
		return liste;
	}

	private static void recupere(ListView liste, int position) {
		liste.performItemClick(null, position, 0);
		AlertDialog choix = ShadowAlertDialog.getLatestAlertDialog();
		choix.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lesRenveliaDuCompteSeListentEtUnRevientDansLaCeinture() throws Exception {
		Partie.appareil("appareil-stockage-a");
		ListView liste = liste(3);
		assertEquals("Piouvol", ((Map<?, ?>) liste.getItemAtPosition(0)).get("titre"));
		assertEquals("level 8", ((Map<?, ?>) liste.getItemAtPosition(0)).get("description"));

		recupere(liste, 0);
		// A successful recovery removes the row, so the list drops from 3 rows to 2.
		Partie.attend(() -> liste.getCount() == 2);

		MonstreBDD bdd = Partie.ouvre();
		Monstre rapatrie = bdd.getMonstreCeinture(2);
		assertEquals("stock-a-1", rapatrie.getUId());
		assertEquals(10, rapatrie.getIndex());
		assertEquals(8, rapatrie.getLvl());
		assertEquals(495, rapatrie.getXP());
		assertEquals(22, rapatrie.getATK1());
		// The recovered monster comes back at full PV.
		assertEquals(rapatrie.getPVMax(), rapatrie.getPV());
		assertEquals(2, bdd.getMonstreDex(10).getId());
		bdd.close();
	}

	@Test
	public void uneCeinturePleineRefuse() throws Exception {
		// Slots 2 to 6 plus the monster from setup make 6, a full belt here.
		for (int emplacement = 2; emplacement <= 6; emplacement++) Partie.ceinture(emplacement, 7, 5);
		Partie.appareil("appareil-stockage-b");
		ListView liste = liste(2);

		recupere(liste, 0);

		assertEquals("Ceinture pleine", ShadowToast.getTextOfLatestToast());
		MonstreBDD bdd = Partie.ouvre();
		assertEquals(6, bdd.sizeCeinture());
		bdd.close();
		// Reloading still shows 2 rows, so the refused monster stays on the account.
		liste(2);
	}
}
