/*
 * Runs one wild-monster encounter: the UID passed in the launching intent selects a stored
 * encounter record, which is rebuilt with species stats from the dex, random IVs and up to four
 * attacks, then faced against the first living belt monster. Attack buttons, heal items, nets and
 * belt switches all go through the shared fields Mob, MobCeinture and Atk1-Atk4, and most actions
 * end with a counter-attack by lance_attaque_adversaire. When the wild monster's HP reaches 0,
 * dead hands out rewards, level-ups, evolutions and new attacks. depart deletes the encounter
 * record and closes the screen. The options menu must exist before optionsMenu is used to force a
 * belt switch.
 */
package com.renvelia.ghost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

/**
 * Registered as the click listener of the four attack buttons, so a single onClick handles them
 * all.
 */
public class DisplayCapture extends Activity implements View.OnClickListener{
	/**
	 * Wild opponent, built in onCreate from the stored encounter and its dex species.
	 */
	private Monstre Mob;
	/**
	 * Player's active belt monster. It is replaced by change_renvelia and saved to the database
	 * after most hits.
	 */
	private Monstre MobCeinture;
	/**
	 * Encounter UID from the intent, or null when the extra is absent; depart deletes the record
	 * with this UID.
	 */
	private String uIdMonstre;
	/**
	 * Health bar of the opponent; PBC is the belt monster's.
	 */
	private ProgressBar PBA;
	private ProgressBar PBC;
	
	/**
	 * Attacks of the current belt monster, one per button, reloaded whenever the belt monster
	 * changes.
	 */
	private Attaque Atk1;
	private Attaque Atk2;
	private Attaque Atk3;
	private Attaque Atk4;
	
	/**
	 * Current attacks listed in the new-technique dialog, so the player can pick which slot to
	 * overwrite.
	 */
	private Attaque LAtk1;
	private Attaque LAtk2;
	private Attaque LAtk3;
	private Attaque LAtk4;
	
	/**
	 * Inventory slot indices passed to GetInventaire and UpdateInventaire. The four heal slots are
	 * consecutive, so lance_soin uses InvSoin1+i-1, e.g. i=3 gives 5 = InvSoin3.
	 */
	private static int InvBadge = 0;
	private static int InvRadar = 1;
	private static int InvPhonnaie = 2;
	private static int InvSoin1 = 3;
	private static int InvSoin2 = 4;
	private static int InvSoin3 = 5;
	private static int InvSoin4 = 6;
	private static int InvFilet1 = 7;
	private static int InvFilet2 = 8;
	private static int InvXP = 9;
	
	private ProgressBar progressBar;
	/**
	 * Upper bound for progress messages: mHandler ignores any msg.what above 5000.
	 */
	private static final int SPLASHTIME = 5000;
	private static final long UPDATEINTERVAL =300;
	/**
	 * Shared generator for IVs and the capture roll; some methods create their own Random.
	 */
	Random nbre = new Random();
	/**
	 * Saved in onCreateOptionsMenu so code can trigger the changer item when the belt monster is
	 * down.
	 */
	private Menu optionsMenu;
	
	/**
	 * Uses the message code itself (msg.what) as the progress value.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int progress = msg.what;
			if (progress <= SPLASHTIME) {
				progressBar.setProgress(progress);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup runs in one try, so any exception shows a toast with its text and leaves the
		// screen open rather than crashing.
		try {

		setContentView(R.layout.capture);

		Bundle objetBundle  = this.getIntent().getExtras();
		// With no extras, or no uIdMonstre key, the UID stays null and the lookup below decides
		// what follows.
		if ((objetBundle == null) || (!objetBundle.containsKey("uIdMonstre"))){
			uIdMonstre = null;
			}
	
		else
			uIdMonstre= getIntent().getStringExtra("uIdMonstre");
		 PBA = (ProgressBar) findViewById(R.id.PbAdversaire);
		 PBC = (ProgressBar) findViewById(R.id.PbCeinture);
		 
			
		 // Tutorial hint for the "capture" screen, shown only when createDialog returns a dialog.
		 AlertDialog ad = tutorial.createDialog(getString(R.string.lesaviezvous), "capture", this);
			if (ad != null) {
				ad.show();
			}		
		// RECUPERATION DES INFORMATIONS DU MONSTRE
		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		// If no record matches the UID, all setup is skipped and only the database is closed.
		Monstre monstreverif = monstreBdd.getMonstreWithUID(uIdMonstre);
		if (monstreverif != null)
		{	
			// A fresh Monstre copied from the stored record, so battle changes are made on this
			// copy.
			Mob = new Monstre(monstreverif.getId(),monstreverif.getIndex(),
					monstreverif.getLat(),monstreverif.getLng(),monstreverif.getGenre(),
					monstreverif.getLvl(),monstreverif.getHeure(), monstreverif.getUId());
			
			Monstre TheMob = monstreBdd.getMonstreDex(monstreverif.getIndex());
			if (TheMob != null)
			{	
					
				// Starts at full health from the species base HP.
				Mob.setPV(TheMob.getPV_Base());
				Mob.setPV_Base(TheMob.getPV_Base());
				Mob.setPVMax();
				animationVie(PBA,Mob.getPV(),Mob.getPV(),Mob.getPVMax(),"",Mob.getNom());
				// nextInt(15) gives each IV a value from 0 to 14.
				Mob.setIV_DEF(nbre.nextInt(15));
				Mob.setIV_FOR(nbre.nextInt(15));
				Mob.setIV_VIT(nbre.nextInt(15));
				Mob.setIV_SPE(nbre.nextInt(15));
				Mob.setUId(uIdMonstre);
				// Modif carac touche malus prerequis
				Mob.setFOR(TheMob.getFOR());
				Mob.setDEF(TheMob.getDEF());
				Mob.setVIT(TheMob.getVIT());
				Mob.setSPE(TheMob.getSPE());
				int Lvl = monstreverif.getLvl();
				int InDex = monstreverif.getIndex();
				// retrieve_4_atk returns attack ids separated by commas. The do-while reads each
				// id that ends with a comma. For "12,5,30,7," it sets ATK1..ATK4 to 12, 5, 30 and
				// 7, then stops once the start index (10) passes the last comma (9). With no comma
				// at all, substring gets -1 and throws, which the outer catch reports.
				String lesAtk = monstreBdd.retrieve_4_atk(InDex,Lvl);
				int monindex = 0;
				int monnewindex;
				int numatk = 1;
				int valAtk;
				do{
					monnewindex = lesAtk.indexOf(",",monindex);
					valAtk= Integer.valueOf(lesAtk.substring(monindex,monnewindex));
					switch (numatk) 
						{
						case  1: Mob.setATK1(valAtk); 
								 break;
						case  2: Mob.setATK2(valAtk); 
								 break;
						case  3: Mob.setATK3(valAtk); 
								 break;
						case  4: Mob.setATK4(valAtk); 	
								 break;
						}
					numatk++;	
					monindex = monnewindex +1;
			
				}while (monindex < lesAtk.lastIndexOf(","));
				// A dex entry whose id is 0 is marked as seen by updateMonstreDexVu.
				Monstre monstredex1 = monstreBdd.getMonstreDex(monstreverif.getIndex());
				if ((monstredex1 != null) && (monstredex1.getId() ==0)) {
					monstreBdd.updateMonstreDexVu(InDex);
				}
				
				// First living belt monster. If there is none, an error toast is shown and the
				// screen closes without setting up any buttons.
				MobCeinture = monstreBdd.getMonstreCeintureVivant(1); 
			
				if (MobCeinture != null)
				{	
					animationVie(PBC,MobCeinture.getPV(),MobCeinture.getPV(),MobCeinture.getPVMax(),"",MobCeinture.getNom());
					ImageView imageC = (ImageView) findViewById(R.id.ImageCeinture);	 
					ImageView imageA = (ImageView) findViewById(R.id.ImageAdversaire);				
					// getIdentifier returns 0 when no drawable is named "pho" followed by the
					// species index.
					int id = getResources().getIdentifier("pho"+Mob.getIndex(), "drawable", getPackageName());
					// id is 0 for a species without a sprite, so the launcher icon comes first.
					Drawable A= getResources().getDrawable(R.drawable.ic_launcher);
					Drawable C= getResources().getDrawable(R.drawable.ic_launcher);
					imageA.setImageDrawable(A);
					if (id>0) {
						Monstre monstredex = monstreBdd.getMonstreDex(Mob.getIndex());
						if (monstredex != null)
						{
							// Only a dex id above 1 shows the plain sprite. Ids 0 and 1, or a
							// missing dex entry, draw the sprite on top of the alert icon, since
							// LayerDrawable paints layers[0] first.
							if ( monstredex.getId()>1 ) {
								A= getResources().getDrawable(id);
								C= getResources().getDrawable(id);
								imageA.setImageDrawable(A);
							} else {
								Drawable[] layers = new Drawable[2];
								layers[0] = getResources().getDrawable(android.R.drawable.ic_dialog_alert);
								layers[1] = getResources().getDrawable(id);
								LayerDrawable layerDrawable = new LayerDrawable(layers);
								C= getResources().getDrawable(id);
								imageA.setImageDrawable(layerDrawable);
							}
						} else {
							Drawable[] layers = new Drawable[2];
							layers[0] = getResources().getDrawable(android.R.drawable.ic_dialog_alert);
							layers[1] = getResources().getDrawable(id);
							LayerDrawable layerDrawable = new LayerDrawable(layers);
							C= getResources().getDrawable(id);
							imageA.setImageDrawable(layerDrawable);				
						}
					} else {
						A= getResources().getDrawable(R.drawable.ic_launcher);
						imageA.setImageDrawable(A);
					}
					// The belt sprite is resolved here from the belt monster's own index, using
					// the full resource name; the launcher icon remains when none exists.
					C= getResources().getDrawable(R.drawable.ic_launcher);					
					id = getResources().getIdentifier("com.renvelia.ghost:drawable/pho"+MobCeinture.getIndex(), null, null);
					if (id>0) {
						C= getResources().getDrawable(id);
					}
					imageC.setImageDrawable(C);				
					refresh_blabla("");

					
					Button Bouton1 = (Button) findViewById(R.id.capture_attaque1);
					Button Bouton2 = (Button) findViewById(R.id.capture_attaque2);
					Button Bouton3 = (Button) findViewById(R.id.capture_attaque3);
					Button Bouton4 = (Button) findViewById(R.id.capture_attaque4);
					
					
					// Attacks of the belt monster. A slot whose attack has an empty name hides its
					// button (GONE).
					Atk1 = monstreBdd.getAtk(MobCeinture.getATK1());
					Atk2 = monstreBdd.getAtk(MobCeinture.getATK2());
					Atk3 = monstreBdd.getAtk(MobCeinture.getATK3());
					Atk4 = monstreBdd.getAtk(MobCeinture.getATK4());
					
					
					if ("".equals(Atk1.getNom())){
						Bouton1.setVisibility(View.GONE);
					}
					if ("".equals(Atk2.getNom())){
						Bouton2.setVisibility(View.GONE);
					}
					if ("".equals(Atk3.getNom())){
						Bouton3.setVisibility(View.GONE);
					}
					if ("".equals(Atk4.getNom())){
						Bouton4.setVisibility(View.GONE);
					}
					
					Bouton1.setText(Atk1.getNom());
					Bouton2.setText(Atk2.getNom());
					Bouton3.setText(Atk3.getNom());
					Bouton4.setText(Atk4.getNom());					
					monstreBdd.close();
					
					// Listeners are attached only on this path, so onClick can run only after
					// MobCeinture has been loaded.
					findViewById(R.id.capture_attaque1).setOnClickListener(this);
					findViewById(R.id.capture_attaque2).setOnClickListener(this);
					findViewById(R.id.capture_attaque3).setOnClickListener(this);
					findViewById(R.id.capture_attaque4).setOnClickListener(this);
				
				}
				else
				{
					Toast.makeText(getBaseContext(),R.string.error_nostarter,Toast.LENGTH_LONG).show();
					this.finish();
				}
				
			}
			
			}
		monstreBdd.close();	
		
		} catch (Exception excep) {
			Toast.makeText(getBaseContext(),"DisplayCapture Create : "+excep.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Sets the bar colour from fin as a fraction of max: below 25% red, below 75% yellow,
	 * otherwise green. With max 40, fin 9 gives red, 29 gives yellow and 30 gives green. When an
	 * action is given, the status line also reads "<monstre> utilise <action>".
	 */
	private void animationVie(final ProgressBar pB,final int orig,final int fin,final int max,String action, String monstre){
		if (action != ""){
			final TextView blabla = (TextView) findViewById(R.id.capture_uID);
			blabla.setText(monstre+" "+getString(R.string.utilise)+" "+action);
		}
		
		
		int progress = R.drawable.progress_vert ;
		if (fin< 0.25*max ) {
			progress = R.drawable.progress_rouge ;
		}
		else {
			if (fin < 0.75*max ) {
			progress = R.drawable.progress_jaune ;
			}	
			}	
	    
		// The new drawable gets the old bounds, so it fills the same area without waiting for a
		// new layout pass.
		Rect bounds = pB.getProgressDrawable().getBounds(); 
		pB.setProgressDrawable(this.getResources().getDrawable(progress));
		pB.getProgressDrawable().setBounds(bounds); 
		
		// Max is set before progress, so progress is clamped against the new range; negative HP
		// shows as an empty bar.
		pB.setMax(max);
		pB.setProgress(fin);
	    

	}
	@Override
	public void onClick(View v) {
		// Attacks only while the belt monster is alive. Otherwise the menu opens and the changer
		// item is triggered so the player switches monsters.
		if (MobCeinture.getPV()>0){
			switch (v.getId())
			{
				case R.id.capture_attaque1 : lance_combat(Atk1); 
											break;
				case R.id.capture_attaque2 : lance_combat(Atk2); 	 
									  		break;
				case R.id.capture_attaque3 : lance_combat(Atk3);  
									  		break;
				case R.id.capture_attaque4 : lance_combat(Atk4); 
									  		break;
			}		
		} else { 
			openOptionsMenu();
			optionsMenu.performIdentifierAction(R.id.changer,0);
		}
	
	}
	/**
	 * Plays one turn. If the opponent is strictly faster, it may flee first: 1% when its HP is
	 * below 10% of base (base 50, HP 4), otherwise 0.1%. If it stays, it strikes, then the player
	 * strikes only if the belt monster survived. On equal speed or a faster player, the player
	 * strikes first and the opponent answers only if both are still alive. Whenever the opponent
	 * reaches 0 HP, dead handles the win; a fallen belt monster forces a switch.
	 */
	private void lance_combat(Attaque Atk){
		String MonAction ;			

		if (Mob.getVIT()>MobCeinture.getVIT()){
					double fuite;				
					if (Mob.getPV() < 0.10*Mob.getPV_Base()){ 
						fuite = 0.010;
					}else{
						fuite = 0.001;
					}					
					Random nbre = new Random();
					if (nbre.nextDouble() <fuite) {
							Toast.makeText(getBaseContext(), R.string.advhasflew, Toast.LENGTH_LONG).show();
							lance_fuite();
					} else {
					MonAction = lance_attaque_adversaire();
					if (Mob.getPV() >0){
						if (MobCeinture.getPV() >0){
							MonAction =MonAction+"\n"+lance_attaque(Atk);
							refresh_blabla(MonAction);
							if (Mob.getPV() <=0){ 
								dead(MonAction);
							}
						} else { 
							refresh_blabla(MonAction);
							openOptionsMenu();
							optionsMenu.performIdentifierAction(R.id.changer,0);
						}
					} 
					else {
						refresh_blabla(MonAction);
						dead(MonAction);
					}
					}
		} else {//On commence
			MonAction = lance_attaque(Atk);
			if (Mob.getPV() >0){
				if (MobCeinture.getPV() >0){
					MonAction =MonAction+"\n"+lance_attaque_adversaire();
					refresh_blabla(MonAction);
				} else { 
					refresh_blabla(MonAction);
					openOptionsMenu();
					optionsMenu.performIdentifierAction(R.id.changer,0);
				}
			} 
			else {
					dead(MonAction);
			}
		}	
	}
	/**
	 * Handles the opponent's defeat. A level-7 opponent adds 70 phonnaie and 21 XP to the
	 * inventory, and 21 XP to the belt monster. Each belt EV grows by the opponent's matching
	 * stat, EV_PV by its base HP. At most one level is gained, and only when XP exceeds level²×10
	 * (e.g. more than 250 at level 5).
	 */
	private void dead(String MonAction) {
		try {
		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		// The belt monster is saved as it stands at the end of the fight, before any reward is
		// applied.
		monstreBdd.updateMonstreCeinture(MobCeinture);
		TextView blabla = (TextView) findViewById(R.id.capture_uID);

		String MonTexte = MonAction +"\n"+ getString(R.string.advisdead) ;
		monstreBdd.UpdateInventaire(InvPhonnaie,Mob.getLvl()*10+monstreBdd.GetInventaire(InvPhonnaie));
		monstreBdd.UpdateInventaire(InvXP,Mob.getLvl() *3 +monstreBdd.GetInventaire(InvXP));
		MobCeinture.setXP(MobCeinture.getXP() + Mob.getLvl()*3 );
		MobCeinture.setEV_DEF(MobCeinture.getEV_DEF()+Mob.getDEF());
		MobCeinture.setEV_FOR(MobCeinture.getEV_FOR()+Mob.getFOR());
		MobCeinture.setEV_VIT(MobCeinture.getEV_VIT()+Mob.getVIT());
		MobCeinture.setEV_SPE(MobCeinture.getEV_SPE()+Mob.getSPE());
		MobCeinture.setEV_PV(MobCeinture.getEV_PV()+ Mob.getPV_Base());
		MonTexte = MonTexte + "\n"+ getString(R.string.XpObtenue) + Integer.toString(Mob.getLvl()*3);
		blabla.setText(MonTexte);
		if (MobCeinture.getXP() >  (MobCeinture.getLvl()*MobCeinture.getLvl()*10) ) {
			MobCeinture.setLvl(MobCeinture.getLvl()+1);
			MobCeinture.setPVMax();
			String prereq = MobCeinture.getPrerequis();
			String lvlup ;
			// Defaults to the current species index, so the integer parse below still works when
			// no prefix matches.
			String upgrade = String.valueOf(MobCeinture.getIndex());
			int evolution = 0;
			// Prerequis is a three-letter prefix (LVL, VIT or OBJ) followed by its value, e.g.
			// "LVL16". An empty one (last stage) matches none.
			if (prereq.startsWith("LVL")) 
			{
				lvlup = prereq.substring(3,prereq.length());
				upgrade = MobCeinture.getUpgrade();
				// LVL compares the level, VIT compares base speed plus EV_VIT, and OBJ needs the
				// held object to equal the suffix exactly.
				if (MobCeinture.getLvl() >= Integer.valueOf(lvlup)) {
					evolution = 1;
				}
			}
			if (prereq.startsWith("VIT")) 
			{
				lvlup = prereq.substring(3,prereq.length());
				upgrade = MobCeinture.getUpgrade();
				if (MobCeinture.getVIT()+MobCeinture.getEV_VIT() >= Integer.valueOf(lvlup)) {
					evolution = 1;
				}
			}
			if (prereq.startsWith("OBJ")) 
			{
				lvlup = prereq.substring(3,prereq.length());
				upgrade = MobCeinture.getUpgrade();
				 if (MobCeinture.getOBJET().compareTo(lvlup) == 0) {
					evolution = 1;
				}
			}
			// Final copy so the dialog listener can read it after this method returns.
			final int Fupgrade = Integer.valueOf(upgrade);
			if (evolution == 1) {
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setTitle("Votre renvelia evolue en "+upgrade);
				adb.setNegativeButton("COOL !", new DialogInterface.OnClickListener() {

				    // On confirm, the species fields are replaced from the upgrade's dex entry and
				    // saved, and the dex marks the new species as captured. PVMax is then
				    // recomputed and saved again before leaving. The helper is reopened here
				    // because it was closed before the dialog appeared.
				    public void onClick(DialogInterface dialog, int which) {
				    	/* Evolution
				    	 * */
						monstreBdd.open();
				    	Monstre MobDex = monstreBdd.getMonstreDex(Fupgrade);		
				    	MobCeinture.setIndex(Fupgrade);
					    MobCeinture.setUpgrade(MobDex.getUpgrade());
					    MobCeinture.setPrerequis(MobDex.getPrerequis());
					    MobCeinture.setFOR(MobDex.getFOR());      
					    MobCeinture.setDEF(MobDex.getDEF());      
					    MobCeinture.setVIT(MobDex.getVIT());      
					    MobCeinture.setSPE(MobDex.getSPE());    
					    MobCeinture.setTaille(MobDex.getTaille());    
					    MobCeinture.setPoids(MobDex.getPoids());   
					    monstreBdd.updateMonstreCeinture(MobCeinture);
					    monstreBdd.updateMonstreDexCapture(MobCeinture.getIndex());
		    			monstreBdd.updateMonstreCeinture(MobCeinture);
		    			MobCeinture.setPVMax();	
				    	monstreBdd.updateMonstreCeinture(MobCeinture);
						monstreBdd.close();
				    	dialog.dismiss();
					    depart(); 
				    }});
				
				// Only the button closes the dialog. The level-up is saved before it shows, as for a
				// new attack.
				adb.setCancelable(false);
				monstreBdd.updateJoueur();
				monstreBdd.updateMonstreCeinture(MobCeinture);
				monstreBdd.close();
				adb.show();
			} else {
				// Returns "" when nothing is learned at this level; otherwise only the first id of
				// a comma-separated list is offered.
				String nouvelle_attaque = monstreBdd.retrieve_atk_lvl(MobCeinture.getIndex(),MobCeinture.getLvl());
				if (nouvelle_attaque != "") {
					int fin ;
					// indexOf gives -1 when there is no comma, which also passes this test; the
					// check below resets fin to the full length. For example "42,17" gives 42, and
					// "42" gives 42.
					if (nouvelle_attaque.indexOf(",")<nouvelle_attaque.length()) {
						fin = nouvelle_attaque.indexOf(",");					
					} else {
						fin = nouvelle_attaque.length();		
					}
						if ( nouvelle_attaque.indexOf(",") == -1) fin = nouvelle_attaque.length();
						final Attaque latk = monstreBdd.getAtk(Integer.valueOf(nouvelle_attaque.substring(0,  fin )));
						
						AlertDialog.Builder adb = new AlertDialog.Builder(this);
						adb.setTitle(R.string.newtech);
						
						LAtk1 = monstreBdd.getAtk(MobCeinture.getATK1());
						LAtk2 = monstreBdd.getAtk(MobCeinture.getATK2());
						LAtk3 = monstreBdd.getAtk(MobCeinture.getATK3());
						LAtk4 = monstreBdd.getAtk(MobCeinture.getATK4());

						// Entry 0 describes the new attack. Entries 1-4 are the current slots, and
						// choosing entry k overwrites slot k.
						CharSequence[] ListeAttaque  =	{getString(R.string.newatk)+latk.getNom()+"("+latk.getClasse()+")"+"\n"+latk.getDescr()+"\n"+"PP:"+latk.getPP_Base(),   
														LAtk1.getNom(), 
														LAtk2.getNom(),
														LAtk3.getNom(),
														LAtk4.getNom()};
						// -1 means no item is preselected. Tapping entry 0 does nothing and leaves
						// the dialog open.
						adb.setSingleChoiceItems(ListeAttaque , -1, new DialogInterface.OnClickListener() {

						    public void onClick(DialogInterface dialog, int which) {
						    	if (which == 0)
						    	{
						    		
						    	} else {
						    		monstreBdd.open();
						    		switch (which) {
										case 1 : MobCeinture.setATK1(latk.getId());
												break;
										case 2 : MobCeinture.setATK2(latk.getId());
												break;
										case 3 : MobCeinture.setATK3(latk.getId());
												break;
										case 4 : MobCeinture.setATK4(latk.getId());
												break;
						    		}
					    			monstreBdd.updateMonstreCeinture(MobCeinture);
									monstreBdd.close();
					    			dialog.dismiss();
							    depart(); 
						    	}
						   } });
						// Declining keeps the current attacks and ends the encounter.
						adb.setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {

						    public void onClick(DialogInterface dialog, int which) {
						    	dialog.dismiss();
							    depart(); 
						    }

						});
						// The player and belt monster are saved before the dialog shows, since its
						// answer comes later. Only its choices close it.
						adb.setCancelable(false);
						monstreBdd.updateJoueur();
						monstreBdd.updateMonstreCeinture(MobCeinture);
						monstreBdd.close();
						adb.show();

				} else {
			
					monstreBdd.updateJoueur();
					monstreBdd.updateMonstreCeinture(MobCeinture);
					monstreBdd.close();
					depart(); 
				}
			}
			// Shown for every level-up, evolution or not, right after any dialog appears, since
			// show() does not wait for an answer.
			String  evol = getString(R.string.evolution);
			Toast.makeText(getBaseContext(), evol, Toast.LENGTH_LONG).show();
			} else {
			// No level-up: save, show the reward summary and end the encounter.
			monstreBdd.updateMonstreCeinture(MobCeinture);
			monstreBdd.close();
			Toast.makeText(getBaseContext(), MonTexte, Toast.LENGTH_LONG).show();
			depart(); 
			}
		} catch (Exception excep) {
			Toast.makeText(getBaseContext(),"DisplayCapture Dead : "+excep.toString(), Toast.LENGTH_SHORT).show();
		}	
	}
	/**
	 * Damage is the power times a uniform value in [0,1), truncated. With power 40 and a roll of
	 * 0.37, that is 14, so a positive power deals 0 to power-1. The bar is animated before the
	 * opponent's HP is lowered.
	 */
	private String lance_attaque(Attaque Atk){
			
			// DETERMINATION DES DEGATS
		int i = Atk.getPuissance();
		Random nbre = new Random();
		int attaque = (int) (i*nbre.nextDouble());		
		animationVie(PBA,Mob.getPV(),Mob.getPV()-attaque,Mob.getPVMax(),Atk.getNom(),Mob.getNom());
		Mob.setPV(Mob.getPV()-attaque);

		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		monstreBdd.updateMonstreCeinture(MobCeinture);		
		monstreBdd.close();
		return Atk.getNom()+" "+getString(R.string.deals)+" "+ attaque + " "+getString(R.string.damage);
	}
	/**
	 * Counts usable slots from ATK2 onward and stops at the first one not above 0. With ATK2>0,
	 * ATK3=0 and ATK4>0 it counts 2, so ATK4 is never chosen. nextInt then picks among the first
	 * nb_atk slots.
	 */
	private String lance_attaque_adversaire(){

		String MonAction;
		int nb_atk;
		if (Mob.getATK2()>0){
			if (Mob.getATK3()>0){
				if (Mob.getATK4()>0){
					nb_atk = 4;
				} else {
					nb_atk = 3;
				}
			} else {
				nb_atk = 2;
			}			
		}else{
			nb_atk = 1;
		}	
		Random nbre = new Random();
		int atk_choisie = nbre.nextInt(nb_atk);//Choix de l'attaque aleatoire
		
		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		Attaque Atk;
		switch (atk_choisie) {
			case 0 : Atk = monstreBdd.getAtk(Mob.getATK1());
					break;
			case 1 : Atk = monstreBdd.getAtk(Mob.getATK2());
					break;
			case 2 : Atk = monstreBdd.getAtk(Mob.getATK3());
					break;
			case 3 : Atk = monstreBdd.getAtk(Mob.getATK4());
					break;
			default: Atk = monstreBdd.getAtk(Mob.getATK1());
					break;
		}
		int attaque = (int) (Atk.getPuissance()*nbre.nextDouble());		
		animationVie(PBC,MobCeinture.getPV(),MobCeinture.getPV()-attaque,MobCeinture.getPVMax(),Atk.getNom(),MobCeinture.getNom());
		// HP may go below zero; callers test getPV()>0 rather than equality.
		MobCeinture.setPV(MobCeinture.getPV()-attaque);
		MonAction = getString(R.string.opponent)+" : "+Atk.getNom()+" "+getString(R.string.deals)+" "+ attaque + " "+getString(R.string.damage);

		// Saved after each hit so the belt monster's HP persists beyond this screen.
		monstreBdd.updateMonstreCeinture(MobCeinture);		
		monstreBdd.close();
		return MonAction;
	}
	/**
	 * taux 1 uses the first net slot; any other value uses the second. A net is used up before the
	 * roll, and with no stock the turn ends with no counter-attack.
	 */
	private void lance_capture(int taux) {
		if (MobCeinture.getPV()>0 ){
			String message ;
			MonstreBDD monstreBdd2 = new MonstreBDD(getBaseContext());
			monstreBdd2.open(); 		    
			int corres ;
			if (taux == 1 ){
				corres = InvFilet1;
				
			} else {
				corres = InvFilet2;
			}
			int stock = monstreBdd2.GetInventaire(corres);
			if (stock>0) monstreBdd2.UpdateInventaire(corres,stock-1);
			monstreBdd2.close();
			if (stock<=0) {
				Toast.makeText(getBaseContext(), "Vous n'en avez plus", Toast.LENGTH_SHORT).show();
				return;
			}
    		double Tx_capture = 90;
	    	double LeDe =nbre.nextInt(100);
	    	// The threshold grows as HP falls: 90×(base−HP+1)/base, and a roll of 0-99 at or under
	    	// it succeeds. With base 50, full HP gives 1.8 (rolls 0-1, 2%), HP 10 gives 73.8
	    	// (74%), HP 0 gives 91.8 (92%).
	    	double seuil = (float) Tx_capture*(Mob.getPV_Base()-Mob.getPV()+1)/Mob.getPV_Base();
	    	//Verification conditions de succes
	    	if (seuil >= LeDe) {
	    		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
	    		monstreBdd.open();
	    		//Verification de la place dans la ceinture
	    		int taille_ceinture = monstreBdd.sizeCeinture();
	    		if (taille_ceinture<6){
	    			int prochain_vide = taille_ceinture ;
	    			for (int i =1;i<=6;i++){
	    				if (monstreBdd.getMonstreCeinture(i)== null)
	    				{
	    					prochain_vide = i;
	    					i=7; //On casse la boucle
	    				}
	    			} 
		    	    // The captured copy gets zero position and time, fresh IVs, the opponent's
		    	    // attacks and PP, and HP taken from the dex entry's PVMax.
		    	    Monstre monstre = new Monstre(prochain_vide,Mob.getIndex(),0,0,Mob.getGenre(),Mob.getLvl(),0,Mob.getUId()); 
			    	// Stats remis a 0
		    	    Monstre TheMob = monstreBdd.getMonstreDex(Mob.getIndex()); 
					monstre.setIV_DEF(nbre.nextInt(15));
					monstre.setIV_FOR(nbre.nextInt(15));
					monstre.setIV_VIT(nbre.nextInt(15));
					monstre.setIV_SPE(nbre.nextInt(15));
			    	// atk fixee avec le niveau
					monstre.setATK1(Mob.getATK1());
					monstre.setATK2(Mob.getATK2());
					monstre.setATK3(Mob.getATK3());
					monstre.setATK4(Mob.getATK4());
					// PV de base
		    	    monstre.setPV_Base(TheMob.getPV_Base());
		    	    monstre.setPVMax();
		    	    monstre.setPV(TheMob.getPVMax());

		    	    monstre.setPP1(Mob.getPP1());
		    	    monstre.setPP2(Mob.getPP2());
		    	    monstre.setPP3(Mob.getPP3());
		    	    monstre.setPP4(Mob.getPP4());
		    	    Toast.makeText(getBaseContext(), "Capture OK ceinture : "+Integer.toString(prochain_vide), Toast.LENGTH_SHORT).show();    	    
		    	    monstreBdd.insertMonstreCeinture(monstre);
	    		}
				// With a full belt nothing is inserted, but the dex is still marked captured and
				// the encounter ends.
				monstreBdd.updateMonstreDexCapture(Mob.getIndex());
	    		monstreBdd.close();
				depart();
	    	}
	    	else {
	    		//Echec de la capture
	    		message = "La capture n'a pas fonctionné"+"\n"+seuil+"<"+LeDe;
	    		message = message + "\n" + lance_attaque_adversaire();
	    		refresh_blabla(message);
	     	}
		} else { 
			openOptionsMenu();
			optionsMenu.performIdentifierAction(R.id.changer,0);
		}

	}

	/**
	 * Heal tier i gives a random amount from 10(i−1)²+1 to 10i²: tier 1 heals 1-10, tier 2 heals
	 * 11-40. The amount is capped at base HP: base 50, HP 45 and a roll of 8 heals 5. The item is
	 * spent and the opponent then attacks; with no stock nothing happens.
	 */
	private void lance_soin(int i) {
		if (MobCeinture.getPV()>0 ){
			Random nbre = new Random();
			int valeurMin = ((i-1)*(i-1)*10) ;
			int valeurMax = ((i)*(i)*10) ;
			int soin = nbre.nextInt(valeurMax-valeurMin)+ valeurMin +1;
			if (MobCeinture.getPV()+soin> MobCeinture.getPV_Base()) {
				soin = MobCeinture.getPV_Base()-MobCeinture.getPV();
			}
			MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
			monstreBdd.open(); 		    
			int corres = InvSoin1+i-1;
			int stock = monstreBdd.GetInventaire(corres);
			if (stock>0) monstreBdd.UpdateInventaire(corres,stock-1);
			monstreBdd.close();			
			if (stock<=0) {
				Toast.makeText(getBaseContext(), "Vous n'en avez plus", Toast.LENGTH_SHORT).show();
				return;
			}
	    	animationVie(PBC,MobCeinture.getPV(),MobCeinture.getPV()+soin,MobCeinture.getPVMax(),getString(R.string.soin),MobCeinture.getNom());

	    	
			MobCeinture.setPV(MobCeinture.getPV()+soin);
			String message = "Votre soin : " + soin;
			message = message + "\n" + lance_attaque_adversaire();
			refresh_blabla(message);
		} else { 
			openOptionsMenu();
			optionsMenu.performIdentifierAction(R.id.changer,0);
		}
		
	}
	/**
	 * Also used when the opponent flees and when the menu finds no living belt monster.
	 */
	private void lance_fuite() {
		depart();
	}
	/**
	 * Every exit through here deletes the encounter record. The menu's fuite item calls finish
	 * directly, which leaves the record in place.
	 */
	private void depart(){
		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open(); 
		monstreBdd.removeMonstreWithUID(uIdMonstre);
		monstreBdd.close();		
		this.finish();
	}
	/**
	 * One status TextView shared with animationVie and dead.
	 */
	private void refresh_blabla(String action){
    	TextView 	blabla = (TextView) findViewById(R.id.capture_uID);
    	blabla.setText(action);
	}
	
	/**
	 * Loads belt slot i as the active monster. Unlike onCreate it sets visibility both ways, since
	 * the previous monster may have hidden some buttons.
	 */
	private void change_renvelia(int i) {
		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		MobCeinture = monstreBdd.getMonstreCeinture(i);		
		if (MobCeinture != null)
		{				
			ImageView imageC = (ImageView) findViewById(R.id.ImageCeinture);	 
			Drawable C= getResources().getDrawable(R.drawable.ic_launcher);
			int id = getResources().getIdentifier("pho"+MobCeinture.getIndex(), "drawable", getPackageName());
			if (id>0) {
				C= getResources().getDrawable(id);
			}
			imageC.setImageDrawable(C);				
		
			animationVie(PBC,MobCeinture.getPV(),MobCeinture.getPV(),MobCeinture.getPVMax(),"",MobCeinture.getNom());
			Button Bouton1 = (Button) findViewById(R.id.capture_attaque1);
			Button Bouton2 = (Button) findViewById(R.id.capture_attaque2);
			Button Bouton3 = (Button) findViewById(R.id.capture_attaque3);
			Button Bouton4 = (Button) findViewById(R.id.capture_attaque4);
			Atk1 = monstreBdd.getAtk(MobCeinture.getATK1());				
			Atk2 = monstreBdd.getAtk(MobCeinture.getATK2());				
			Atk3 = monstreBdd.getAtk(MobCeinture.getATK3());				
			Atk4 = monstreBdd.getAtk(MobCeinture.getATK4());		
			if (!"".equals(Atk1.getNom())){
				Bouton1.setVisibility(View.VISIBLE);
			} else {
				Bouton1.setVisibility(View.GONE);
			}
			if (!"".equals(Atk2.getNom())){
				Bouton2.setVisibility(View.VISIBLE);
			} else {
				Bouton2.setVisibility(View.GONE);
			}
			if (!"".equals(Atk3.getNom())){
				Bouton3.setVisibility(View.VISIBLE);
			} else {
				Bouton3.setVisibility(View.GONE);
			}
			if (!"".equals(Atk4.getNom())){
				Bouton4.setVisibility(View.VISIBLE);
			} else {
				Bouton4.setVisibility(View.GONE);
			}
			Bouton1.setText(Atk1.getNom());
			Bouton2.setText(Atk2.getNom());
			Bouton3.setText(Atk3.getNom());
			Bouton4.setText(Atk4.getNom());					
			monstreBdd.close();
			refresh_blabla("");
		} else { 
			Toast.makeText(getBaseContext(), "Invalide, pas de Renvelia", Toast.LENGTH_LONG).show();
			monstreBdd.close();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_capture, menu);
        // Kept for the programmatic changer trigger in onClick and the action methods.
        optionsMenu = menu;
        return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		/* Menu d'action du joueur, lors du choix d'une capture 
		 * Icone de la ceinture
		 * Objets : soin, filet, fuite
		 */
		MenuItem Soin1 = menu.findItem(R.id.Soin1);
		Soin1.setTitle(getString(R.string.Soin1)+"("+monstreBdd.GetInventaire(InvSoin1)+")");
		MenuItem Filet1 = menu.findItem(R.id.Filet1);
		Filet1.setTitle(getString(R.string.Filet1)+"("+monstreBdd.GetInventaire(InvFilet1)+")");
		
		MenuItem Soin2 = menu.findItem(R.id.Soin2);
		Soin2.setVisible(false);
			MenuItem Soin3 = menu.findItem(R.id.Soin3);
			Soin3.setVisible(false);
				MenuItem Soin4 = menu.findItem(R.id.Soin4);
				Soin4.setVisible(false);
		if (monstreBdd.GetInventaire(InvSoin2)>0){
			Soin2.setVisible(true);
			Soin2.setTitle(getString(R.string.Soin2)+"("+monstreBdd.GetInventaire(InvSoin2)+")");
		}
		if (monstreBdd.GetInventaire(InvSoin3)>0){
			Soin3.setVisible(true);
			Soin3.setTitle(getString(R.string.Soin3)+"("+monstreBdd.GetInventaire(InvSoin3)+")");
		}
		if (monstreBdd.GetInventaire(InvSoin4)>0){
			Soin4.setVisible(true);
			Soin4.setTitle(getString(R.string.Soin4)+"("+monstreBdd.GetInventaire(InvSoin4)+")");
		}
		
		
		MenuItem Filet2 = menu.findItem(R.id.Filet2);
		Filet2.setVisible(false);
		if (monstreBdd.GetInventaire(InvFilet2)>0){
			Filet2.setVisible(true);
			Filet2.setTitle(getString(R.string.Filet2)+"("+monstreBdd.GetInventaire(InvFilet2)+")");						
		}
		
		int nb_valide = 0 ;
		
		MenuItem Ph1 = menu.findItem(R.id.Ph1);
		if (monstreBdd.getMonstreCeinture(1)== null) {
			Ph1.setVisible(false) ;
		} else {
			if (monstreBdd.getMonstreCeinture(1).getPV()>0){
				Ph1.setTitle("-"+monstreBdd.getMonstreCeinture(1).getNom());	
				nb_valide = 1;
			} else {
				Ph1.setVisible(false) ;
			}
		}		
		
		MenuItem Ph2 = menu.findItem(R.id.Ph2);
		if (monstreBdd.getMonstreCeinture(2)== null) {
			Ph2.setVisible(false) ;
		} else {
			if (monstreBdd.getMonstreCeinture(2).getPV()>0){
				Ph2.setTitle("-"+monstreBdd.getMonstreCeinture(2).getNom());
				nb_valide = 1;
			}  else {
				Ph2.setVisible(false) ;
			}
		}		
		MenuItem Ph3 = menu.findItem(R.id.Ph3);
		if (monstreBdd.getMonstreCeinture(3)== null) {
			Ph3.setVisible(false) ;
		} else {
			if (monstreBdd.getMonstreCeinture(3).getPV()>0){
				Ph3.setTitle("-"+monstreBdd.getMonstreCeinture(3).getNom());
				nb_valide = 1;
			}  else {
				Ph3.setVisible(false) ;
			}
		}
		MenuItem Ph4 = menu.findItem(R.id.Ph4);
		if (monstreBdd.getMonstreCeinture(4)== null) {
			Ph4.setVisible(false) ;
		} else {
			if (monstreBdd.getMonstreCeinture(4).getPV()>0){
				Ph4.setTitle("-"+monstreBdd.getMonstreCeinture(4).getNom());
				nb_valide = 1;
			}  else {
				Ph4.setVisible(false) ;
			}
		}
		MenuItem Ph5 = menu.findItem(R.id.Ph5);
		if (monstreBdd.getMonstreCeinture(5)== null) {
			Ph5.setVisible(false) ;
		} else {		
			if (monstreBdd.getMonstreCeinture(5).getPV()>0){
				Ph5.setTitle("-"+monstreBdd.getMonstreCeinture(5).getNom());	
				nb_valide = 1;
			}  else {
				Ph5.setVisible(false) ;
			}
		}
		
		MenuItem Ph6 = menu.findItem(R.id.Ph6);
		if (monstreBdd.getMonstreCeinture(6)== null) {
			Ph6.setVisible(false) ;
		} else {
			if (monstreBdd.getMonstreCeinture(6).getPV()>0){
				Ph6.setTitle("-"+monstreBdd.getMonstreCeinture(6).getNom());
				nb_valide = 1;
			} else {
				Ph6.setVisible(false) ;
			}
		}
		monstreBdd.close();
		if (nb_valide == 0) {
			lance_fuite();
		}
        return true;
	}
	
	/**
	 * Filet2 passes 5, which lance_capture treats as the second net. Items not listed here, such
	 * as changer, return false and are left to default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {        
		switch (item.getItemId())
		{
			case  R.id.Ph1		: change_renvelia(1); 	 
								 break;
			case  R.id.Ph2		: change_renvelia(2); 	 
					 		 break; 
			case  R.id.Ph3		: change_renvelia(3); 	 
					 		 break;
			case  R.id.Ph4		: change_renvelia(4); 	 
					 		 break; 	 
			case  R.id.Ph5		: change_renvelia(5); 
					 		 break;
			case  R.id.Ph6		: change_renvelia(6); 	 
					 		 break;					 					 		 					 				 				  		 		
			case  R.id.Soin1	: lance_soin(1); 	 
								 break; 			 
			case  R.id.Soin2	: lance_soin(2); 	 
								 break;
			case  R.id.Soin3	: lance_soin(3); 	 
								 break;
			case  R.id.Soin4	: lance_soin(4); 	 
								 break; 
			case  R.id.Filet1	: lance_capture(1); 
								 break;
			case  R.id.Filet2	: lance_capture(5); 
								 break; 
			case  R.id.fuite 	: finish();
								return true;
			default				: return false;
		}		
        return true;
	}
}
