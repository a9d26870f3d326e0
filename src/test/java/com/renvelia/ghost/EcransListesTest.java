/*
 * Builds the dex, belt and inventory list screens over the game that Partie.remplit writes. It
 * reads each row's map by key through ligne and checks what each screen shows for unknown, seen
 * and captured dex entries, belt monsters and owned items.
 */
package com.renvelia.ghost;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcransListesTest {

	@Before
	public void partie() {
		Partie.remplit();
	}

	/**
	 * Each row is a Map keyed by the strings the list adapter binds, such as titre, Nom,
	 * description, PV, XP, Prix and img.
	 */
	private static Map<?, ?> ligne(ListView liste, int position) {
		return (Map<?, ?>) liste.getItemAtPosition(position);
	}

	@Test
	public void leDexMontreInconnusVusEtCaptures() {
		MonstreBDD bdd = Partie.ouvre();
		// Dex 1 is only seen and dex 7 is captured, while dex 2 and 10 stay unknown.
		bdd.updateMonstreDexVu(1);
		bdd.updateMonstreDexCapture(7);
		bdd.close();

		ListView liste = (ListView) Robolectric.buildActivity(DisplayDex.class).setup().get().findViewById(R.id.listviewperso);

		// These are the four dex entries from remplit in index order 1, 2, 7, 10, so row 2 is
		// Caroflor and row 3 is Piafou.
		assertEquals(4, liste.getCount());
		assertEquals("Zenigator", ligne(liste, 0).get("Nom"));
		// A seen entry shows its element but hides its description.
		assertEquals("Element :EAU\nDescription : inconnue", ligne(liste, 0).get("description"));
		// vu ou capture, un Renvelia de Terre reste de Terre
		assertEquals("Element :TERRE\nDescription : Fleur qui marche", ligne(liste, 2).get("description"));
		assertEquals("PV : 45", ligne(liste, 2).get("PV"));
		// An unknown entry gets the generic title instead of its name.
		assertEquals("Monstre inconnu", ligne(liste, 3).get("titre"));
	}

	@Test
	public void laCeintureMontreChaqueRenvelia() {
		Monstre zenigator = Partie.ceinture(1, 1, 5);
		Partie.ceinture(2, 10, 3);

		ListView liste = (ListView) Robolectric.buildActivity(DisplayCeinture.class).setup().get().findViewById(R.id.listviewperso);

		assertEquals(2, liste.getCount());
		assertEquals("Zenigator", ligne(liste, 0).get("titre"));
		assertEquals("Niveau 5", ligne(liste, 0).get("description"));
		assertEquals("PV : " + zenigator.getPV() + "/" + zenigator.getPVMax(), ligne(liste, 0).get("PV"));
		assertEquals("XP : 160", ligne(liste, 0).get("XP"));
		// The image column holds the drawable id as a string, here pho10 for dex 10.
		assertEquals(String.valueOf(R.drawable.pho10), ligne(liste, 1).get("img"));
	}

	@Test
	public void lInventaireMontreLesObjetsPossedes() {
		DisplayInventaire inventaire = Robolectric.buildActivity(DisplayInventaire.class).setup().get();
		ListView liste = (ListView) inventaire.findViewById(R.id.listViewBoutique);

		// The starting inventory holds 200 money and two items: Potion 1, whose Prix key carries
		// 2, then Filet 1.
		assertEquals("Phonnaie : 200", ((TextView) inventaire.findViewById(R.id.textViewPhonnaie)).getText().toString());
		assertEquals(2, liste.getCount());
		assertEquals("Potion 1", ligne(liste, 0).get("titre"));
		assertEquals("2", ligne(liste, 0).get("Prix"));
		assertEquals(String.valueOf(R.drawable.item1), ligne(liste, 0).get("img"));
		assertEquals("Filet 1", ligne(liste, 1).get("titre"));
	}
}
