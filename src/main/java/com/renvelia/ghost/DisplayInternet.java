package com.renvelia.ghost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DisplayInternet extends Activity {

	private ListView maListViewPerso;
	// table dans laquelle vont etre stockees les infos
	final ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
	private ProgressDialog progressDialog;
	private String uuid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ceinture_lv);

		// prise localisation de la liste
		maListViewPerso = (ListView) findViewById(R.id.listviewperso);
		// on remplit au premier passage
		recup_list_internet();
		
		// optionnel : premiere utilisation
		AlertDialog ad = tutorial.createDialog("Le saviez-vous ?", "pepite_offerte", this);
		if (ad != null) ad.show();
	}
	
	// remplissage boite de dialogue avec message et titre rentree en variable
	private void createDialog(String title, String text){
		AlertDialog ad = new AlertDialog.Builder(this)
		.setPositiveButton("Ok", null)
		.setTitle(title)
		.setMessage(text)
		.create();
		ad.show();
	}

	private void recup_list_internet() {
		// DEBUT recup infos sur l'appareil
		String androidID = android.provider.Settings.System.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// FIN recup infos sur l'appareil
		// Effacement de la liste precedente, que plus aucune vue n'affiche pendant le telechargement
		maListViewPerso.setAdapter(null);
		listItem.clear();
		final Context mContext = getBaseContext();

		// Popup de "telechargement en cours"
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// DEBUT telechargement ...
		// Un thread exécutant la tâche de fond, tout est dessous
		final Thread t = new Thread() {
			public void run() {
				// necessaire
				Looper.prepare();
				//DEBUT Envoyer au serveur
				DefaultHttpClient client= new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000); // Timeout Limit
				try{
					HttpPost post = new HttpPost("http://game-server.example/andro_recupere_listing.php");
					//HTTP POST DEBUT
					List <NameValuePair> nvps = new ArrayList <NameValuePair>();
					nvps.add(new BasicNameValuePair("IMEI", androidID));

					PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					int Version = pinfo.versionCode;

					nvps.add(new BasicNameValuePair("version", Integer.toString(Version)));

					//Encryptage
					MCrypt mcrypt = new MCrypt();
					String encrypted = MCrypt.bytesToHex( mcrypt.encrypt(androidID) );

					nvps.add(new BasicNameValuePair("poivre", encrypted));
					
					post.setHeader("Content-Type", "application/x-www-form-urlencoded");
					post.setHeader("User-Agent", "Mozilla/5.0 (Android; Linux armv7l; rv:5.0) Gecko/20110615 Firefox/5.0 Fennec/5.0");
					post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
					//HTTP POST FIN


					// Execute HTTP Post Request
					HttpResponse response = client.execute(post);
					StatusLine status = response.getStatusLine();
					if (status.getStatusCode() == 200) {
						Document doc = XMLfunctions.XMLfromString(EntityUtils.toString(response.getEntity()));
						// Les instruction ci-dessous permettent d'isoler les Tags "renvelia" entre eux.
						NodeList nodes = doc.getElementsByTagName("renvelia");
						if ( nodes != null){
							//on connais la longueur de la table
							int longueur = nodes.getLength();
							// on parcours la table
							for (int i = 0; i < longueur ; i++) {
								//chaque element de la table est divise en "node"
								Element e = (Element) nodes.item(i);
								// je recupere le contenu de chaque node que je range
								String id_dex = XMLfunctions.getValue(e, "id_dex");
								String UniqueID = XMLfunctions.getValue(e, "uniqueID");
								String XP = XMLfunctions.getValue(e, "XP");
								String LVL = XMLfunctions.getValue(e, "LVL");
								String Nom = XMLfunctions.getValue(e, "NOM");
								String objet = XMLfunctions.getValue(e, "objet");
								

								// table qui roule contenant les infos
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("titre", Nom);
								map.put("Objet",objet);
								map.put("XP",XP);
								map.put("description","level " + LVL);
								map.put("uniqueID", UniqueID);
								// je cree la variable icone
								int id =  getResources().getIdentifier("pho" + id_dex, "drawable", mContext.getPackageName());
								// si l'id retourne pas d'erreur
								if ( id > 0) //0 = null du coup mais id_image > 0
								{
									// je cree ma ligne dessinée "img" avec comme variable "id"
									map.put("img",  String.valueOf(id));    
								}
								// je stock tout dans une table roulante
								listItem.add(map);
							}
						}
						// Reception des donnees terminee
						Message msg = mHandler.obtainMessage(1, "blabla inutile, mais telechargement fini");
						mHandler.sendMessage(msg);

					}
					else {
						throw new IOException("Invalid response from server: " + status.toString());
					}
				} 
				catch (Exception e) {
					Log.e("recuperation renvelia",e.toString());
					e.printStackTrace();
					// reception des donnees ratees/echouees/ bug
					Message msg = mHandler.obtainMessage(0, "blabla inutile, mais telechargement buggué");
					mHandler.sendMessage(msg);             
				}//fin try

			}     
		};
		t.start();


	}

	// Fin de telechargement : 3 = recharger la liste, 0 = echec, sinon afficher la liste
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case 3:
				recup_list_internet();
				break;
			case 0:
				createDialog("Error", "Couldn't establish a connection");
				break;

			default:
				SimpleAdapter adapter = new MyAdapter (getBaseContext(), listItem, R.layout.affiche_renvelia,
						new String[] 						{"img", "titre", "description", "uniqueID", "Nom", "PV", "PP", "FOR", "DEF", "VIT", "SPE", "Taille", "Poids", "poivre", "Objet", "XP"}, 
						new int[] { R.id.img, 	R.id.titre,	R.id.description,		R.id.uniqueID,	R.id.Nom,	R.id.PV,	R.id.PP,	R.id.FOR,	R.id.DEF,		R.id.VIT,	R.id.SPE,	R.id.Taille,R.id.Poids,	R.id.poivre,	R.id.Objet,	R.id.XP} );


				// Je balance le resultat a l'ecran
				maListViewPerso.setAdapter(adapter);

				//nouvelle instruction
				maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> a, View v, int position, long id) 
					{
						// on recupere ici l'uniqueId du monstre recherche, crée par le serveur
						String UIdMonstre = ((HashMap<String, String>) maListViewPerso.getItemAtPosition(position)).get("uniqueID");
						// Je cree une alertdialogbox
						AlertDialog.Builder adb=new AlertDialog.Builder(DisplayInternet.this);
						//je donne un titre a ma popup
						adb.setTitle("Sélection Item");
						//je lui dis d'afficher l'unique ID
						adb.setMessage("Votre choix : " + UIdMonstre);
						//je lui colle 3 boutons avec 3 actions: par defaut tout est dans une methode OnClick(DialogInterface dialog, int which) 
						// "which" donne donc un entier selon le bouton pressé;
						//
						//definition du bouton 1
						adb.setPositiveButton("récupérer", new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								//Action quand on recupere le monstre selectionne
								MonstreBDD monstreBdd;
								//creation d'une bdd tempo
								monstreBdd = new MonstreBDD(getBaseContext());
								//ouverture de cette bdd tempo
								monstreBdd.open();
								//on recupere le nombre de renvelia que l'on a dans notre ceinture
								int taille_ceinture = monstreBdd.sizeCeinture();
								// on cherche un logement , on veut remplire ceinture dans l'ordre: et si un logement vide existe on le prend
								// le max c'est 6
								if (taille_ceinture<6)
								{
									// par defaut, le logement qui suit la taille de la ceinture
									int prochain_vide = taille_ceinture;
									for(int i=1; i<=6; i++)
									{
										Monstre monstreverif = monstreBdd.getMonstreCeinture(i); 
										if (monstreverif==null)
										{
											prochain_vide=i; //on a un logement, c'est le i
											i=7; // on arrete la boucle
										}	
									}
									//on ferme la bdd
									monstreBdd.close();
									//demande de retrieve: fetch qui va chercher le monstre sur le net puis va l'ajouter dans la bdd
									retrieve(UIdMonstre, prochain_vide);
									Toast.makeText(getBaseContext(),"Rapatriement en cours ceinture : " + Integer.toString(prochain_vide),Toast.LENGTH_SHORT).show();
								}
								else //t'as pu de place
								{
									//on ferme la bdd
									monstreBdd.close();
									Toast.makeText(getBaseContext(),"Ceinture pleine",Toast.LENGTH_SHORT).show();
								}
							}
						});
						//definition du bouton 2
						adb.setNeutralButton("nursery", new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// creation d'une nouvelle bdd
								MonstreBDD monstreBdd;
								monstreBdd = new MonstreBDD(getBaseContext());
								monstreBdd.open();
								monstreBdd.close();
							}
						});
						//definition du bouton 3
						adb.setNegativeButton("laissez tranquille", new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								//Action pour le bouton "Cancel"
								MonstreBDD monstreBdd;
								monstreBdd = new MonstreBDD(getBaseContext());
								monstreBdd.open();
								monstreBdd.close();
							}
						});
						// je le montre au monde entier
						adb.show();
					}
				});



				break;
			}

		}

	};
	
	// Adaptateur special pour modifier des trucs dans la viewer
	public class MyAdapter extends SimpleAdapter {
	    public MyAdapter(Context context, List<HashMap<String, String>> list,
		    int resource, String[] from, int[] to) {
		super(context, list, resource, from, to);
	    }
	    HashMap<String, String> map = new HashMap<String, String>();
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View view = super.getView(position, convertView, parent);
	        
	        TextView texteVIT = (TextView) view.findViewById(R.id.VIT);
	        TextView texteFOR = (TextView) view.findViewById(R.id.FOR);
	        TextView texteDEF = (TextView) view.findViewById(R.id.DEF);
	        TextView texteSPE = (TextView) view.findViewById(R.id.SPE);
	        TextView textePV = (TextView) view.findViewById(R.id.PV);
	        TextView texteTaille = (TextView) view.findViewById(R.id.Taille);
	        TextView textePoids = (TextView) view.findViewById(R.id.Poids);
	        TextView texteObjet = (TextView) view.findViewById(R.id.Objet);
	        TextView texteXP = (TextView) view.findViewById(R.id.XP);

	        texteVIT.setVisibility(View.GONE);
	        texteFOR.setVisibility(View.GONE);
	        texteDEF.setVisibility(View.GONE);
	        texteSPE.setVisibility(View.GONE);
	        textePV.setVisibility(View.GONE);
	        texteTaille.setVisibility(View.GONE);
	        textePoids.setVisibility(View.GONE);
	        texteObjet.setVisibility(View.GONE);
	        texteXP.setVisibility(View.GONE);
	        return view;
	    }
	}
	
	
	private void retrieve(String UID, int prochain_vide_r) 
	{
		// DEBUT recup infos sur l'appareil
		String androidID = android.provider.Settings.System.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// FIN recup infos sur l'appareil
		final String TheUID = UID;
		final int prochain_vide=prochain_vide_r;
		
		// Popup de "telechargement en cours"
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// DEBUT telechargement ...
		// Un thread exécutant la tâche de fond, tout est dessous
		final Thread t = new Thread() {
			public void run() {
				// necessaire
				Looper.prepare();
				//DEBUT Envoyer au serveur
				DefaultHttpClient client= new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000); // Timeout Limit
				try{
					HttpPost post = new HttpPost("http://game-server.example/andro_recupere.php");
					//HTTP POST DEBUT
					List <NameValuePair> nvps = new ArrayList <NameValuePair>();
					nvps.add(new BasicNameValuePair("IMEI", androidID));

					nvps.add(new BasicNameValuePair("UID", TheUID));
					
					
					//Encryptage
					MCrypt mcrypt = new MCrypt();
					String encrypted = MCrypt.bytesToHex( mcrypt.encrypt(androidID) );

					nvps.add(new BasicNameValuePair("poivre", encrypted));
					post.setHeader("Content-Type", "application/x-www-form-urlencoded");
					post.setHeader("User-Agent", "Mozilla/5.0 (Android; Linux armv7l; rv:5.0) Gecko/20110615 Firefox/5.0 Fennec/5.0");
					post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
					//HTTP POST FIN


					// Execute HTTP Post Request
					HttpResponse response = client.execute(post);
					StatusLine status = response.getStatusLine();
					if (status.getStatusCode() == 200) {
						Document doc = XMLfunctions.XMLfromString(EntityUtils.toString(response.getEntity()));
						// Les instruction ci-dessous permettent d'isoler les Tags "renvelia" entre eux.
						NodeList nodes = doc.getElementsByTagName("renvelia");
						if ( nodes != null){
							//on connais la longueur de la table
							int longueur = nodes.getLength();
							// on parcours la table
							for (int i = 0; i < longueur ; i++) {
								//chaque element de la table est divise en "node"
								Element e = (Element) nodes.item(i);
								// je recupere le contenu de chaque node que je range
								String id_dex = XMLfunctions.getValue(e, "ID_DEX");
								String nom = XMLfunctions.getValue(e, "nom");
								String Obj = XMLfunctions.getValue(e, "Obj");
								String UniqueID = XMLfunctions.getValue(e, "UID");

								String ATK1 = XMLfunctions.getValue(e, "ATK1");
								String ATK2 = XMLfunctions.getValue(e, "ATK2");
								String ATK3 = XMLfunctions.getValue(e, "ATK3");
								String ATK4 = XMLfunctions.getValue(e, "ATK4");

								String PP1 = XMLfunctions.getValue(e, "PP1");
								String PP2 = XMLfunctions.getValue(e, "PP2");
								String PP3 = XMLfunctions.getValue(e, "PP3");
								String PP4 = XMLfunctions.getValue(e, "PP4");

								String EV_DEF = XMLfunctions.getValue(e, "EV_DEF");
								String EV_SPE = XMLfunctions.getValue(e, "EV_SPE");
								String EV_PV = XMLfunctions.getValue(e, "EV_PV");
								String EV_FOR = XMLfunctions.getValue(e, "EV_FOR");
								String EV_VIT = XMLfunctions.getValue(e, "EV_VIT");

								String LVL = XMLfunctions.getValue(e, "LVL");
								String XP = XMLfunctions.getValue(e, "XP");

								String IV_DEF = XMLfunctions.getValue(e, "IV_DEF");
								String IV_SPE = XMLfunctions.getValue(e, "IV_SPE");
								String IV_PV = XMLfunctions.getValue(e, "IV_PV");
								String IV_FOR = XMLfunctions.getValue(e, "IV_FOR");
								String IV_VIT = XMLfunctions.getValue(e, "IV_VIT");
								String Genre = XMLfunctions.getValue(e, "Genre");

								// tentative de chargement data
								MonstreBDD monstreBdd;
								// ouverture de la bdd
								monstreBdd = new MonstreBDD(getBaseContext());
								monstreBdd.open();
								
								// On cree un monstre
								Monstre monstre = new Monstre(prochain_vide, Integer.valueOf(id_dex),0.0,0.0,Integer.valueOf(Genre), Integer.valueOf(LVL),0.0,UniqueID);
								
								// nom	objet
								monstre.setNom(nom);
								monstre.setOBJET(Obj);
								// attaques
								monstre.setATK1(Integer.valueOf(ATK1));
								monstre.setATK2(Integer.valueOf(ATK2));
								monstre.setATK3(Integer.valueOf(ATK3));
								monstre.setATK4(Integer.valueOf(ATK4));
								// pp
								monstre.setPP1(Integer.valueOf(PP1));
								monstre.setPP2(Integer.valueOf(PP2));
								monstre.setPP3(Integer.valueOf(PP3));
								monstre.setPP4(Integer.valueOf(PP4));
								// EV
								monstre.setEV_DEF(Integer.valueOf(EV_DEF));
								monstre.setEV_FOR(Integer.valueOf(EV_FOR));
								monstre.setEV_VIT(Integer.valueOf(EV_VIT));
								monstre.setEV_SPE(Integer.valueOf(EV_SPE));
								monstre.setEV_PV(Integer.valueOf(EV_PV));
								//XP
								monstre.setXP(Integer.valueOf(XP));
								// IV
								monstre.setIV_DEF(Integer.valueOf(IV_DEF));
								monstre.setIV_FOR(Integer.valueOf(IV_FOR));
								monstre.setIV_VIT(Integer.valueOf(IV_VIT));
								monstre.setIV_SPE(Integer.valueOf(IV_SPE));
								// PVbase
								monstre.setPV_Base(monstreBdd.getMonstreDex(Integer.valueOf(id_dex)).getPV_Base());
								// PV du coup
								monstre.setPV(monstre.getPVMax());
								// On l'ajoute a la ceinture
								monstreBdd.insertMonstreCeinture(monstre);
								
								monstre.setXP(Integer.valueOf(XP));
								
								monstreBdd.updateMonstreCeintureWithUID(monstre);
								// On le marque vu dans le dex
								monstreBdd.updateMonstreDexVu(Integer.valueOf(id_dex));
								// On le marque capturé dans le dex
								monstreBdd.updateMonstreDexCapture(Integer.valueOf(id_dex));
								// fermeture de la bdd
								monstreBdd.close();
							}
						}
						Message msg = mHandler.obtainMessage(3, "blabla inutile, mais telechargement fini");
						mHandler.sendMessage(msg);
					}
					else {
						throw new IOException("Invalid response from server: " + status.toString());
					}
				} 
				catch (Exception e) {
					Log.e("recuperation renvelia",e.toString());
					e.printStackTrace();
					// reception des donnees ratees/echouees/ bug
					Message msg = mHandler.obtainMessage(0, "blabla inutile, mais telechargement buggué");
					mHandler.sendMessage(msg);             
				}//fin try

			}     
		};
		t.start();


	}
	


}
