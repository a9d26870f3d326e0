/*
 * Buys shop items through the list and its confirmation dialog, then checks the money and
 * inventory stored in the database and shown on screen.
 */
package com.renvelia.ghost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DisplayShopTest {

	/**
	 * Clicks a row, confirms the latest dialog and idles the main looper, so the purchase has run
	 * before the caller asserts anything.
	 */
	private static void achete(ListView liste, int position) {
		liste.performItemClick(null, position, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unAchatPayeEtRemplitLInventaireUnArticleTropCherNon() {
		Partie.remplit();
		MonstreBDD bdd = Partie.ouvre();
		// The costs used below are 50 for Potion 1 and 800 for Potion 4.
		bdd.insertBoutique(1, "Soigne un peu", 50, "Potion 1", "3", 1);
		bdd.insertBoutique(2, "Soigne tout", 800, "Potion 4", "6", 15);
		bdd.close();
		DisplayShop boutique = Robolectric.buildActivity(DisplayShop.class).setup().get();
		ListView liste = (ListView) boutique.findViewById(R.id.listViewBoutique);
		assertEquals(2, liste.getCount());

		achete(liste, 0);
		bdd = Partie.ouvre();
		// Money is stored under inventory id 2: 200 minus 50 leaves 150. The Potion 1 count under
		// id 3 ends at 3.
		assertEquals(150, bdd.GetInventaire(2));
		assertEquals(3, bdd.GetInventaire(3));
		bdd.close();
		assertEquals("Phonnaie : 150", ((TextView) boutique.findViewById(R.id.textViewPhonnaie)).getText().toString());

		achete(liste, 1);
		// A cost of 800 exceeds the 150 left, so a toast refuses the purchase and neither the
		// money nor id 6 changes.
		assertEquals("Pas assez de Phonnaie pour Potion 4", ShadowToast.getTextOfLatestToast());
		bdd = Partie.ouvre();
		assertEquals(150, bdd.GetInventaire(2));
		assertEquals(0, bdd.GetInventaire(6));
		bdd.close();
	}
}
