/*
 * Lists the shop's articles with the player's phonnaie balance, and sells them. A tap on a row
 * reads its uniqueID back as the article id, confirme_achat asks the player to confirm, and achete
 * moves the price from the phonnaie slot to the article's own inventory slot before redrawing the
 * list. Each step opens and closes its own MonstreBDD connection, so no database state is kept
 * between them.
 */
package com.renvelia.ghost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class DisplayShop extends Activity {

	/**
	 * Inventory slot that holds the phonnaie balance, read and written through GetInventaire and
	 * UpdateInventaire.
	 */
	static private int InvPhonnaie=2;
	private ListView maListViewPerso;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.boutique);
			maListViewPerso = (ListView) findViewById(R.id.listViewBoutique);
			//un article touche : on demande confirmation de l'achat
			maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					HashMap<String, String> article = (HashMap<String, String>) maListViewPerso.getItemAtPosition(position);
					// uniqueID was written with Integer.toString of the article id, so parsing it
					// gives that id back.
					confirme_achat(Integer.valueOf(article.get("uniqueID")));
				}
			});
			affiche_boutique();
		}
		catch (Exception excep){
			Toast.makeText(getBaseContext(), "DisplayShop Create : "+ excep.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	//charge le nombre de phonnaie et la liste des articles
	private void affiche_boutique()
	{
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		TextView textePhonnaie = (TextView) findViewById(R.id.textViewPhonnaie);
		textePhonnaie.setText("Phonnaie : "+ Integer.toString(monstreBdd.GetInventaire(InvPhonnaie)));
		// Same walk as the belt list: start at 0, pass each article's id to get the next one, and
		// stop on null.
		int ID_Suivant=0;
		Monstre article = monstreBdd.getBoutiqueSuivant(ID_Suivant);
		while (article!=null)
		{
			// Id : article, Index : prix, UId : nom, Upgrade : description, Lvl : case de l'inventaire
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("titre", article.getUId());
			map.put("description", article.getUpgrade());
			map.put("Prix", Integer.toString(article.getIndex()));
			map.put("uniqueID", Integer.toString(article.getId()));
			// Images are numbered from the inventory slot minus 2, so an article kept in slot 3
			// looks for item1; if that drawable is missing, the row gets no img key.
			int id = getResources().getIdentifier("item" + (article.getLvl() - 2), "drawable", getPackageName());
			if (id > 0) map.put("img", String.valueOf(id));
			listItem.add(map);
			ID_Suivant=article.getId();
			article = monstreBdd.getBoutiqueSuivant(ID_Suivant);
		}
		monstreBdd.close();
		SimpleAdapter adapter = new SimpleAdapter (getBaseContext(), listItem, R.layout.affiche_boutique,
				new String[] 						{"img", "titre", "description", "Prix","uniqueID"}, 
				new int[] { R.id.img, 	R.id.titre,	R.id.description,		R.id.prix,	R.id.uniqueID} );
		maListViewPerso.setAdapter(adapter);
	}

	private void confirme_achat(final int ID_Boutique)
	{
		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		Monstre article = monstreBdd.getBoutique(ID_Boutique);
		// The connection is closed before the dialog opens, and achete reads the article and the
		// balance again when Yes is pressed.
		monstreBdd.close();
		new AlertDialog.Builder(this)
			.setTitle(article.getUId())
			.setMessage("Acheter "+article.getUId()+" pour "+article.getIndex()+" Phonnaie ?")
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					achete(ID_Boutique);
				}
			})
			.setNegativeButton(R.string.no, null)
			.show();
	}

	private void achete(int ID_Boutique)
	{
		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		Monstre article = monstreBdd.getBoutique(ID_Boutique);
		int phonnaie = monstreBdd.GetInventaire(InvPhonnaie);
		// The balance must be at least the price: with 200 and a price of 50, slot 2 becomes 150
		// and the article slot gains 1; with 40, nothing is written.
		if (phonnaie >= article.getIndex())
		{
			monstreBdd.UpdateInventaire(InvPhonnaie, phonnaie - article.getIndex());
			monstreBdd.UpdateInventaire(article.getLvl(), monstreBdd.GetInventaire(article.getLvl()) + 1);
			// Closed before affiche_boutique, which opens its own connection and shows the new
			// balance.
			monstreBdd.close();
			Toast.makeText(getBaseContext(), article.getUId()+" achet\u00e9", Toast.LENGTH_SHORT).show();
			affiche_boutique();
		}
		else
		{
			monstreBdd.close();
			Toast.makeText(getBaseContext(), "Pas assez de Phonnaie pour "+article.getUId(), Toast.LENGTH_LONG).show();
		}
	}
}
