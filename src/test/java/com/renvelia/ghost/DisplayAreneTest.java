package com.renvelia.ghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
			sbire.setPV_Base(sbire.getPVMax());
			bdd.insertMonstreArene(sbire);
		}
		bdd.close();
	}

	private static DisplayArene entre() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayArene.class).putExtra("uIdMonstre", "arene-1");
		return Robolectric.buildActivity(DisplayArene.class, intent).setup().get();
	}

	@Test
	public void battreTousSesMonstresDonneUnBadge() {
		DisplayArene arene = entre();

		for (int i = 0; i < 100 && !arene.isFinishing(); i++) arene.findViewById(R.id.arene_attaque1).performClick();

		assertTrue(arene.isFinishing());
		MonstreBDD bdd = Partie.ouvre();
		assertEquals(1, bdd.GetInventaire(0));
		assertEquals(200 + 10 + 10 + 100, bdd.GetInventaire(2));
		assertEquals(0, bdd.sizeArene());
		assertNull(bdd.getMonstreWithUID("arene-1"));
		bdd.close();
	}

	@Test
	public void changerDeRenveliaChangeLesBoutonsDAttaque() {
		Monstre second = Partie.ceinture(2, 10, 8);
		second.setATK1(4);
		MonstreBDD bdd = Partie.ouvre();
		bdd.updateMonstreCeinture(second);
		bdd.close();
		DisplayArene arene = entre();

		shadowOf(arene).clickMenuItem(R.id.Ph2);

		assertEquals("Trempette", ((Button) arene.findViewById(R.id.arene_attaque1)).getText().toString());
	}
}
