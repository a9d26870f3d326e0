/*
 * Shows every Renvelia in the belt as a list row. onCreate binds the ListView, then list_ceinture
 * walks the belt through MonstreBDD with one lookup per monster. It turns each monster into a map
 * of display strings and hands the list to a SimpleAdapter whose keys match, one to one, the view
 * ids of affiche_renvelia.
 */
package com.renvelia.ghost;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class DisplayCeinture extends Activity {
	private ListView maListViewPerso;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ceinture_lv);

		maListViewPerso = (ListView) findViewById(R.id.listviewperso);
		list_ceinture();
	}

	private void list_ceinture() {
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

		try {
			MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
			monstreBdd.open();

			// Les Renvelia de la ceinture, dans l'ordre de leur emplacement
			Monstre monstreverif = monstreBdd.getMonstreCeintureSuivant(0);
			// The walk starts from 0, each call gets the id of the monster just read, and it ends
			// when the lookup returns null; an empty belt gives an empty list.
			while (monstreverif != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("titre", monstreverif.getNom());
				map.put("description", "Niveau " + monstreverif.getLvl());
				map.put("uniqueID", monstreverif.getUId());
				map.put("PV", "PV : " + monstreverif.getPV() + "/" + monstreverif.getPVMax());
				map.put("FOR", "FOR : " + monstreverif.getFOR());
				map.put("DEF", "DEF : " + monstreverif.getDEF());
				map.put("VIT", "VIT : " + monstreverif.getVIT());
				map.put("SPE", "SPE : " + monstreverif.getSPE());
				map.put("Objet", "Objet : " + monstreverif.getOBJET());
				map.put("XP", "XP : " + monstreverif.getXP());

				// getIdentifier returns 0 when no drawable named pho plus the index exists, e.g.
				// pho12 for index 12, and then the row simply has no img key.
				int id = getResources().getIdentifier(
						"pho" + monstreverif.getIndex(), "drawable",
						getPackageName());
				if (id > 0) {
					map.put("img", String.valueOf(id));
				}
				listItem.add(map);
				monstreverif = monstreBdd.getMonstreCeintureSuivant(monstreverif.getId());
			}
			monstreBdd.close();
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), "DisplayCeinture : " + e.toString(),
					Toast.LENGTH_LONG).show();
		}
		SimpleAdapter adapter = new SimpleAdapter(this.getBaseContext(),
				listItem, R.layout.affiche_renvelia, new String[] { "img",
						"titre", "description", "uniqueID", "PV", "FOR", "DEF",
						"VIT", "SPE", "Objet", "XP" },
				new int[] { R.id.img, R.id.titre, R.id.description,
						R.id.uniqueID, R.id.PV, R.id.FOR, R.id.DEF, R.id.VIT,
						R.id.SPE, R.id.Objet, R.id.XP });
		maListViewPerso.setAdapter(adapter);
	}
}
