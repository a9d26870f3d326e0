/*
 * The launch and menu activity of the game. It first checks for the local SQLite database and a
 * stored player id, and it sends the user to Login for a result when either is missing; otherwise
 * it shows the main menu. startup takes the returned user id and, depending on the static
 * ETAPE_LANCEMENT stage, shows the starter choice, runs an update check or opens the menu. Update
 * checks run on a worker thread: for each table they compare a remote version number with the
 * local row count, then download XML and insert the missing rows through MonstreBDD. Progress
 * reaches the UI thread through mHandler and the shared ProgressDialog pd.
 */
package com.renvelia.ghost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RenveliaActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult for Login; onActivityResult checks it only to
	 * detect a cancelled login.
	 */
	private static final int CODE_DE_MON_ACTIVITE = 1;
	/**
	 * What mHandler does with each code: MSG_ERR and MSG_CNF toast their string and close pd,
	 * while MSG_IND only replaces the text of pd.
	 */
	public static final int MSG_ERR = 0;
	public static final int MSG_CNF = 1;
	public static final int MSG_IND = 2;
    /**
     * Set in onCreate to this activity, so the Handler's toasts use an activity context even when
     * the message comes from a worker thread.
     */
    private Context mContext;
    TextFile tf = null;
    /**
     * Joined with DB_PATH to give the absolute file that checkDataBase tries to open read-only;
     * the path only matches while the app is installed under this package name.
     */
    final String NOM_BDD="renvelia.db";
	final String DB_PATH = "/data/data/com.renvelia.ghost/databases/";
	public static final int RESULT_Main=1;
	/**
	 * Left null when the database file cannot be opened, and only set when it can; checkDataBase
	 * reports existence from this.
	 */
	SQLiteDatabase checkDB = null;
	/**
	 * Launch stage shared through the static field. It is 1 when no database was found, 3 when the
	 * database exists but holds no player id, and 2 after affiche_verifmaj runs from stage 1.
	 * startup reads it to pick RunOnce, affiche_verifmaj or SuiteHistoire.
	 */
	public static int ETAPE_LANCEMENT=1;
	/**
	 * The installed versionCode, filled by SuiteHistoire. verif_maj_apk compares it with the
	 * remote version, so it stays 0 until SuiteHistoire has run.
	 */
	int CurrentVersion=0;
    /**
     * Shared by Initialise and affiche_verifmaj, which each show it before starting their worker
     * thread; the Handler dereferences it for every message it receives.
     */
    private ProgressDialog pd;  
    public String specialThx="Sven Andersson for swedish; Jo\u00e3o Silva for Brazilian, translator_cn for chinese trad and simplified";
    /**
     * Holds the Settings ANDROID_ID value. It is the key passed to creeJoueur and the prefix of
     * every starter's UniqueID, so it must be set before RunOnce or initialise_valeur run.
     */
    public String IMEI="";
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and the worker threads can use it to touch views and toasts.
     */
    final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERR:
                {
                    String text2display=(String) msg.obj;
            		Toast.makeText(mContext, "Error: "+text2display, Toast.LENGTH_LONG).show();
            		// Error and confirmation are the last messages of a run, so they close the
            		// dialog.
            		if (pd.isShowing()) { 
                        pd.dismiss();  
                    } 
                    break;
                }
                case MSG_CNF:
                {
                    String text2display=(String) msg.obj;
            		Toast.makeText(mContext, "Info: "+text2display, Toast.LENGTH_LONG).show();
            		if (pd.isShowing()) { 
                        pd.dismiss();  
                    } 
                    break;
                }
                case MSG_IND:
                {
                   
                    // After a dismiss, any later progress text is dropped instead of reopening the
                    // dialog.
                    if(pd.isShowing()){  
                        pd.setMessage((String)msg.obj);  
                    } 
                    break;
                }
            }
        }
    };
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No layout is set here. RunOnce, ContinueHistoire or SuiteHistoire set it later,
        // depending on the launch path chosen by retrieve_user_from_internet.
        super.onCreate(savedInstanceState);
        mContext=this;
        // Window features must be requested before any setContentView call, which is why this
        // comes before any layout is chosen.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS); 
       // Reads the device's ANDROID_ID from the system settings; the same lookup is repeated
       // wherever IMEI is filled.
       String androidID = android.provider.Settings.System.getString(this.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
       retrieve_user_from_internet(androidID);
    }
   
    /*Effectue un RunOnce (cree le joueur et affiche le choix du starter)
     * */
    private void RunOnce() {
		  // Creates the player row keyed by IMEI and then shows the starter choice. startup calls
		  // it only at stage 1, and calls it before setJoueurID so the new row receives the id
		  // returned by Login.
		  MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
	      monstreBdd.open();	  
	      monstreBdd.creeJoueur(IMEI);
	      monstreBdd.close();
	      // The three starter buttons go to onClick, which calls DemarrageEau, DemarrageFeu or
	      // DemarrageTerre.
	      setContentView(R.layout.runonce);
	        // Listen for button clicks
	        findViewById(R.id.buttonFeu).setOnClickListener(this);
	        findViewById(R.id.buttonEau).setOnClickListener(this);
	        findViewById(R.id.buttonTerre).setOnClickListener(this);	      
		    
	}
    
	/* Demarre l'histoire avec un Feushu
	 * */
	private void DemarrageFeu() {
		 // The label is matched in initialise_valeur: "Eau" gives dex index 1, "Feu" gives 4, and
		 // any other string (here "Terre") gives 7.
		 Initialise("Feu");
		
	}
	/* Demarre l'histoire avec un Zenigator
	 * */
	private void DemarrageEau() {
		 Initialise("Eau");
		
	}
	/* Demarre l'histoire avec un Caroflor
	 * */
	private void DemarrageTerre() {
		 Initialise("Terre");
		
	}
    
    
	/**
	 * Chooses the launch path. With no database file it opens Login at stage 1. With a database
	 * but getJoueurID returning 0 it opens Login at stage 3. Otherwise it fills IMEI and goes
	 * straight to the menu through SuiteHistoire. Any exception is shown as a toast and the screen
	 * stays empty.
	 */
	private void retrieve_user_from_internet(String androID) {
		try	{
			// Reset on each launch because the static value can survive from an earlier activity
			// instance in the same process.
			ETAPE_LANCEMENT=1;
			boolean dbExist = checkDataBase();
			if (!dbExist) {
				Intent intent = new Intent(RenveliaActivity.this, Login.class);
	    	    startActivityForResult(intent, CODE_DE_MON_ACTIVITE);
			}else{
			   

			// on regarde si un joueur est deja enregistre, pour savoir si c'est la premiere fois qu'on lance le jeu
			MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
			monstreBdd.open();
			// A result of 0 means no player is stored yet, which is treated the same way as a
			// first launch on an existing database.
			int IDJ = monstreBdd.getJoueurID();
			monstreBdd.close();
			if (IDJ==0)
				{
				ETAPE_LANCEMENT=3;
					Intent intent = new Intent(RenveliaActivity.this, Login.class);
		    	    startActivityForResult(intent, CODE_DE_MON_ACTIVITE);
		    	    
		    	    
	            }
					else{
							// The Login round trip is skipped on this path, so IMEI has to be
							// filled here before SuiteHistoire and the update steps use it.
							IMEI = android.provider.Settings.System.getString(this.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
				 SuiteHistoire();
					}
			}
		}
		catch(Exception e)
		{
			Toast.makeText(getBaseContext(), "erreur survenue : " + e.toString(), Toast.LENGTH_LONG).show();
		}
	}

    /**
     * A cancelled Login ends the activity. Every other result, including results for other request
     * codes, is passed to startup with its Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_DE_MON_ACTIVITE && resultCode==RESULT_CANCELED) {
        	finish();
        } else startup(data);

    }
	/**
	 * Reads "userid" with -1 as the default, so a result without that extra finishes the activity.
	 * At stage 1 it shows the starter choice; at stage 3 it stores the id and opens the menu.
	 */
	private void startup(Intent i) {
		IMEI = android.provider.Settings.System.getString(this.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
		int  user = i.getIntExtra("userid",-1);
		if (user==-1)finish();
		else
		{
			
			// au premier lancement, RunOnce cree le joueur qui recoit l'identifiant
			if (ETAPE_LANCEMENT==1) RunOnce();
			
		     // Stores the id returned by Login in the database. At stage 1 this runs after RunOnce
		     // has created the player row.
		     MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
			 monstreBdd.open();
			 monstreBdd.setJoueurID(user);
			 monstreBdd.close();
			 
			 
			// At stage 1 neither branch runs, because the starter buttons shown by RunOnce take
			// over. Stage 2 reruns the update check, and every other stage (3) opens the menu.
			if (ETAPE_LANCEMENT==2) affiche_verifmaj();
			else if (ETAPE_LANCEMENT!=1) SuiteHistoire();
		}
	}
	/**
	 * Prepares the game after a starter is chosen. A worker thread refreshes the dex, shop,
	 * attacks and apprentissages, then builds the starter, and finally hands over to
	 * ContinueHistoire on the UI thread. The dex has to be filled first because initialise_valeur
	 * reads the starter's base values through getMonstreDex.
	 */
	private void Initialise(final String Renvelia) {

		// The dialog must exist before the thread starts, since the first MSG_IND sent from the
		// thread reads pd.
		pd = ProgressDialog.show(this, getString(R.string.patientez), "Long operation starts...", true);  
	    
	        // Network and database work run off the UI thread; every screen change goes back
	        // through mHandler or runOnUiThread.
	        new Thread(new Runnable() { 
	        	public void run() {
	    
	    
	    
//0 Maj du dex //
	    String progressBarData=getString(R.string.Maj_dex);
	    // The string travels as msg.obj, and the MSG_IND case shows it as the dialog text.
	    Message msg = mHandler.obtainMessage(MSG_IND, progressBarData);  
        mHandler.sendMessage(msg);
		verif_maj_dex();
//1 Maj boutique /
	    progressBarData=getString(R.string.Maj_shop);
	    msg = mHandler.obtainMessage(MSG_IND, progressBarData);  
        mHandler.sendMessage(msg); 
		verif_maj_boutique();
//2 verif atk /
	    progressBarData=getString(R.string.Maj_atk);
	    msg = mHandler.obtainMessage(MSG_IND, progressBarData);  
        mHandler.sendMessage(msg);
		verif_maj_attaque();
//3 verif apprentissage /
	    progressBarData=getString(R.string.Maj_app);
	    msg = mHandler.obtainMessage(MSG_IND, progressBarData);  
        mHandler.sendMessage(msg);
		verif_maj_apprentissage();
//4 Initialise les valeurs /
	    progressBarData=getString(R.string.transfert_renvelia);
	    msg = mHandler.obtainMessage(MSG_IND, progressBarData);  
        mHandler.sendMessage(msg);
		 // Runs only after the four update steps, so the starter's dex row and level-1 attack list
		 // are already downloaded when it is built.
		 initialise_valeur(Renvelia);
	    // MSG_CNF shows a toast and dismisses pd; ContinueHistoire is then queued on the UI
	    // thread.
	    msg = mHandler.obtainMessage(MSG_CNF, getString(R.string.init_ok));  
        mHandler.sendMessage(msg);
		// la suite (inventaire, ecran) une fois le starter en base
		runOnUiThread(new Runnable() { public void run() { ContinueHistoire(); } });
		}		
    }).start();
	} 
	/*Initialise la valeur du monstre de depart et ses attaques
	 * */
	private void initialise_valeur(String Renvelia) {
		// Builds the starter Monstre from its dex row: random gender and IVs, level-1 attacks
		// parsed from a comma list, then saved to the belt and marked as captured. Any exception,
		// including a non-numeric attack id, is sent to mHandler as MSG_ERR, which shows the toast
		// and closes the dialog.
		try {
			//variables des info monstre
			MonstreBDD monstreBdd = new MonstreBDD(this);	
			monstreBdd.open(); 
			  
		    
		    //valeur random pour genre et UniqueID
		     Random random_monster = new Random();
	         // The current time in milliseconds. BigDecimal of this integral double prints as
	         // plain digits, for example 123456, with no exponent.
	         double new_mob_creation=new Date().getTime();
	         BigDecimal bigCrea = new BigDecimal(new_mob_creation);
	         BigDecimal bigRnd = new BigDecimal(0);
	         // The id is IMEI, then the time digits, then bigRnd's "0". For IMEI "ab" and time
	         // 123456 this gives "ab1234560".
	         String UniqueID=""+IMEI+bigCrea+bigRnd;
	         int new_mob_genre;
	         // nextDouble is uniform in [0,1), so gender 0 and gender 1 each come up about half
	         // the time.
	         if (random_monster.nextDouble() < 0.5) new_mob_genre = 0;
	            else new_mob_genre = 1;
	         //choix du starter
			int new_mob_index;
			// compareTo returns 0 only when the strings are equal, so this is an exact match on
			// the starter label.
			if (Renvelia.compareTo("Eau")==0)new_mob_index =1;
			else if (Renvelia.compareTo("Feu")==0)new_mob_index=4;
			else new_mob_index=7;
			 
			 
			//creation du monstre starter a partir des valeurs du dex
			  Monstre monstre = new Monstre(1, new_mob_index, 0.0, 0.0, new_mob_genre, 5, 0.0, UniqueID);
		      Monstre TheMob = monstreBdd.getMonstreDex(new_mob_index);
		      // The starter starts at full health: current PV and base PV both take the dex base
		      // PV.
		      monstre.setPV(TheMob.getPV_Base());
		      monstre.setPV_Base(TheMob.getPV_Base());
		      // nextInt(15) returns 0 to 14 inclusive, so each IV is in that range.
		      monstre.setIV_DEF(random_monster.nextInt(15));
		      monstre.setIV_FOR(random_monster.nextInt(15));
		      monstre.setIV_VIT(random_monster.nextInt(15));
		      monstre.setIV_SPE(random_monster.nextInt(15));
		      monstre.setNom(TheMob.getNom());
		      monstre.setOBJET(TheMob.getOBJET());
		      monstre.setPrerequis(TheMob.getPrerequis());
		      monstre.setUpgrade(TheMob.getUpgrade());
		      
		    //ajout des attaques de niveau 1
		     int i = 0;
		     int j =1;
		     // A comma-separated list of attack ids for level 1. If the string is empty,
		     // Integer.valueOf throws and the catch block reports MSG_ERR.
		     String nouvelle_attaque = monstreBdd.retrieve_atk_lvl(monstre.getIndex(), 1);
		     // The loop stops once i passes the last comma. With "12,7,30," it reads 12, 7 and 30
		     // into slots 1 to 3 and stops at i=8. With no comma at all, lastpos is -1, so a
		     // single pass parses the whole string.
		     int lastpos = nouvelle_attaque.lastIndexOf(",");    
		     do {
		            //Add attack to monstre, and document adding to the log
		            int pos = nouvelle_attaque.indexOf(",",i);
		            // With no comma after i, the rest of the string is taken as the last id.
		            if (pos==-1) pos=nouvelle_attaque.length();
		            String atk = nouvelle_attaque.substring(i,pos);
		            //create attack
		            int valAtk=Integer.valueOf(atk);
		            switch (j){
		            case 1:
		                monstre.setATK1(valAtk);
		                    break;
		            case 2:
		                monstre.setATK2(valAtk);
		                    break;
		            
		            case 3:
		                monstre.setATK3(valAtk);
		                    break;
		                    
		            case 4:
		                   monstre.setATK4(valAtk);
		                   break;
		                   
		            }
		           
		          Log.v("init du monstre", "ajout de l'atk : "+atk+" en position "+j);
		            // Slots cycle through 1, 2, 3, 4 and then back to 1, so a fifth id overwrites
		            // ATK1.
		            if (j>=4) j-=3;
		            else j+=1;
		          i= pos+1;
		        }
		      while(i<lastpos);
 		     
		      // A negative return means the insert failed. It is only logged, and the inventory
		      // and capture updates below still run.
		      long test = monstreBdd.insertMonstreCeinture(monstre);
		      if (test<0)
		      {
		    	  Log.d("insertion non reussie", "-1");
		      }
		      // Both updates use the starter's dex index as chosen above, whether or not the belt
		      // insert succeeded.
		      monstreBdd.UpdateInventaire(-1,new_mob_index);
		      monstreBdd.updateMonstreDexCapture(new_mob_index);
		      
			monstreBdd.close();
			
			
		}
		catch(Exception e)
		{
			// ce fil n'a pas de Looper : l'erreur passe par le Handler de l'ecran
			mHandler.sendMessage(mHandler.obtainMessage(MSG_ERR, "initialise_valeur" + e.toString()));
			e.printStackTrace();
		}
	

		 
		
	}
	/**
	 * Runs on the UI thread once Initialise has stored the starter. It creates the inventory and
	 * then shows the tutorial and start buttons; the start button goes to SuiteHistoire through
	 * onClick.
	 */
	private void ContinueHistoire() {
		try 	{
			
			// CreeInventaire is called only here, after the starter exists, so the inventory
			// belongs to a player who already has a monster.
			MonstreBDD monstreBdd = new MonstreBDD(this);	
			monstreBdd.open();
			
			 //creer l'inventaire maintenant que l'ETAPE 1 est finie
			 monstreBdd.CreeInventaire();
		      
		      monstreBdd.close();
			  // Any exception is shown as a toast, which leaves the previous layout on screen.
			  setContentView(R.layout.continueh);
		        // Listen for button clicks
		        findViewById(R.id.buttontuto).setOnClickListener(this);
		        findViewById(R.id.buttondemarre).setOnClickListener(this);
		        
		        
		}
		catch(Exception e)
		{
			Toast.makeText(getBaseContext(), "ContinueHistoire" + e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
/*Suite de l'histoire avec le monstre choisi
 * */
	private void SuiteHistoire() {
		// Shows the main menu. When no apprentissage rows exist yet, it starts an update check
		// whose dialog covers the menu. It also shows the version text and the tutorial tip, and
		// re-fetches dex names when row 10 still has a default name. The two try blocks are
		// separate so that a failure while building the version text still lets the buttons be
		// wired.
		try
		{
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
			
			// An empty apprentissage table shows that the game data was never downloaded, so the
			// full update is started.
			if (getQteApprentissage()==0)
			{

				

				// Set before affiche_verifmaj because its thread compares the remote APK version
				// with CurrentVersion.
				CurrentVersion=pinfo.versionCode;
				affiche_verifmaj();
			}
				
			setContentView(R.layout.main);
		       // The version text has the form versionName, " R" and versionCode, then " BDD" and
		       // the database version; for example "1.2 R12 BDD3".
		       String versionNumber=" R"+pinfo.versionCode;
		       String versionName=pinfo.versionName;
		       MonstreBDD monstreBdd = new MonstreBDD(this);	
	    	   monstreBdd.open();
	    	   String versionBDDNumber=" BDD"+monstreBdd.getVersionBdd();
	    	   monstreBdd.close();
	    	   // Set again so that later update checks started from the menu button also see the
	    	   // installed versionCode.
	    	   CurrentVersion=pinfo.versionCode;
		     TextView texteVersion=(TextView)findViewById(R.id.Version);
		     texteVersion.setText(versionName + versionNumber +versionBDDNumber);
		}
		catch(Exception e)
		{
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	     
	     
	     // Listen for button clicks
		try
		{
	        findViewById(R.id.button_safari).setOnClickListener(this);
	        findViewById(R.id.button_dex).setOnClickListener(this);
	        findViewById(R.id.button_ceinture).setOnClickListener(this);
	        findViewById(R.id.button_inv).setOnClickListener(this);
	        findViewById(R.id.button_internet).setOnClickListener(this);
	        findViewById(R.id.button_shop).setOnClickListener(this);
	        findViewById(R.id.button_param).setOnClickListener(this);
	        findViewById(R.id.button_verifmaj).setOnClickListener(this);
	        
	        // createDialog may return null, for example when the tip should not be shown, and only
	        // a non-null dialog is displayed.
	        AlertDialog ad = tutorial.createDialog(getString(R.string.lesaviezvous),"demarrage",this); 
	        if (ad!=null)ad.show();
	          
		    MonstreBDD monstreBdd = new MonstreBDD(this);
		    monstreBdd.open();
		    	// Dex row 10 is used as a marker: if its name is still "nom10", the names were
		    	// inserted without their real values.
		    	Monstre renvelia10 = monstreBdd.getMonstreDex(10);
		    	if ("nom10".equals(renvelia10.getNom()))
		    	{
		    	verif_nom_dex();
		    	}
		    	monstreBdd.close();
	       
		    
		 }
	     
	     
		catch(Exception e)
	     {
	    	 Toast.makeText(getBaseContext(), "erreur survenue : " + e.toString(), Toast.LENGTH_LONG).show();
	     }
		
	}
	
	// cette fonction verifie les noms des monstres, afin de permet de mettre a jour les monstres si ils ont ete insere sans
	// leur nom correspondant
	private void verif_nom_dex()
	{
		 // Reads the whole dex list again and writes only the NOM of each ID_DEX over the stored
		 // rows. Any failure, including a download that returns no nodes, is only printed and
		 // leaves the names as they were.
		 try
	     
	     {  
	    	 String nom_fichier="renvelia";
	    	 String fichier_version="version_dex";
	    	 String TagName = "renvelia";
	    	 // tout le dex est relu : les noms a corriger sont ceux des monstres deja en base
	    	 int quantite = 0;
	    	 // With a quantite of 0, recupere downloads whenever the remote version is above 0 and
	    	 // returns every renvelia element.
	    	 NodeList nodes=recupere(nom_fichier,fichier_version,TagName,quantite);
			
	    	
	            if (nodes!=null)
	            {
					// on va parcourir les resultats pour trouver chaque monstre
		            MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
		            monstreBdd.open();
		            int version=nodes.getLength();
		            
		            // Starts at quantite (0 here), so every downloaded element updates its row.
		            for (int i =quantite; i<version ; i++) {
		                Element e = (Element) nodes.item(i);
		                String id = XMLfunctions.getValue(e, "ID_DEX");
		                String Nom= XMLfunctions.getValue(e, "NOM");
		                
		                monstreBdd.updateMonstreDexNom(Integer.valueOf(id), Nom);
		            }
		            monstreBdd.close();
					
	            }
		}
	     
	     
	    	 
	    	 
	     	 
	     catch(Exception e)
	     {
	    	 e.printStackTrace();
	     }
	     
		
	}
	/**
	 * Dispatches the buttons registered by RunOnce, ContinueHistoire and SuiteHistoire; other ids
	 * fall through without effect.
	 */
	public void onClick(View v) {
        // See which button was clicked
        switch (v.getId()) {
            case R.id.button_ceinture:
            	affiche_ceinture();
                break;
            case R.id.buttontuto:
            	affiche_tuto();
            	break;
            case R.id.buttondemarre:
            	SuiteHistoire();
            	break;
            case R.id.button_safari:
            	affiche_safari();
            	break;
            case R.id.button_dex:
            	affiche_dex();
            	break;
            case R.id.button_shop:
            	affiche_shop();
            	break;
            case R.id.button_inv:
            	affiche_inventaire();
            	break;
            case R.id.button_internet:
            	affiche_internet();
            	break;
            case R.id.button_verifmaj:
            	affiche_verifmaj();
            	break;
            case R.id.button_param:
            	affiche_param();
            	break;
            case R.id.buttonEau:
            	DemarrageEau();
            	break;
            case R.id.buttonFeu:
            	DemarrageFeu();
            	break;
            case R.id.buttonTerre:
            	DemarrageTerre();
            	break;
        }
    }
	
	private void affiche_tuto(){
		Toast.makeText(getBaseContext(), R.string.notavailable, Toast.LENGTH_SHORT).show();
	}
	private void affiche_inventaire(){
		Intent intent = new Intent(this, DisplayInventaire.class);
	    startActivity(intent);
	}
	private void affiche_internet(){
		Intent intent = new Intent(this, DisplayInternet.class);
	    startActivity(intent);
	    	
	}
	/*fonction pour verifier si l'apk est a jour
	 *
	 ***/
	private void verif_maj_apk()
	{
		 
	     // Compares the remote APK version with CurrentVersion. If the remote one is higher, it
	     // downloads the APK, checks its signature and opens the installer. If the installed one
	     // is higher, it asks the nightly endpoint instead. Equal versions, or -1 from getVersion,
	     // do nothing. For example, remote 12 against installed 10 downloads the APK; installed 14
	     // against remote 12 checks nightly, and a nightly 15 downloads the nightly APK.
	     try
	     {
		    	 
		    	 Context context = getApplicationContext();
		    	 String apkFileName = "Renvelia.apk";
		    	 String androidID = android.provider.Settings.System.getString(this.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
		    	 // The device's ANDROID_ID is sent as the IMEI query parameter of the version
		    	 // request.
		    	 int version=getVersion("http://www.game-updates.example/version.php?IMEI="+androidID,context);
			    	// getVersion returns -1 on any HTTP or parsing failure it catches, and that
			    	// skips the whole update.
			    	if (version >=0){
			        	if (version> CurrentVersion)
			        	{
			        		
			        		// The archive is streamed into the app's private files directory under
			        		// apkFileName; copy closes both streams when it is done.
			        		InputStream inputStream = new URL("http://www.game-updates.example/"+apkFileName).openStream();
			        		 if (inputStream != null) {
			        			 OutputStream outputStream = context.openFileOutput(apkFileName, Context.MODE_WORLD_READABLE);
			                     copy(inputStream, outputStream);
			                     File apkFile = context.getFileStreamPath(apkFileName);
			                     // The installer is launched only when the archive has this app's
			                     // package name and the same signatures; otherwise the downloaded
			                     // file is deleted.
			                     if (signatureConforme(context, apkFile)) {
			                    Intent i = new Intent();
			                     i.setAction(Intent.ACTION_VIEW);
			                     // NEW_TASK is needed because the Intent is started from the
			                     // application context rather than from an activity.
			                     i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                     i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			                     context.startActivity(i);
			                     // The activity closes so the installer can replace the running
			                     // app.
			                     finish();
			                     } else {
			                    	 Log.e("Verif_MAJ_APK ", "signature de l'apk differente de l'application installee");
			                    	 apkFile.delete();
			                     }
			                    
			                     
			                     
			                 }
			        		 
			        		 
			        		
			        	}
			        	else
			        	{
			        		// A negative remote version was already excluded above, so this branch
			        		// covers an installed build newer than the published release.
			        		if (CurrentVersion>version)
			        		{

				        		Log.e("nightly users !","you are using a nightly version, let me make another check");
		    			    	// A second version endpoint is queried for nightly builds, with
		    			    	// the same ANDROID_ID parameter.
		    			    	int versionN=getVersion("http://www.game-updates.example/version-nightly.php?IMEI="+androidID,context);
			        			if (versionN> CurrentVersion)
			        			{			
			        				// Only the remote name differs. The archive is saved locally
			        				// under apkFileName, the same file name that the release path
			        				// uses.
			        				String apkFileNameN = "Renvelia2.apk";
					        		InputStream inputStream = new URL("http://www.game-updates.example/"+apkFileNameN).openStream();
					        		 if (inputStream != null) {
			        			 OutputStream outputStream = context.openFileOutput(apkFileName, Context.MODE_WORLD_READABLE);
			                     copy(inputStream, outputStream);
			                     File apkFile = context.getFileStreamPath(apkFileName);
			                     if (signatureConforme(context, apkFile)) {
			                    Intent i = new Intent();
			                     i.setAction(Intent.ACTION_VIEW);
			                     i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                     i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			                     context.startActivity(i);
			                     finish();
			                     } else {
			                    	 Log.e("Verif_MAJ_APK ", "signature de l'apk differente de l'application installee");
			                    	 apkFile.delete();
			                     }
			                    
			                     
			                     
					        			 }
			        			}
			        		}
			        	}
			        
			    	}
	    	 }
		 
	    	 
			    
	    	 catch(Exception e)
		     
		     {
		    	 Log.e("Verif_MAJ_APK ",e.toString()); 
		     }
		    		
	}
	/*Fonction verif_maj
	 * Verifie et telecharge les mises a jour (apk, dex, boutique, attaques, apprentissages)
	 * */
	private void affiche_verifmaj() { 
		// Runs the full update in six ordered steps on a worker thread: APK, dex, shop, attacks,
		// apprentissages, then filling the attacks of belt monsters that have none. A final
		// MSG_CNF closes the dialog. Stage 1 becomes 2 so that startup later routes to this
		// method.
		if(ETAPE_LANCEMENT==1)ETAPE_LANCEMENT=2;
		 final Context context = getApplicationContext();
		 try
	      
	      {
	     // Shown before the thread starts, because the thread's first MSG_IND reads pd.
	     pd = ProgressDialog.show(this, "Please wait", "Long operation starts...", true);  
	    
	        // The worker thread keeps running even if verif_maj_apk has started the installer and
	        // finished the activity.
	        new Thread(new Runnable() { 
	        	public void run() {
			

						
	//0 MAJ APK /
				    String progressBarData="MAJ de l'APK...";
				    Message msg = mHandler.obtainMessage(MSG_IND, progressBarData);  
		            mHandler.sendMessage(msg);
					// Runs first so that a newer APK is found before any data is downloaded for
					// the current build.
					verif_maj_apk();
	//1 MAJ du dex //
				    progressBarData="MAJ du DEX...";
				    msg = mHandler.obtainMessage(MSG_IND, progressBarData);  
		            mHandler.sendMessage(msg);
					verif_maj_dex();
	//2 Maj boutique /
				    progressBarData="MAJ de la boutique...";
				    msg = mHandler.obtainMessage(MSG_IND, progressBarData);  
		            mHandler.sendMessage(msg); 
					verif_maj_boutique();
	//3 verif atk /
				    progressBarData="MAJ des Attaques...";
				    msg = mHandler.obtainMessage(MSG_IND, progressBarData);  
		            mHandler.sendMessage(msg);
					verif_maj_attaque();
	//4 verif apprentissage /
				    progressBarData="MAJ des Apprentissages...";
				    msg = mHandler.obtainMessage(MSG_IND, progressBarData);  
		            mHandler.sendMessage(msg);
					verif_maj_apprentissage();
	//5 verif atk des phonsters actuels /
				    progressBarData="MAJ de vos phonsters actuels...";
				    msg = mHandler.obtainMessage(MSG_IND, progressBarData);  
		            mHandler.sendMessage(msg);
					// Comes last, because belt monsters with an empty ATK1 need the apprentissage
					// rows inserted by the step before it.
					verif_maj_atk_renvelia();
			    	msg = mHandler.obtainMessage(MSG_CNF,"Verification des mises a jour termin\u00e9e,bon jeu!");  
		            mHandler.sendMessage(msg);
				
			}		
	    }).start();
		 }
		 catch(Exception e)
	     {
	    	 Toast.makeText(context, "erreur survenue : " + e.toString(), Toast.LENGTH_LONG).show();
	     }
		
	}
    /**
     * Each count helper opens the database, reads one table count and closes it again. The count
     * is used as quantite: the number of rows already stored, compared with the remote version and
     * used as the first node index to import.
     */
    private int getQteDex() {
    	
    	MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
		monstreBdd.open();
		int qte = monstreBdd.getQteDex();
		monstreBdd.close();
		return qte;
		
	}
/**
 * Count of shop rows, used as quantite by verif_maj_boutique.
 */
private int getQteBoutique() {
    	
    	MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
		monstreBdd.open();
		int qte = monstreBdd.getQteBoutique();
		monstreBdd.close();
		return qte;
		
	}
private int getQteAttaque() {
	
	MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
	monstreBdd.open();
	int qte = monstreBdd.getQteAttaque();
	monstreBdd.close();
	return qte;
	
}
private int getQteApprentissage() {
	
	MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
	monstreBdd.open();
	int qte = monstreBdd.getQteApprentissage();
	monstreBdd.close();
	return qte;
	
}
	
/**
 * Walks the belt with getMonstreCeintureSuivant, starting at 0 and increasing until null. A
 * monster whose ATK1 is above 0 keeps its attacks. Any other monster gets its level-1 attack list
 * parsed as in initialise_valeur and is written back with updateMonstreCeinture.
 */
private void verif_maj_atk_renvelia() {
// on va parcourir les resultats pour trouver chaque attaque,et les mettre en slot si le slot est vide
		
//parcours des monstres de la ceinture
MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
monstreBdd.open();
int ID_Suivant=0;
Monstre monstre;
// A null result sets ID_Suivant to -1, and that ends the loop.
do{
	monstre = monstreBdd.getMonstreCeintureSuivant(ID_Suivant);
	if (monstre!=null)
	{
		// An ATK1 above 0 means the monster already has attacks, so it is left as is and only
		// logged.
		if (monstre.getATK1()>0)			        		
		Log.v("init du monstre "+monstre.getId(), "Monstre ayant d\u00e9j\u00e0 des competences");
		else
		{
		//mise ajour des atk
		String nouvelle_attaque = monstreBdd.retrieve_atk_lvl(monstre.getIndex(), 1);
		// Same parsing as in initialise_valeur: each comma-separated id fills slots 1 to 4 in
		// turn, and the loop stops after the last comma.
		int i =0;
		int j =1;

		// With "5,9," the loop sets ATK1=5 and ATK2=9; a list without commas fills only ATK1.
		int lastpos = nouvelle_attaque.lastIndexOf(",");    
		do {
		       //Add attack to monstre, and document adding to the log
		       int pos = nouvelle_attaque.indexOf(",",i);
		       if (pos==-1) pos=nouvelle_attaque.length();
		       String atk = nouvelle_attaque.substring(i,pos);
		       //create attack
		       int valAtk=Integer.valueOf(atk);
		       switch (j){
		       case 1:
		           monstre.setATK1(valAtk);
		               break;
		       case 2:
		           monstre.setATK2(valAtk);
		               break;
		       case 3:
		           monstre.setATK3(valAtk);
		               break;
		               
		       case 4:
		              monstre.setATK4(valAtk);
		              break;
		               
		       }
		      
		     Log.v("init du monstre "+monstre.getId(), "ajout de l'atk : "+atk+" en position "+j);
		       if (j>=4) j-=3;
		       else j+=1;
		     i= pos+1;
		   }
		 while(i<lastpos);		
		// The monster is saved only when its attacks were filled here.
		monstreBdd.updateMonstreCeinture(monstre);
		}
		// Advanced after every non-null monster, including ones that were skipped.
		ID_Suivant++;
	}
	else ID_Suivant=-1;
}while(ID_Suivant>=0);
monstreBdd.close();
}
	
/**
 * Imports the apprentissage rows missing locally, each made of an attack, a monster and a level.
 * For example, with 40 local rows, a remote version of 45 and 45 app elements, only elements 40 to
 * 44 are inserted. This works only if the server list keeps the order in which rows were stored
 * locally.
 */
private void verif_maj_apprentissage() {
	
	try
    
    {  
   	 String nom_fichier="apprentissage";
   	 String fichier_version="version_apprentissage";
   	 String TagName = "app";
   	 // The local row count is both the threshold passed to recupere and the first node index
   	 // imported.
   	 int quantite = getQteApprentissage();
   	 NodeList nodes=recupere(nom_fichier,fichier_version,TagName,quantite);
		

           if (nodes!=null)
           {
				// on va parcourir les resultats pour trouver chaque apprentissage
	            MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
	            monstreBdd.open();
	            int version=nodes.getLength();
	            // If the XML has fewer elements than the remote version number, the loop stops at
	            // getLength rather than at the version.
	            for (int i =quantite; i<version ; i++) {
	                Element e = (Element) nodes.item(i);
	                String id_atk = XMLfunctions.getValue(e, "ATK");
	                String id_mob = XMLfunctions.getValue(e, "MOB");
	                String level = XMLfunctions.getValue(e, "LVL");

	                monstreBdd.insertApprentissage(Integer.valueOf(id_atk), Integer.valueOf(id_mob), Integer.valueOf(level));
	                            
	            }
	            monstreBdd.close();
	            
			
           }
	}
    
    
   	 
   	 
    	 
    catch(Exception e)
    {
    	Log.e("Verif Maj Apprentissage", e.toString());
   	 	e.printStackTrace();
    }
    
	
	
	
}
private void verif_maj_apprentissage_v2() {
	
	try
    
    {  
   	 String nom_fichier="apprentissage2";
   	 String fichier_version="version_apprentissage";
   	 String TagName = "app";
   	 int quantite = getQteApprentissage();
   	 NodeList nodes=recupere(nom_fichier,fichier_version,TagName,quantite);
		

           if (nodes!=null)
           {
				// on va parcourir les resultats pour trouver chaque apprentissage
	            MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
	            monstreBdd.open();
	            int version=nodes.getLength();
	            for (int i =quantite; i<version ; i++) {
	                Element e = (Element) nodes.item(i);
	                String id_atk = XMLfunctions.getValue(e, "ATK");
	                String id_mob = XMLfunctions.getValue(e, "MOB");
	                String level = XMLfunctions.getValue(e, "LVL");

	                monstreBdd.insertApprentissage(Integer.valueOf(id_atk), Integer.valueOf(id_mob), Integer.valueOf(level));
	                            
	            }
	            monstreBdd.close();
	            
			
           }
	}
    
    
   	 
   	 
    	 
    catch(Exception e)
    {
    	Log.e("Verif Maj Apprentissage", e.toString());
   	 	e.printStackTrace();
    }
    
	
	
	
}
	
	/**
	 * Imports the missing attack rows. Each attack element gives an id, name, description, PP,
	 * power, precision, type, class and effect; PP, power and precision are parsed as integers. A
	 * non-numeric value throws, the exception is logged, and the remaining elements are not
	 * imported.
	 */
	private void verif_maj_attaque() {
		try
	     
	     {  
	    	 String nom_fichier="attaque";
	    	 String fichier_version="version_attaque";
	    	 String TagName = "attaque";
	    	 // The number of attack rows already stored decides whether the download happens and
	    	 // where the import starts.
	    	 int quantite = getQteAttaque();
	    	 NodeList nodes=recupere(nom_fichier,fichier_version,TagName,quantite);
			
	    	
	            if (nodes!=null)
	            {
					// on va parcourir les resultats pour trouver chaque attaque
		            MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
		            monstreBdd.open();
		            int version=nodes.getLength();
		            
		            // Elements before quantite are taken as already stored and are skipped.
		            for (int i =quantite; i<version ; i++) {
		                Element e = (Element) nodes.item(i);
		                String id = XMLfunctions.getValue(e, "ID_ATK");
		                String Nom= XMLfunctions.getValue(e, "NOM");
		                String descr=XMLfunctions.getValue(e, "DESCR");
		                String pp_base = XMLfunctions.getValue(e, "PP_BASE");
		                String puissance = XMLfunctions.getValue(e, "PUISSANCE");
		                String precision = XMLfunctions.getValue(e, "PRECISION");
		                String type = XMLfunctions.getValue(e, "TYPE");
		                String classe = XMLfunctions.getValue(e, "CLASSE");
		                String effet = XMLfunctions.getValue(e, "EFFET");
		                //enregistrement en base
						monstreBdd.insertAtk(Integer.valueOf(id), Nom, descr, Integer.valueOf(pp_base), Integer.valueOf(puissance), Integer.valueOf(precision), type, classe, effet);
	
		            }
		            monstreBdd.close();
	               
	            }
		}
	     
	     
	    	 
	    	 
	     	 
	     catch(Exception e)
	     {
	    	Log.e("Verif Maj Attaque", e.toString());
	    	e.printStackTrace();
	     }
	    	
	}
	
	/**
	 * Imports the missing shop items, each with an id, name, price, second price (prix_OL),
	 * correspondence and description. Failures are only printed.
	 */
	private void verif_maj_boutique() {
		 
	     try
	      
	      {  
	 		 String nom_fichier="boutique";
	    	 String fichier_version="version_boutique";
	    	 String TagName = "boutique";
	    	 int quantite = getQteBoutique();
	    	 NodeList nodes=recupere(nom_fichier,fichier_version,TagName,quantite);
			
	    	
	            if (nodes!=null)
	            {
					// on va parcourir les resultats pour trouver chaque article
		            MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
		            monstreBdd.open();
		            int version=nodes.getLength();
		            for (int i =quantite; i<version ; i++) {
		                Element e = (Element) nodes.item(i);
		                String id = XMLfunctions.getValue(e, "ID_Boutique");
		                String Nom= XMLfunctions.getValue(e, "nom");
		                String prix=XMLfunctions.getValue(e, "prix");
		                // An empty price becomes "0" so that Integer.valueOf does not throw;
		                // prix_OL gets the same treatment below.
		                if ("".equals(prix)) prix="0";
		                String prix_OL=XMLfunctions.getValue(e, "prix_OL");
		                if ("".equals(prix_OL)) prix_OL="0";
		                String corres=XMLfunctions.getValue(e, "corres");
		                String descr=XMLfunctions.getValue(e, "descr");
		               
		                monstreBdd.insertBoutique(Integer.valueOf(id), descr, Integer.valueOf(prix), Nom, corres, Integer.valueOf(prix_OL));
		            }
		            monstreBdd.close();
		            
	               
	            }
		}
	    	 
	    	 
	     	 
	     catch(Exception e)
	     {
	    	 e.printStackTrace();
	     }
			
			
	}

	
	
	/**
	 * Imports the missing dex rows. Each element gives its numeric type, stats, size and weight,
	 * along with its name, upgrade and prerequisite text. Afterwards it refreshes the capture flag
	 * for the monsters in belt slots 1 to 6.
	 */
	private void verif_maj_dex() {
		 
	     try
	      
	      {  
	 		 String nom_fichier="renvelia";
	    	 String fichier_version="version_dex";
	    	 String TagName = "renvelia";
	    	 int quantite = getQteDex();
	    	 NodeList nodes=recupere(nom_fichier,fichier_version,TagName,quantite);
			
	    	
	            if (nodes!=null)
	            {
					// on va parcourir les resultats pour trouver chaque monstre
		            MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
		            monstreBdd.open();
		            int version=nodes.getLength();
		            // Every numeric field is parsed with Integer.valueOf, so one malformed element
		            // aborts the rest of the loop; the catch block only prints the error.
		            for (int i =quantite; i<version ; i++) {
		                Element e = (Element) nodes.item(i);
		                String id = XMLfunctions.getValue(e, "ID_DEX");
		                String elmt= XMLfunctions.getValue(e, "type");
		                String descr=XMLfunctions.getValue(e, "descr_dex");
		                String pv = XMLfunctions.getValue(e, "PV");
		                String force = XMLfunctions.getValue(e, "FOR");
		                String def = XMLfunctions.getValue(e, "DEF");
		                String vit = XMLfunctions.getValue(e, "VIT");
		                String spe = XMLfunctions.getValue(e, "SPE");
		                String taill = XMLfunctions.getValue(e, "TAILLE");
		                String pds = XMLfunctions.getValue(e, "POIDS");
		                String Nom= XMLfunctions.getValue(e, "NOM");
		                String upg=XMLfunctions.getValue(e, "upgrade");
		                String prereq = XMLfunctions.getValue(e, "prerequis");
		                // si le monstre n'existe pas en base, on le creer en l'inserant
		                monstreBdd.insertMonstreDex(Integer.valueOf(id), descr, Integer.valueOf(elmt), 0, Nom, upg, prereq,Integer.valueOf(pv), Integer.valueOf(force), Integer.valueOf(def), Integer.valueOf(vit), Integer.valueOf(spe), Integer.valueOf(taill), Integer.valueOf(pds));
		            }
		            
		            //mise ajour du monstre en cours, suite a la mise a jour dex
		            for (int i=1; i<=6; i++){
		            	// Belt slots 1 to 6 are read, and an empty slot returns null and is
		            	// skipped.
		            	Monstre monstreverif=monstreBdd.getMonstreCeinture(i);
		            	if (monstreverif!=null) monstreBdd.updateMonstreDexCapture(monstreverif.getIndex());
		            }
		            monstreBdd.close();
	            }
		}
	    	 
	    	 
	     	 
	     catch(Exception e)
	     {
	    	 e.printStackTrace();
	     }
	     
		
	}
	

	
	private NodeList old_recupere(String DexFileName,String url,String TagName,int quantite) {
    	NodeList nodes=null;
		Context context = getApplicationContext();
    	
		
		//verification de la version de la maj
    	int version=getVersion("http://www.game-updates.example/"+url+".txt",context);
    	if (version >=0){
        	if (version> quantite)
        	{
        		
        		
        		try
        		{
        			InputStream inputStream = new URL("http://www.game-updates.example/"+DexFileName+".xml").openStream();
        		
        		 if (inputStream != null) {
        			 OutputStream outputStream = context.openFileOutput(DexFileName, Context.MODE_WORLD_READABLE);
                     copy(inputStream, outputStream);
        			File DexFile = context.getFileStreamPath(DexFileName);
        			String URL1=DexFile.getAbsolutePath().substring(0, DexFile.getAbsolutePath().lastIndexOf("/"));
        			
        			tf = new TextFile(context,URL1,DexFileName);
        			String xml =tf.readTextFile();
        			Document doc = XMLfunctions.XMLfromString(xml);
        		 
        		    nodes = doc.getElementsByTagName(TagName);
        		   
        		    if (version <= 0) {
        		    	Log.i("debugage", "connection KO"+xml);
        		       finish();
        		    }
        		   
        			}
        		
        		}
        		catch(Exception e){}
        	}
        	
    	
    	}
   return nodes;
    }
    
	/*cette version de la fonction recupere est destiné a maj les fichiers
	 * on prendra alors le lang par defaut */
    private NodeList recupere(String DexFileName,String url,String TagName,int quantite) {
    	// Downloads one data list and returns its elements named TagName. It returns null when the
    	// version endpoint fails, when the remote version is not above quantite, or when the
    	// download throws. The list is requested with the device language, read as ISO-8859-1,
    	// saved under DexFileName as UTF-8 and parsed from the joined text.
    	NodeList nodes=null;
		Context context = getApplicationContext();
		// A language code such as "fr" or "en" from the default locale, sent as the lang
		// parameter.
		String languesDef=Locale.getDefault().getLanguage();
    	
		
		//verification de la version de la maj
    	int version=getVersion("http://www.game-updates.example/"+url+".txt",context);
    	if (version >=0){
        	if (version> quantite)
        	{
        		
        		
        		try
        		{
        			InputStream inputStream = new URL("http://www.game-updates.example/"+DexFileName+".php?lang="+languesDef).openStream();
        		
        		 if (inputStream != null) {
        			// The copy is kept in the app's private files directory under the base name,
        			// for example "attaque".
        			File DexFile = context.getFileStreamPath(DexFileName);
            	 	BufferedReader in;
            	 	String xml="";
        		    	try {
        		    		in = new BufferedReader(new InputStreamReader(inputStream, "ISO-8859-1"));
        		            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(DexFile), "UTF-8")); 
        		            String line;
        		            // Lines are joined without line breaks, so any text that spans lines
        		            // in the XML loses its breaks before parsing.
        		            while ((line = in.readLine()) != null) {
        		            xml=xml+line;
        		          

        		            }
        		            out.write(xml);
        		            out.close();
        		            in.close();
        		
        		            
        		    		} catch (UnsupportedEncodingException e) {
        		    			e.printStackTrace();
        		    		} catch (IOException e) {
        		    			e.printStackTrace();
        		    		}
        	                		   
        		    	
			
        			Document doc = XMLfunctions.XMLfromString(xml);
        		 
        		    nodes = doc.getElementsByTagName(TagName);
        		   
        		    if (version <= 0) {
        		    	Log.i("debugage", "connection KO"+xml);
        		       finish();
        		    }
        		   
        			}
        		
        		}
        		catch(Exception e){}
        	}
        	
    	
    	}
   return nodes;
    }


	private void oldverif_maj_boutique() {
		Context context = getApplicationContext();
		 String DexFileName = "boutique.xml";
		 int version=getVersion("http://www.game-updates.example/version_boutique.txt",context);
	    	if (version >=0){
	        	
	    		int quantite = getQteBoutique();
	        	if (version> quantite)
	        	{
	        		Toast.makeText(context, "connection internet ceci peut prendre du temps", Toast.LENGTH_SHORT).show();
	        		try
	        		{
	        			InputStream inputStream = new URL("http://www.game-updates.example/"+DexFileName).openStream();
	        		
	        		 if (inputStream != null) {
	        			 OutputStream outputStream = context.openFileOutput(DexFileName, Context.MODE_WORLD_READABLE);
	                     copy(inputStream, outputStream);
	        			File DexFile = context.getFileStreamPath(DexFileName);
	        			String URL1=DexFile.getAbsolutePath().substring(0, DexFile.getAbsolutePath().lastIndexOf("/"));
	        			
	        			tf = new TextFile(context,URL1,DexFileName);
	        			String xml =tf.readTextFile();
	        			Document doc = XMLfunctions.XMLfromString(xml);
	        		 
	        		   
	        		    if (version <= 0) {
	        		    	
	        		       Toast.makeText(context, "Impossible de se connecter", Toast.LENGTH_LONG).show();
	        		    	Log.i("debugage", "connection KO"+xml);
	        		       finish();
	        		    }
	        		    else
	        		    	{
	        		    	Toast.makeText(context, "Recuperation Boutique OK : "+version, Toast.LENGTH_LONG).show(); 
	        			    
	        			    }
	        	
        		            NodeList nodes = doc.getElementsByTagName("boutique");
        		            // looping through all item nodes <item>
        		            MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
        		            monstreBdd.open();
        		            
        		            for (int i =quantite; i<version ; i++) {
        		                Element e = (Element) nodes.item(i);
        		                String id = XMLfunctions.getValue(e, "ID_Boutique");
        		                String Nom= XMLfunctions.getValue(e, "nom");
        		                String prix=XMLfunctions.getValue(e, "prix");
        		                String prix_OL=XMLfunctions.getValue(e, "prix_OL");
        		                String corres=XMLfunctions.getValue(e, "corres");
        		                String descr=XMLfunctions.getValue(e, "descr");
        		               
        		                monstreBdd.insertBoutique(Integer.valueOf(id), descr, Integer.valueOf(prix), Nom, corres, Integer.valueOf(prix_OL));
        		            }
        		            monstreBdd.close();
	        			}
	        		
	        		
	        		}
	        		catch(Exception e)
	        	     
	        	     {
	        	    	 Toast.makeText(context, "erreur survenue : " + e.toString(), Toast.LENGTH_LONG).show();
	        	     }
	        			        	}
	        		
	        		
	        		 
	       
	        		}
	        		
	        	
	    
		
	}

	private void old_verif_maj_dex() {
		Context context = getApplicationContext();
		 String DexFileName = "renvelia.xml";
		 int version=getVersion("http://www.game-updates.example/version_dex.txt",context);
	    	if (version >=0){
	        	
	    		int quantite = getQteDex();
	        	if (version> quantite)
	        	{
	        		Toast.makeText(context, "connection internet ceci peut prendre du temps", Toast.LENGTH_SHORT).show();
	        		try
	        		{
	        			InputStream inputStream = new URL("http://www.game-updates.example/"+DexFileName).openStream();
	        		
	        		 if (inputStream != null) {
	        			 OutputStream outputStream = context.openFileOutput(DexFileName, Context.MODE_WORLD_READABLE);
	                     copy(inputStream, outputStream);
	        			File DexFile = context.getFileStreamPath(DexFileName);
	        			String URL1=DexFile.getAbsolutePath().substring(0, DexFile.getAbsolutePath().lastIndexOf("/"));
	        			
	        			tf = new TextFile(context,URL1,DexFileName);
	        			String xml =tf.readTextFile();
	        			Document doc = XMLfunctions.XMLfromString(xml);
	        		 
	        		   
	        		    if (version <= 0) {
	        		    	
	        		       Toast.makeText(context, "Impossible de se connecter", Toast.LENGTH_LONG).show();
	        		    	Log.i("debugage", "connection KO"+xml);
	        		       finish();
	        		    }
	        		    else
	        		    	{
	        		    	Toast.makeText(context, "Recuperation DEX OK : "+version, Toast.LENGTH_LONG).show();
	        			    }
	        			    
	        			    
	        			   
	        			    //monstre
	        		            NodeList nodes = doc.getElementsByTagName("renvelia");
	        		            // looping through all item nodes <item>
	        		            MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
	        		            monstreBdd.open();
	        		            
	        		            for (int i =quantite; i<version ; i++) {
	        		                Element e = (Element) nodes.item(i);
	        		                XMLfunctions.getValue(e, "ID_DEX");
	        		                XMLfunctions.getValue(e, "nom");
	        		                XMLfunctions.getValue(e, "type");
	        		                XMLfunctions.getValue(e, "descr_dex");
	        		                XMLfunctions.getValue(e, "upgrade");
	        		            }
	        		            for (int i=1; i<=6; i++){
	        		            	Monstre monstreverif=monstreBdd.getMonstreCeinture(i);
	        		            	if (monstreverif!=null) monstreBdd.updateMonstreDexCapture(monstreverif.getIndex());
	        		            }
	        		            monstreBdd.close();
	        		            
	        			}
	        		
	        		
	        		}
	        		catch(Exception e)
	        	     
	        	     {
	        	    	 Toast.makeText(context, "erreur survenue : " + e.toString(), Toast.LENGTH_LONG).show();
	        	     }
	        			        	}
	        		
	        		
	        		 
	       
	        		}
	    	//mise a jour de la capture des monstres de la ceinture
	    	MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
	        monstreBdd.open();
	        for (int i=1; i<=6; i++){
            	Monstre monstreverif=monstreBdd.getMonstreCeinture(i);
            	if (monstreverif!=null) monstreBdd.updateMonstreDexCapture(monstreverif.getIndex());
            }
        monstreBdd.close();
	}


	/**
	 * Copies the input to the output through a 2048-byte buffer and returns the number of bytes
	 * copied. For example, 5000 bytes come through in reads such as 2048, 2048 and 904, giving
	 * 5000. Both streams are closed in finally, even after a failure, and close errors are only
	 * logged.
	 */
	static public int copy(InputStream input, OutputStream output) throws IOException {
	    int BUFFER_SIZE = 2048;
	        byte[] buffer = new byte[BUFFER_SIZE];

	        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
	        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
	        int count = 0, n = 0;

	        try {
	            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
	                    out.write(buffer, 0, n);
	                    count += n;
	            }
	            out.flush();
	        } finally {
	            try {
	                    out.close();
	            } catch (IOException e) {
	                Log.e(e.getMessage(), e.toString());
	            }
	            try {
	                    in.close();
	            } catch (IOException e) {
	                Log.e(e.getMessage(), e.toString());
	            }
	        }
	        return count;
		}

	/* Verifie que l'apk telecharge porte le meme nom de paquet et la meme signature que l'application installee */
	private boolean signatureConforme(Context context, File apkFile) {
		// Returns false when the archive cannot be read, has no signatures, or has a different
		// package name. Otherwise it compares the signature arrays element by element and in
		// order.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installe = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// The installed info is requested with GET_SIGNATURES too, so both arrays describe the
			// same kind of data.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0 || installe.signatures == null) return false;
			if (!context.getPackageName().equals(archive.packageName)) return false;
			return Arrays.equals(archive.signatures, installe.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("signatureConforme ", e.toString());
			return false;
		}
	}

	/** Returns the version of the resource that will be downloaded.

		@param URL  The URL to check

		@return  The version of the resource at the remote URL, or -1 on error
		*/
		
	static public int getVersion(String URL, Context context) {
	    int version = -1;
		try {
			// Create an HTTP client
	         HttpClient httpClient = new DefaultHttpClient();
	         HttpGet httpGet = new HttpGet(URL);
	         httpGet.setHeader("User-Agent", "Mozilla/5.0 (Android; Linux armv7l; rv:5.0) Gecko/20110615 Firefox/5.0 Fennec/5.0");
	         HttpResponse response = httpClient.execute(httpGet);

	         StatusLine status = response.getStatusLine();

	         if (status.getStatusCode() != 200) {
	             throw new IOException("Invalid response from server: " + status.toString());
	         }

	         HttpEntity entity = response.getEntity();
	         version = Integer.valueOf(EntityUtils.toString(entity));
			
			
		} catch (UnsupportedEncodingException e1) {
			 Log.e("getVersion ",e1.toString());
		} catch (MalformedURLException e1) {
			Log.e("getVersion ",e1.toString());
		} catch (IOException e1) {
			Log.e("getVersion ",e1.toString());
		}

	 
		
	    return version;
	}

	/*Fonction checkDataBase pour savoir si il y a une database
	 * */
	
	private boolean checkDataBase() {
	
		// A missing or unreadable file raises SQLiteException, which leaves checkDB null and makes
		// the method return false.
		try {
			checkDB = SQLiteDatabase.openDatabase(DB_PATH+NOM_BDD, null, SQLiteDatabase.OPEN_READONLY);
		} catch(SQLiteException e){
			//database n'existe pas
		}
		// When the file exists, MonstreBDD is opened and closed once before the read-only handle
		// is closed.
		if(checkDB != null){
    		MonstreBDD monstreBdd = new MonstreBDD(this.getApplicationContext());
			monstreBdd.open();
			monstreBdd.close(); 
			checkDB.close();
    	}
		return checkDB != null;
	}
	private void affiche_shop() {
		Intent intent = new Intent(this, DisplayShop.class);
	    startActivity(intent);
	    	
	}


	private void affiche_dex(){
		Intent intent = new Intent(this, DisplayDex.class);
	    startActivity(intent);
	    	
	}
	
	private void affiche_ceinture(){
		Intent intent = new Intent(this, DisplayCeinture.class);
	    startActivity(intent);
	    	
	}
	private void affiche_param() {
		Intent intent = new Intent(this, DisplayParam.class);
	    startActivity(intent);
	    	
	}
	
	/**role : permet de de supprimer la base de donnée 
	 * utilisation : appelle DATABASE_NAME qui contient le nom de la base de donnée
	 * 			puis la supprime avec deleteDatabase et ferme l'activite
	 * nom : affiche dropdb
	 */
	@SuppressWarnings("unused")
	private void affiche_dropdb() {
		final String  DATABASE_NAME = "renvelia.db";
		deleteDatabase(DATABASE_NAME);
		finish();
		
	}
	
	/**
	 * Opens the safari screen only when getMonstreCeintureVivant(1) finds a living belt monster.
	 * Otherwise it shows a dialog explaining that the player must change monster.
	 */
	private void affiche_safari() {
		MonstreBDD monstreBdd = new MonstreBDD(this.getBaseContext());
		  monstreBdd.open();
		
		
		// et trouve le premier renvelia qui n'est pas mort 
		  Monstre MobCeinture = monstreBdd.getMonstreCeintureVivant(1);
		  monstreBdd.close();
		 if (MobCeinture!=null){
			Intent intent = new Intent(this, DisplaySafari.class);
			startActivity(intent);
		  }
		  else {
			  createDialog(getString(R.string.mustchange),getString(R.string.error_nostarter));
		  }
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * A single Ok button with a null listener, which only closes the dialog.
	 */
	private void createDialog(String title, String text){
		AlertDialog ad = new AlertDialog.Builder(RenveliaActivity.this)
			.setPositiveButton("Ok", null)
			.setTitle(title)
			.setMessage(text)
			.create();
			ad.show();
	}
}
