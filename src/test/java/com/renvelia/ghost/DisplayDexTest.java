package com.renvelia.ghost;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayDexTest {

	@Test
	public void leDexMontreInconnusVusEtCaptures() {
		Partie.remplit();
		MonstreBDD bdd = Partie.ouvre();
		bdd.updateMonstreDexVu(1);
		bdd.updateMonstreDexCapture(7);
		bdd.close();

		DisplayDex dex = Robolectric.buildActivity(DisplayDex.class).setup().get();
		ListView liste = (ListView) dex.findViewById(R.id.listviewperso);

		assertEquals(4, liste.getCount());
		Map<?, ?> vu = (Map<?, ?>) liste.getItemAtPosition(0);
		assertEquals("Zenigator", vu.get("Nom"));
		assertEquals("Element :EAU\nDescription : inconnue", vu.get("description"));
		Map<?, ?> capture = (Map<?, ?>) liste.getItemAtPosition(2);
		assertEquals("Element :TERRE\nDescription : Fleur qui marche", capture.get("description"));
		assertEquals("PV : 45", capture.get("PV"));
		assertEquals("Monstre inconnu", ((Map<?, ?>) liste.getItemAtPosition(3)).get("titre"));
	}
}
