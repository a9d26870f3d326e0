/*
 * Reads monster entries from a MonstreBDD database one after another and shows them in a ListView.
 * list_ceinture passes the index of the last entry it read to getMonstreDexSuivant until that
 * returns null, and it builds one string map per entry. The fields in each map depend on getId():
 * 1 gives name, element and image, 2 adds stats, size and weight, and any other value shows a
 * placeholder. MyAdapter binds the maps to the affiche_renvelia row layout and hides the stat
 * views on rows whose map has no "Taille" key.
 */
package com.renvelia.ghost;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisplayDex extends Activity {
	/**
	 * Looked up in onCreate and given its adapter at the end of list_ceinture.
	 */
	private ListView maListViewPerso;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ceinture_lv);

		// setContentView must run first, or findViewById returns null and setAdapter fails.
		maListViewPerso = (ListView) findViewById(R.id.listviewperso);
		list_ceinture();
	}

	private void list_ceinture() {
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

		try {

			MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
			monstreBdd.open();

			// Selection du prochain Renvelia disponible
			int ID_Suivant = 0;
			// ID_Suivant starts at 0, and after each found entry it takes that entry's index; for
			// example, entries with index 1, then 3, then null lead to calls with 0, 1 and 3 and
			// give two rows.
			do {

				// Selection du renvelia present dans ma base
				Monstre monstreverif = monstreBdd
						.getMonstreDexSuivant(ID_Suivant);
				if (monstreverif != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					String Description;

					// Id 1 entries show name, element and image, but no stats and no real
					// description.
					if (monstreverif.getId() == 1) {
						map.put("titre", "Monstre N° " + monstreverif.getIndex());
						map.put("Nom", monstreverif.getNom());

						Description = "Element :";
						// Genres 1 to 4 are appended with no space, so genre 2 gives "Element
						// :FEU"; any other genre appends a message that starts with a space.
						switch (monstreverif.getGenre()) {
						case 1:
							Description = Description + "EAU";
							break;
						case 2:
							Description = Description + "FEU";
							break;
						case 3:
							Description = Description + "TERRE";
							break;
						case 4:
							Description = Description + "AIR";
							break;
						default:
							Description = Description
									+ " IMPOSSIBLE A DETERMINER !";
							break;
						}
						Description = Description
								+ "\nDescription : inconnue";
						map.put("description", Description);

						map.put("uniqueID", monstreverif.getUId());

						// getIdentifier returns 0 when there is no drawable named "pho" plus the
						// index (for example "pho7"), and then "img" is left out, but "PP" still
						// shows "id : 0".
						int id = getResources().getIdentifier(
								"pho" + monstreverif.getIndex(), "drawable",
								getPackageName());

						if (id > 0) {
							map.put("img", String.valueOf(id));
						}
						map.put("PP", "id : " + Integer.toString(id));
					} else if (monstreverif.getId() == 2) {
						map.put("titre", "Monstre N° " + monstreverif.getIndex());
						Description = "Element :";
						switch (monstreverif.getGenre()) {
						case 1:
							Description = Description + "EAU";
							break;
						case 2:
							Description = Description + "FEU";
							break;
						case 3:
							Description = Description + "TERRE";
							break;
						case 4:
							Description = Description + "AIR";
							break;
						default:
							Description = Description
									+ " IMPOSSIBLE A DETERMINER !";
							break;
						}
						Description = Description + "\nDescription : "
								+ monstreverif.getUId();
						map.put("description", Description);
						map.put("Nom", monstreverif.getNom());
						map.put("PV",
								"PV : " + Integer.toString(monstreverif.getPV_Base()));
						map.put("FOR",
								"FOR : " + Integer.toString(monstreverif.getFOR()));
						map.put("DEF",
								"DEF : " + Integer.toString(monstreverif.getDEF()));
						map.put("VIT",
								"VIT : " + Integer.toString(monstreverif.getVIT()));
						map.put("SPE",
								"SPE : " + Integer.toString(monstreverif.getSPE()));
						// MyAdapter uses the presence of this key to decide whether the stat views
						// are shown.
						map.put("Taille",
								"Taille : " + Integer.toString(monstreverif.getTaille())
										+ " cm");
						map.put("Poids",
								"Poids : " + Integer.toString(monstreverif.getPoids())
										+ " Kg");
						map.put("uniqueID", monstreverif.getUId());

						int id = getResources().getIdentifier(
								"pho" + monstreverif.getIndex(), "drawable",
								getPackageName());

						if (id > 0) {
							map.put("img", String.valueOf(id));
						}
						map.put("PP", "id : " + Integer.toString(id));
					} else {
						// Any other id gets the platform alert icon in place of a picture.
						map.put("titre", "Monstre inconnu");
						Description = "Description : Inconnue";
						Description = Description + "\nElement : Inconnu";
						map.put("description", Description);
						map.put("Nom", monstreverif.getNom());
						map.put("uniqueID", monstreverif.getUId());

						map.put("img",
								String.valueOf(android.R.drawable.ic_dialog_alert));
					}
					listItem.add(map);

					// Becomes the argument of the next lookup; a negative index also ends the
					// loop.
					ID_Suivant = monstreverif.getIndex();
				} else {
					ID_Suivant = -1;
				}
			} while (ID_Suivant >= 0);
			monstreBdd.close();
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), "DisplayDex : " + e.toString(),
					Toast.LENGTH_LONG).show();
		}
		// Keys and view ids pair up by position; a key missing from a row's map binds as empty
		// text.
		SimpleAdapter adapter = new MyAdapter(this.getBaseContext(),
				listItem, R.layout.affiche_renvelia, new String[] { "img",
						"titre", "description", "uniqueID", "Nom", "PV", "PP",
						"FOR", "DEF", "VIT", "SPE", "Taille", "Poids", 

				}, new int[] { R.id.img, R.id.titre, R.id.description,
						R.id.uniqueID, R.id.Nom, R.id.PV, R.id.PP, R.id.FOR,
						R.id.DEF, R.id.VIT, R.id.SPE, R.id.Taille, R.id.Poids

				});
		maListViewPerso.setAdapter(adapter);
	}

	public class MyAdapter extends SimpleAdapter {
		HashMap<String, String> map = new HashMap<String, String>();

		public MyAdapter(Context context,
				List<HashMap<String, String>> items, int resource,
				String[] from, int[] to) {
			super(context, items, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// super creates or reuses the row and binds the text first; visibility is then set in
			// both directions because a recycled convertView keeps the state of the row it showed
			// before.
			View view = super.getView(position, convertView, parent);

			HashMap<String, String> item = (HashMap) super.getItem(position);
			TextView texteVIT = (TextView) view.findViewById(R.id.VIT);
			TextView texteFOR = (TextView) view.findViewById(R.id.FOR);
			TextView texteDEF = (TextView) view.findViewById(R.id.DEF);
			TextView texteSPE = (TextView) view.findViewById(R.id.SPE);
			TextView textePV = (TextView) view.findViewById(R.id.PV);
			TextView texteTaille = (TextView) view.findViewById(R.id.Taille);
			TextView textePoids = (TextView) view.findViewById(R.id.Poids);
			// Objet and XP are not in the adapter's key list, but they follow the same visibility
			// as the stats.
			TextView texteObjet = (TextView) view.findViewById(R.id.Objet);
			TextView texteXP = (TextView) view.findViewById(R.id.XP);

			// Stats are shown only for entries that carry a size
			int visibilite;
			// Only id 2 entries put "Taille", so only their rows show stats.
			if (item.get("Taille") != null) {
				visibilite = View.VISIBLE;
				Log.e("plop", item.get("Taille"));
			} else {
				visibilite = View.GONE;
			}
			texteVIT.setVisibility(visibilite);
			texteFOR.setVisibility(visibilite);
			texteDEF.setVisibility(visibilite);
			texteSPE.setVisibility(visibilite);
			textePV.setVisibility(visibilite);
			texteTaille.setVisibility(visibilite);
			textePoids.setVisibility(visibilite);
			texteObjet.setVisibility(visibilite);
			texteXP.setVisibility(visibilite);

			return view;
		}

	}
}
