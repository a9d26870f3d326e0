package com.renvelia.ghost;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class DisplayInventaire extends Activity {
	
	static private int InvPhonnaie=2;
	private ListView maListViewPerso;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.boutique);
			//charger et afficher le nombre de phonnaie
			refresh_phonnaie();
			//charger la liste
			maListViewPerso = (ListView) findViewById(R.id.listViewBoutique);
			list_boutique();
		}
		catch (Exception excep){
			Toast.makeText(getBaseContext(), "DisplayInventaire Create : "+ excep.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void list_boutique() 
	{
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		int ID_Suivant=2;
		MonstreBDD monstreBdd;
		try
		{
			monstreBdd = new MonstreBDD(getBaseContext());
			monstreBdd.open();
			do
			{
				Monstre monstreverif = monstreBdd.GetInventaireSuivant(ID_Suivant); 
				if (monstreverif!=null)
				{
					// on exclut l'objet 9 et on garde les objets presents
					if (monstreverif.getId()!=9 && monstreverif.getIndex()>0)
					{
						// table qui roule contenant les infos
						HashMap<String, String> map = new HashMap<String, String>();
						//on doit faire pour chaque ligne des concepts cles; AKA cle + valeur 
						map.put("titre", monstreverif.getUId());
						map.put("Prix", Integer.toString(monstreverif.getIndex()));
						map.put("uniqueID", Integer.toString(monstreverif.getId()));
						// je cree la variable icone
						int id =  getResources().getIdentifier("item" + (monstreverif.getId() - 2), "drawable", getPackageName());

						// si l'id retourne pas d'erreur
						if ( id > 0) //0 = null du coup mais id_image > 0
						{
							// je cree ma ligne dessinée "img" avec comme variable "id"
							map.put("img",  String.valueOf(id));    
						}
						// je stock tout dans une table roulante
						listItem.add(map);
					}
					ID_Suivant=monstreverif.getId();
				}
				else ID_Suivant=-1;
			}
			while (ID_Suivant>=0);
			monstreBdd.close();
		}
		catch (Exception exception){
			//on affiche l'erreur dans un popup
			Toast.makeText(getBaseContext(), "DisplayShop : "+ exception.toString(), Toast.LENGTH_LONG).show();
		}
		// Je lie tout dans une table
		SimpleAdapter adapter = new SimpleAdapter (getBaseContext(), listItem, R.layout.affiche_boutique,
				new String[] 						{"img", "titre", "description", "Prix","uniqueID"}, 
				new int[] { R.id.img, 	R.id.titre,	R.id.description,		R.id.prix,	R.id.uniqueID} );
		// Je balance le resultat a l'ecran
		maListViewPerso.setAdapter(adapter);

	}
	
	private void refresh_phonnaie()
	{
		MonstreBDD monstreBdd ;
		monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		TextView textePhonnaie = (TextView) findViewById(R.id.textViewPhonnaie);
		textePhonnaie.setText("Phonnaie : "+ Integer.toString(monstreBdd.GetInventaire(InvPhonnaie)));
		monstreBdd.close();
	}
}
