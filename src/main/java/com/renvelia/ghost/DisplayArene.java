/*
 * Runs an arena fight between the player's belt monster and a queue of arena opponents, all read
 * from and saved to MonstreBDD. onCreate reads the uIdMonstre extra, shows the first living belt
 * monster and its four attacks on buttons, then calls monstre_suivant to load the first opponent.
 * Each attack button goes through onClick to lance_arene, which orders both strikes by VIT and
 * either refreshes the text or calls dead. dead hands out rewards, may level up, evolve or teach
 * an attack, and then calls monstre_suivant. When no opponent is left, that method awards a badge
 * and leaves through depart. The fighters and attacks live in shared fields, and methods open a
 * fresh MonstreBDD and close it after use.
 */
package com.renvelia.ghost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class DisplayArene extends Activity implements View.OnClickListener {
	Random nbre = new Random();
	/**
	 * Assigned only in onCreateOptionsMenu. lance_arene uses it to force a switch when the
	 * player's monster drops to zero PV.
	 */
	private Menu optionsMenu;

	/**
	 * Attacks of the current belt monster, one per button. onCreate and change_renvelia reload
	 * them whenever MobCeinture changes.
	 */
	private Attaque Atk1;
	private Attaque Atk2;
	private Attaque Atk3;
	private Attaque Atk4;
	/**
	 * Attacks of the belt monster as listed in the learn-new-attack dialog that dead builds.
	 */
	private Attaque LAtk1;
	private Attaque LAtk2;
	private Attaque LAtk3;
	private Attaque LAtk4;
	/**
	 * The player's fighter, replaced by change_renvelia. lance_soin, lance_attaque_adversaire and
	 * dead change its PV, XP and stats.
	 */
	private Monstre MobCeinture; 
	/**
	 * The current opponent, set by monstre_suivant and damaged by lance_attaque.
	 */
	private Monstre MobArene; 
	/**
	 * Taken from the intent extra. onCreate uses it to look the monster up, and depart deletes
	 * that record.
	 */
	private String uIdMonstre;	

	/**
	 * PBA shows the opponent's health and PBC the belt monster's. Both are redrawn through
	 * animationVie.
	 */
	private ProgressBar PBC, PBA;
	private ProgressBar progressBar;
	
	private static final long UPDATEINTERVAL = 300;
	private static final int SPLASHTIME = 5000;

	// Index des objets dans l'inventaire
	private static int InvBadge=0;
	private static int InvRadar=1;
	private static int InvPhonnaie=2;  
	/**
	 * The four heal slots must stay consecutive, because lance_soin computes the slot as InvSoin1
	 * + i - 1. For i = 3 that gives 5, which is InvSoin3.
	 */
	private static int InvSoin1=3;  
	private static int InvSoin2=4;  
	private static int InvSoin3=5;  
	private static int InvSoin4=6;  
	private static int InvFilet1=7;  
	private static int InvFilet2=8;  
	/**
	 * dead adds three times the beaten opponent's level here.
	 */
	private static int InvXP=9;  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try
		{
			/**********************************************  Layout  */
			setContentView(R.layout.arene);

			/**********************************************  Lecture de l'uid du monstre du capturé */
			// Retrieve extras from the intent.
			Bundle objetBundle = this.getIntent().getExtras();

			// Check if our bundle contains a stored uIdMonstre, and retrieve it.
			if (objetBundle!=null && objetBundle.containsKey("uIdMonstre")) {
				// uIdMonstre stays null when the extra is absent.
				uIdMonstre = getIntent().getStringExtra("uIdMonstre");
			} else uIdMonstre=null;

			PBA = (ProgressBar) findViewById(R.id.PbAdversaire);
			PBC = (ProgressBar) findViewById(R.id.PbCeinture);

			/**********************************************  Fonction mode d'emploi */
			AlertDialog ad= tutorial.createDialog(this.getString(R.string.arene),"Arene",DisplayArene.this);
			// createDialog can return null, so the dialog is shown only when one comes back.
			if (ad!=null) ad.show();

			/**********************************************  Monstres en base */
			MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());

			//On ouvre la BDD pour écrire dedans
			monstreBdd.open();
			// The belt monster is loaded only when the uid matches a stored monster. Otherwise
			// MobCeinture stays null and the button setup below is skipped.
			Monstre MobBDD=monstreBdd.getMonstreWithUID(uIdMonstre);
			if (MobBDD!=null)
			{
				/**************************************************  Image Monstre de la ceinture */
				MobCeinture=monstreBdd.getMonstreCeintureVivant(1);
				// When no living belt monster comes back, a toast explains why and the activity
				// finishes.
				if (MobCeinture!=null)
				{
					ImageView imageC = (ImageView) findViewById(R.id.ImageCeinture);
					Drawable drawableX = getResources().getDrawable(R.drawable.ic_launcher);
					// The drawable name is "pho" followed by the monster index, so index 12 looks
					// up pho12. getIdentifier returns 0 when there is no such drawable, and the
					// launcher icon then stays.
					int id = getResources().getIdentifier("pho"+MobCeinture.getIndex(), "drawable", getPackageName());
					if (id > 0) {
						drawableX = getResources().getDrawable(id);
					}
					imageC.setImageDrawable(drawableX);
				}else
				{
					//Pas de renvelia vivant dans la ceinture : on quitte
					Toast.makeText(getBaseContext(), R.string.error_nostarter, Toast.LENGTH_LONG).show();
					finish();
				}			        
			}
			// Sets MobArene before any button can be pressed. Every attack path reads that field.
			monstre_suivant();

			if (MobCeinture!=null )
			{
				// Text pour les boutons attaque
				Button Bouton1 = (Button)findViewById(R.id.arene_attaque1);
				Button Bouton2 = (Button)findViewById(R.id.arene_attaque2);
				Button Bouton3 = (Button)findViewById(R.id.arene_attaque3);
				Button Bouton4 = (Button)findViewById(R.id.arene_attaque4);
				Atk1 = monstreBdd.getAtk(MobCeinture.getATK1());
				Atk2 = monstreBdd.getAtk(MobCeinture.getATK2());
				Atk3 = monstreBdd.getAtk(MobCeinture.getATK3());
				Atk4 = monstreBdd.getAtk(MobCeinture.getATK4());
				// Buttons whose attack name is empty are hidden here. change_renvelia also makes
				// them visible again when needed.
				if ("".equals(Atk1.getNom()))Bouton1.setVisibility(View.GONE);
				if ("".equals(Atk2.getNom()))Bouton2.setVisibility(View.GONE);
				if ("".equals(Atk3.getNom()))Bouton3.setVisibility(View.GONE);
				if ("".equals(Atk4.getNom()))Bouton4.setVisibility(View.GONE);

				Bouton1.setText(Atk1.getNom());
				Bouton2.setText(Atk2.getNom());
				Bouton3.setText(Atk3.getNom());
				Bouton4.setText(Atk4.getNom());
			}

			//On ferme la BDD
			monstreBdd.close();

			// Listeners des boutons attaque
			findViewById(R.id.arene_attaque1).setOnClickListener(this);
			findViewById(R.id.arene_attaque2).setOnClickListener(this);
			findViewById(R.id.arene_attaque3).setOnClickListener(this);
			findViewById(R.id.arene_attaque4).setOnClickListener(this);

		}
		catch (Exception excep)
		{
			// Any exception during setup only shows its text in a toast, and the activity stays
			// open.
			Toast.makeText(getBaseContext(), "DisplayArene Create : " + excep.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**********************************************  Animation vie des Phonsters*/
	private void animationVie(ProgressBar pB, int orig, int fin, int max, String action, String monstre)
	{
		if (action !="")
		{
			// The "monster uses action" line is written into the shared capture_uID text view that
			// refresh_blabla also fills.
			TextView blabla = (TextView)findViewById(R.id.capture_uID);
			blabla.setText(monstre +" "+ getString(R.string.utilise) +" "+ action);
		}
		int progress = 0;
		// Colour depends on the new value fin against max: below 25% red, below 75% yellow,
		// otherwise green. With max 50, fin 10 is red (10 < 12.5) and fin 30 is yellow (30 <
		// 37.5).
		if (fin < 0.25*max) progress = R.drawable.progress_rouge;
		else if (fin < 0.75*max) progress = R.drawable.progress_jaune;
		else progress = R.drawable.progress_vert;


		// The new progress drawable gets the old one's bounds, so the bar keeps its size when its
		// colour changes.
		Rect bounds = pB.getProgressDrawable().getBounds();
		pB.setProgressDrawable(getResources().getDrawable(progress));
		pB.getProgressDrawable().setBounds(bounds);

		// Max is set before progress, so setProgress is measured against this monster's PVMax.
		pB.setMax(max);
		pB.setProgress(fin);
	}


	/**********************************************  Gestion des boutons */
	@Override
	public void onClick(View v) {
		// An attack is launched only while the belt monster has PV left. Otherwise the player is
		// asked to switch.
		if (MobCeinture.getPV()>0)
		{
			// Switch based on which item was clicked.
			switch (v.getId()) {
			case R.id.arene_attaque1:
				lance_arene(Atk1);
				break;
			case R.id.arene_attaque2:
				lance_arene(Atk2);
				break;
			case R.id.arene_attaque3:
				lance_arene(Atk3);
				break;
			case R.id.arene_attaque4:
				lance_arene(Atk4);
				break;
			default:
				break;
			}
		}else Toast.makeText(getBaseContext(), R.string.mustchange, Toast.LENGTH_LONG).show();
	}

	/**
	 * Ignores taux and only shows the paslinverse message, so both net entries do nothing else in
	 * the arena.
	 */
	private void lance_capture(int taux) {
		Toast.makeText(getBaseContext(), R.string.paslinverse, Toast.LENGTH_LONG).show();
	}

	/**
	 * Heal i gives a random amount between (i-1)²·10 + 1 and i²·10. For i = 2 that is 11 to 40.
	 * The result is capped so PV does not pass Lvl·10: at level 5 with 45 PV, a roll of 20 becomes
	 * 5.
	 */
	private void lance_soin(int i) {
		if (MobCeinture.getPV()>0)
		{
			//On soigne
			Random nbre = new Random();
			int valeurMin=(i-1)*(i-1)*10;
			int valeurMax=(i)*(i)*10;
			int soin =nbre.nextInt(valeurMax-valeurMin)+valeurMin+1;
			if (MobCeinture.getPV()+soin> MobCeinture.getLvl()*10)soin=MobCeinture.getLvl()*10-MobCeinture.getPV();
			MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
	        //On ouvre la BDD pour écrire dedans
	        monstreBdd.open();
	        // Soin i correspond a l'index InvSoin1 + (i-1) de l'inventaire ; sans potion, pas de soin
	        int stock = monstreBdd.GetInventaire(InvSoin1+i-1);
	        // A potion is taken from the stock only when one is left. The heal itself waits until
	        // the base has been closed.
	        if (stock>0) monstreBdd.UpdateInventaire(InvSoin1+i-1,stock-1);
			monstreBdd.close();
			// With no potion, the method returns before PV changes. The new PV is kept only in
			// MobCeinture here and is not written to the base.
			if (stock<=0) {
				Toast.makeText(getBaseContext(), "Vous n'en avez plus", Toast.LENGTH_LONG).show();
				return;
			}
			MobCeinture.setPV(MobCeinture.getPV() + soin);
			String acte = getString(R.string.healing) + soin;
			refresh_blabla(acte);
		}else Toast.makeText(getBaseContext(), R.string.mustchange, Toast.LENGTH_LONG).show();
	}

	/**
	 * The opponent heals (0 to 9)·i, capped at Lvl·10. It returns an empty string when the
	 * opponent is already at zero PV.
	 */
	private String lance_soin_adversaire(int i) {
		//Soin de l'adversaire
		String acte ="";
		if (MobArene.getPV()>0)
		{
			Random nbre = new Random();
			int soin =(int) (10  * nbre.nextDouble())*i;
			if (MobArene.getPV()+soin> MobArene.getLvl()*10)soin=MobArene.getLvl()*10-MobArene.getPV();
			MobArene.setPV(MobArene.getPV() + soin);		
			acte = getString(R.string.healingadv) + soin;
		}
		return (acte);
	}
	
	private void lance_fuite() {
		depart();
	}
	
	/**
	 * Deletes the monster stored under uIdMonstre and closes the activity. Flight, an empty belt
	 * and a cleared arena all end here.
	 */
	private void depart()
	{
		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		monstreBdd.removeMonstreWithUID(uIdMonstre);
		monstreBdd.close();
		finish();

	}
	
	/**
	 * The opponent strikes first only when its VIT is strictly greater, so ties go to the player.
	 * Each branch checks both PV values before the second strike, so a knocked-out monster never
	 * hits back.
	 */
	private void lance_arene(Attaque atk) {
		String actionAdv="";
		String actionNous="";
		String action="";

		if (MobArene.getVIT()>MobCeinture.getVIT())
		{
			//L'adversaire lance
			actionAdv=lance_attaque_adversaire();
			// When the opponent is already at zero PV here, control goes to dead without the
			// player's strike.
			if (MobArene.getPV()>0)
			{
				if  (MobCeinture.getPV()>0)
				{
					//Et ensuite on lance
					actionNous=lance_attaque(atk);
					action=actionAdv+ "\n" + actionNous;
					refresh_blabla(action);
					if (MobArene.getPV()<=0)dead(action);
				}else
				{
					action=actionAdv;
					refresh_blabla(action);
					//Et ensuite en change
					openOptionsMenu();
					// Opens the changer entry so another belt monster can be picked. optionsMenu
					// must already have been set by onCreateOptionsMenu.
					optionsMenu.performIdentifierAction(R.id.changer, 0);
				}
			}else
			{
				action=actionAdv;
				refresh_blabla(action);
				dead(action);
			}
		}else
		{
			//On lance
			actionNous=lance_attaque(atk);
			// Same checks as above, but for the player striking first.
			if (MobArene.getPV()>0)
			{
				if  (MobCeinture.getPV()>0)
				{
					//L'adversaire lance
					actionAdv=lance_attaque_adversaire();
					action=actionNous+ "\n" + actionAdv;
					refresh_blabla(action);
				}else
				{
					action=actionNous;
					refresh_blabla(action);
					//Et ensuite en change
					openOptionsMenu();
					optionsMenu.performIdentifierAction(R.id.changer, 0);
				}
			}else
			{
				action=actionNous;
				// The text is not refreshed here, because dead writes its own result text.
				dead(action);
			}
		}
	}

	/**
	 * Damage is (int)(puissance × a random number in [0,1)). With puissance 40 that gives 0 to 39.
	 * The bar is animated to the new PV before MobArene is changed.
	 */
	private String lance_attaque(Attaque Atk) {
		int i=Atk.getPuissance();
		Random nbre = new Random();
		int attaque = (int) (i  * nbre.nextDouble());
		// animation
		animationVie(PBA,MobArene.getPV(), MobArene.getPV()-attaque,MobArene.getPVMax(),Atk.getNom(),MobArene.getNom());
		MobArene.setPV(MobArene.getPV() - attaque);
		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		// The belt monster is saved, not the opponent, so PV it lost earlier in the turn is kept
		// in the base.
		monstreBdd.updateMonstreCeinture(MobCeinture);
		monstreBdd.close();		
		String action = Atk.getNom() +" "+ getString(R.string.deals) +" "+ attaque +" "+ getString(R.string.damage);
		return (action);
	}

	/**
	 * Opponent damage is 0 to 9 and does not depend on either monster's stats. The belt monster is
	 * saved right after losing PV.
	 */
	private String lance_attaque_adversaire() {
		Random nbre = new Random();
		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		int attaque = (int) (10 * nbre.nextDouble());
		MobCeinture.setPV(MobCeinture.getPV() - attaque);
		monstreBdd.open();
		monstreBdd.updateMonstreCeinture(MobCeinture);
		monstreBdd.close();		
		String action = "Attaque adversaire: " + attaque;
		return (action);
	}

	/**
	 * Rewards use the beaten opponent's level. Level 4 gives 40 phonnaie, 12 inventory XP and 12
	 * XP to the belt monster, and each of its stats is added to the matching EV.
	 */
	private void dead(String action) {
		try
		{

			//On met a jour le renvelia dans la  BDD
			final MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
			monstreBdd.open();
			monstreBdd.updateMonstreCeinture(MobCeinture);
			monstreBdd.updateMonstreArene(MobArene);
			TextView blabla = (TextView)findViewById(R.id.capture_uID);
			String MonTexte = action + "\n" + getString(R.string.advisdead);
			monstreBdd.UpdateInventaire(InvPhonnaie,MobArene.getLvl()*10+monstreBdd.GetInventaire(InvPhonnaie));
			monstreBdd.UpdateInventaire(InvXP,MobArene.getLvl()*3+monstreBdd.GetInventaire(InvXP));
			MobCeinture.setXP(MobCeinture.getXP()+MobArene.getLvl()*3);
			MobCeinture.setEV_DEF(MobCeinture.getEV_DEF()+MobArene.getDEF());
			MobCeinture.setEV_FOR(MobCeinture.getEV_FOR()+MobArene.getFOR());
			MobCeinture.setEV_VIT(MobCeinture.getEV_VIT()+MobArene.getVIT());
			MobCeinture.setEV_SPE(MobCeinture.getEV_SPE()+MobArene.getSPE());
			MobCeinture.setEV_PV(MobCeinture.getEV_PV()+MobArene.getPV_Base());
			MonTexte = MonTexte + "\n" + getString(R.string.XpObtenue)+ Integer.toString(MobArene.getLvl()*3);
			blabla.setText(MonTexte);

			// A level-up needs XP above Lvl²·10, so a level-3 monster needs more than 90.
			if (MobCeinture.getXP()>MobCeinture.getLvl()*MobCeinture.getLvl()*10)
			{
				// Level up ?
				MobCeinture.setLvl(MobCeinture.getLvl()+1);
				// PVMax is recomputed for the new level before any save.
				MobCeinture.setPVMax();
				// Evolution ?
				boolean upgrade_ok = false;

				String prereq = MobCeinture.getPrerequis();
				String upgrade = String.valueOf(MobCeinture.getIndex());
				String lvlup;
				// The prerequisite is a three-letter code followed by its value, for example
				// "LVL16" for level 16 or more. An empty one (last stage) matches none.
				if (prereq.startsWith("LVL")) 
				{
					lvlup = prereq.substring(3,prereq.length()); 
					upgrade = MobCeinture.getUpgrade();
					// Checked against the level just reached, so "LVL16" evolves on reaching 16.
					if (MobCeinture.getLvl() >= Integer.valueOf(lvlup)) upgrade_ok = true;
				}
				if (prereq.startsWith("VIT")) 
				{
					lvlup = prereq.substring(3,prereq.length()); 
					upgrade = MobCeinture.getUpgrade();
					// Speed counts base VIT plus earned EV_VIT.
					if (MobCeinture.getVIT()+MobCeinture.getEV_VIT() >= Integer.valueOf(lvlup)) upgrade_ok = true;
				}
				if (prereq.startsWith("OBJ")) 
				{
					lvlup = prereq.substring(3,prereq.length()); 
					upgrade = MobCeinture.getUpgrade();
					// The rest of the code must equal the held object exactly.
					if (MobCeinture.getOBJET().compareTo(lvlup) == 0) upgrade_ok = true;
				}

				// upgrade keeps the current index when no prefix matches. A non-numeric value
				// throws, and the outer catch then shows it in a toast.
				final int Fupgrade = Integer.valueOf(upgrade);
				/************************************************************************ EVOLUTION */
				if (upgrade_ok) 
				{
					AlertDialog.Builder  adb = new AlertDialog.Builder(DisplayArene.this);
					adb.setTitle("Votre renvelia evolue en " + upgrade);
					adb.setNegativeButton("COOL !", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The base was closed before show() returned, so the listener reopens
							// it. It then copies the dex stats of the new form into MobCeinture.
							monstreBdd.open();
							Monstre MobDex = monstreBdd.getMonstreDex(Fupgrade);

							// The index changes before updateMonstreDexCapture, which reads
							// getIndex.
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
							// PVMax depends on the new stats, so it is recomputed after they are
							// copied and then saved once more.
							MobCeinture.setPVMax();
							monstreBdd.updateMonstreCeinture(MobCeinture);
							monstreBdd.close();
							dialog.dismiss();
							// The next opponent loads only after the player confirms, so the fight
							// does not go on behind the dialog.
							monstre_suivant();
						}
					});
					// Only the button closes the dialog. The level-up is saved before it shows, as
					// for a new attack.
					adb.setCancelable(false);
					monstreBdd.updateJoueur();
					monstreBdd.updateMonstreCeinture(MobCeinture);
					monstreBdd.close();
					adb.show();
				}
				/************************************************************************ APPRENTISSAGE */
				else 
				{
					// retrieve_atk_lvl gives a comma-separated list of attack ids. Only the first
					// one is offered.
					String nouvelle_attaque=monstreBdd.retrieve_atk_lvl(MobCeinture.getIndex(),MobCeinture.getLvl());   
					if (nouvelle_attaque !="")
					{
						// Premier id de la liste separee par des virgules
						int fin;
						// indexOf gives -1 when there is no comma, and the next check turns that
						// into the full length. "12,30" cuts at 2 and gives 12; "7" keeps its
						// length and gives 7.
						if (nouvelle_attaque.indexOf(",")<nouvelle_attaque.length())
						{
							fin = nouvelle_attaque.indexOf(",");
						}else fin = nouvelle_attaque.length();
						if (nouvelle_attaque.indexOf(",")==-1)
						{
							fin = nouvelle_attaque.length();
						}
						int iatk=Integer.valueOf(nouvelle_attaque.substring(0, fin));
						final Attaque latk=monstreBdd.getAtk(iatk);
						final AlertDialog.Builder  adb = new AlertDialog.Builder(DisplayArene.this);
						adb.setTitle(R.string.newtech);
						LAtk1 = monstreBdd.getAtk(MobCeinture.getATK1());
						LAtk2 = monstreBdd.getAtk(MobCeinture.getATK2());
						LAtk3 = monstreBdd.getAtk(MobCeinture.getATK3());
						LAtk4 = monstreBdd.getAtk(MobCeinture.getATK4());

						// Entry 0 describes the new attack, and entries 1 to 4 are the current
						// slots. Picking 0 does nothing, and picking k replaces slot k.
						final CharSequence[] ListeAttaque ={getString(R.string.newatk)+latk.getNom()+"("+latk.getClasse()+")"+"\n"+latk.getDescr()+"\nPP:"+latk.getPP_Base(),LAtk1.getNom(),LAtk2.getNom(),LAtk3.getNom(),LAtk4.getNom()};
						adb.setSingleChoiceItems(ListeAttaque, -1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which==0)
								{}
								else
								{
									monstreBdd.open();
									// Sauvegarde de l'attaque
									switch(which) {
									case 1: MobCeinture.setATK1(latk.getId());break;
									case 2: MobCeinture.setATK2(latk.getId());break;
									case 3: MobCeinture.setATK3(latk.getId());break;
									case 4: MobCeinture.setATK4(latk.getId());break;
									}
									monstreBdd.updateMonstreCeinture(MobCeinture);
									monstreBdd.close();
									dialog.dismiss();
									monstre_suivant();
								}
							}
						});
						// Refusing keeps the current attacks and moves on to the next opponent.
						adb.setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								monstre_suivant();
							}
						});

						// The level-up is saved before the dialog appears, because show() returns
						// at once. Only its choices close it.
						adb.setCancelable(false);
						monstreBdd.updateJoueur();
						monstreBdd.updateMonstreCeinture(MobCeinture);
						monstreBdd.close();
						adb.show();
					}else
					{
						// Nothing to learn at this level, so the level-up is saved and the arena
						// moves on right away.
						monstreBdd.updateJoueur();
						monstreBdd.updateMonstreCeinture(MobCeinture);
						monstreBdd.close();
						monstre_suivant(); 
					}
				}
				/************************************************************************ FIN UPGRADE*/
				final String evolution = getString(R.string.evolution);
				// Shown on every level-up, since it comes after both the evolution and learning
				// branches.
				Toast.makeText(getBaseContext(), evolution, Toast.LENGTH_LONG).show();
			}else
			{
				/************************************************************************ PAS D'UPGRADE*/
				//On met a jour le renvelia dans la base
				monstreBdd.updateMonstreCeinture(MobCeinture);
				monstreBdd.close();		
				// Repeats the result text, including the XP gained, as a toast.
				Toast.makeText(getBaseContext(), MonTexte, Toast.LENGTH_LONG).show();
				monstre_suivant();
			}
		}
		catch (Exception excep)
		{
			// Any failure in the reward or level-up steps is shown as a toast and leaves the fight
			// where it is.
			Toast.makeText(getBaseContext(), "DisplayCapture Dead : " + excep.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	private void monstre_suivant() {
		final MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		// Puis on récupère le monstre suivant de l'arene
		Monstre new_mob=monstreBdd.getMonstreAreneSuivant();
		if (new_mob!=null)
		{
			MobArene=new_mob;
			/**************************************************  Image Monstre Adversaire */
			if (MobArene!=null)
			{
				// The opponent's image view is found by its resource name instead of a generated
				// id.
				ImageView imageA = (ImageView) findViewById(getResources().getIdentifier("imageView1", "id", getPackageName()));
				Drawable drawableX = getResources().getDrawable(R.drawable.ic_launcher);
				int id = getResources().getIdentifier("pho"+MobArene.getIndex(), "drawable", getPackageName());
				if (id > 0) {
					drawableX = getResources().getDrawable(id);
				}
				imageA.setImageDrawable(drawableX);
				/*********************************************************  UPDATE DEX */
				Monstre monstredex1 = monstreBdd.getMonstreDex(MobArene.getIndex());
				if (monstredex1!=null)
				{
					// The dex entry is marked as seen only when its id is 0.
					if (monstredex1.getId()==0) monstreBdd.updateMonstreDexVu(MobArene.getIndex());
				}
			}
		}else
		{
			//L'arene a été battue :
			monstreBdd.removeMonstreArene();
			// Vous gagnez un badge
			monstreBdd.UpdateInventaire(InvBadge,monstreBdd.GetInventaire(InvBadge)+1);
			//bonus
			monstreBdd.UpdateInventaire(InvPhonnaie,monstreBdd.GetInventaire(InvBadge)*100+monstreBdd.GetInventaire(InvPhonnaie));
			// The bonus uses the badge count after the increment, so a third badge adds 300
			// phonnaie.
			Toast.makeText(getBaseContext(), "Vous êtes venu au bout de l'arene !!\nNombre de badge : "+monstreBdd.GetInventaire(InvBadge), Toast.LENGTH_LONG).show();
			depart();
		}
		// Closes this instance after depart has used its own MonstreBDD and finished the activity.
		monstreBdd.close();

	}

	/**
	 * Rebuilds the whole status text from both fighters' level and PV, with action below a blank
	 * line.
	 */
	private void refresh_blabla(String action) {
		TextView blabla = (TextView)findViewById(R.id.capture_uID);
		String MonTexte = "ADVERSAIRE :";
		MonTexte = MonTexte + "\n" + "Level : "+ MobArene.getLvl();
		MonTexte = MonTexte + "\n" + "PV : " + MobArene.getPV()+"";
		MonTexte = MonTexte + "\n\n" + "VOUS : ";
		MonTexte = MonTexte + "\n" + "Level : "+ MobCeinture.getLvl();
		MonTexte = MonTexte + "\n" + "PV : " + MobCeinture.getPV()+"";
		MonTexte = MonTexte + "\n\n" + action;
		blabla.setText(MonTexte);

	}

	/**
	 * Loads belt slot i without checking PV, since the menu offers only living monsters. Buttons
	 * are shown and hidden again because the previous monster may have had a different set of
	 * attacks.
	 */
	private void change_renvelia(int i) {

		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		MobCeinture = monstreBdd.getMonstreCeinture(i);
		if (MobCeinture!=null)
		{
			/**************************************************  Image Monstre de la ceinture */
			ImageView imageC = (ImageView) findViewById(R.id.ImageCeinture);
			Drawable drawableX = getResources().getDrawable(R.drawable.ic_launcher);
			int id = getResources().getIdentifier("pho"+MobCeinture.getIndex(), "drawable", getPackageName());
			if (id > 0) {
				drawableX = getResources().getDrawable(id);
			}
			imageC.setImageDrawable(drawableX);

			//PV
			animationVie(PBC,MobCeinture.getPV(), MobCeinture.getPV(),MobCeinture.getPVMax(),"",MobCeinture.getNom());

			// Text pour les boutons attaque
			Button Bouton1 = (Button)findViewById(R.id.arene_attaque1);
			Button Bouton2 = (Button)findViewById(R.id.arene_attaque2);
			Button Bouton3 = (Button)findViewById(R.id.arene_attaque3);
			Button Bouton4 = (Button)findViewById(R.id.arene_attaque4);
			Atk1 = monstreBdd.getAtk(MobCeinture.getATK1());
			Atk2 = monstreBdd.getAtk(MobCeinture.getATK2());
			Atk3 = monstreBdd.getAtk(MobCeinture.getATK3());
			Atk4 = monstreBdd.getAtk(MobCeinture.getATK4());
			if (!"".equals(Atk1.getNom()))Bouton1.setVisibility(View.VISIBLE);else Bouton1.setVisibility(View.GONE);
			if (!"".equals(Atk2.getNom()))Bouton2.setVisibility(View.VISIBLE);else Bouton2.setVisibility(View.GONE);
			if (!"".equals(Atk3.getNom()))Bouton3.setVisibility(View.VISIBLE);else Bouton3.setVisibility(View.GONE);
			if (!"".equals(Atk4.getNom()))Bouton4.setVisibility(View.VISIBLE);else Bouton4.setVisibility(View.GONE);

			Bouton1.setText(Atk1.getNom());
			Bouton2.setText(Atk2.getNom());
			Bouton3.setText(Atk3.getNom());
			Bouton4.setText(Atk4.getNom());
			monstreBdd.close();		
			refresh_blabla("");
		}else
		{
			Toast.makeText(getBaseContext(), "Invalide, pas de Renvelia", Toast.LENGTH_LONG).show();			
			monstreBdd.close();		
		}
	} 	



	// Called once for menu items around (parametrage des menus)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_capture, menu);
		// Kept so that lance_arene can trigger the changer entry itself.
		optionsMenu= menu;
		return true;
	}

	// Called each time before menu Items are displayed
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MonstreBDD monstreBdd = new MonstreBDD(getBaseContext());
		monstreBdd.open();
		MenuItem item = menu.findItem(R.id.Soin1);
		// Soin1 and Filet1 always stay visible with their counts. The other heal and net entries
		// below appear only when their stock is above zero.
		item.setTitle(getString(R.string.Soin1)+"("+monstreBdd.GetInventaire(InvSoin1)+")");
		item = menu.findItem(R.id.Filet1);
		item.setTitle(getString(R.string.Filet1)+"("+monstreBdd.GetInventaire(InvFilet1)+")");

		item = menu.findItem(R.id.Soin2);
		item.setVisible(false);
		item = menu.findItem(R.id.Soin3);
		item.setVisible(false);
		item = menu.findItem(R.id.Soin4);
		item.setVisible(false);
		if (monstreBdd.GetInventaire(InvSoin2)>0)
		{
			item = menu.findItem(R.id.Soin2);
			item.setVisible(true);
			item.setTitle(getString(R.string.Soin2)+"("+monstreBdd.GetInventaire(InvSoin2)+")");
		}
		if (monstreBdd.GetInventaire(InvSoin3)>0)
		{
			item = menu.findItem(R.id.Soin3);
			item.setVisible(true);
			item.setTitle(getString(R.string.Soin3)+"("+monstreBdd.GetInventaire(InvSoin3)+")");
		}
		if (monstreBdd.GetInventaire(InvSoin4)>0)
		{
			item = menu.findItem(R.id.Soin4);
			item.setVisible(true);
			item.setTitle(getString(R.string.Soin4)+"("+monstreBdd.GetInventaire(InvSoin4)+")");
		}
		
		item = menu.findItem(R.id.Filet2);
		item.setVisible(false);
		if (monstreBdd.GetInventaire(InvFilet2)>0)
		{
			item = menu.findItem(R.id.Filet2);
			item.setVisible(true);
			item.setTitle(getString(R.string.Filet2)+"("+monstreBdd.GetInventaire(InvFilet2)+")");
		}
		int nb_valide = 0;
		item = menu.findItem(R.id.Ph1);
		// Each belt slot 1 to 6 is listed only when it holds a monster with PV above zero.
		// nb_valide records whether any slot qualified.
		if (monstreBdd.getMonstreCeinture(1)==null) item.setVisible(false); 
		else if (monstreBdd.getMonstreCeinture(1).getPV()>0)
		{
			item.setTitle("-"+ monstreBdd.getMonstreCeinture(1).getNom());
			nb_valide = 1; 
		}
		else	item.setVisible(false);
		item = menu.findItem(R.id.Ph2);
		if (monstreBdd.getMonstreCeinture(2)==null) item.setVisible(false); 
		else if (monstreBdd.getMonstreCeinture(2).getPV()>0)
		{
			item.setTitle("-"+ monstreBdd.getMonstreCeinture(2).getNom());
			nb_valide = 1; 
		}
		else	item.setVisible(false);
		item = menu.findItem(R.id.Ph3);
		if (monstreBdd.getMonstreCeinture(3)==null) item.setVisible(false); 
		else if (monstreBdd.getMonstreCeinture(3).getPV()>0)
		{
			item.setTitle("-"+ monstreBdd.getMonstreCeinture(3).getNom());
			nb_valide = 1; 
		}
		else	item.setVisible(false);
		item = menu.findItem(R.id.Ph4);
		if (monstreBdd.getMonstreCeinture(4)==null) item.setVisible(false); 
		else if (monstreBdd.getMonstreCeinture(4).getPV()>0)
		{
			item.setTitle("-"+ monstreBdd.getMonstreCeinture(4).getNom());
			nb_valide = 1; 
		}
		else	item.setVisible(false);
		item = menu.findItem(R.id.Ph5);
		if (monstreBdd.getMonstreCeinture(5)==null) item.setVisible(false); 
		else if (monstreBdd.getMonstreCeinture(5).getPV()>0)
		{
			item.setTitle("-"+ monstreBdd.getMonstreCeinture(5).getNom());
			nb_valide = 1; 
		}
		else	item.setVisible(false);
		item = menu.findItem(R.id.Ph6);
		if (monstreBdd.getMonstreCeinture(6)==null) item.setVisible(false); 
		else if (monstreBdd.getMonstreCeinture(6).getPV()>0)
		{
			item.setTitle("-"+ monstreBdd.getMonstreCeinture(6).getNom());
			nb_valide = 1; 
		}
		else	item.setVisible(false);
		
		monstreBdd.close();

		// Si plus de renvelia vivant
		if (nb_valide==0)
		{
			//On quitte l'arene
			lance_fuite();
		}

		return true;
	}

	// Called when menu or items are selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Ids not handled here, such as changer, return false so the platform's default handling
		// applies.
		switch(item.getItemId()) {
		case R.id.Ph1: { change_renvelia(1); result = true; break; }
		case R.id.Ph2: { change_renvelia(2); result = true; break; }
		case R.id.Ph3: { change_renvelia(3); result = true; break; }
		case R.id.Ph4: { change_renvelia(4); result = true; break; }
		case R.id.Ph5: { change_renvelia(5); result = true; break; }
		case R.id.Ph6: { change_renvelia(6); result = true; break; }
		case R.id.Soin1: { lance_soin(1); result = true; break; }
		case R.id.Soin2: { lance_soin(2); result = true; break; }
		case R.id.Soin3: { lance_soin(3); result = true; break; }
		case R.id.Soin4: { lance_soin(4); result = true; break; }
		case R.id.Filet1: { lance_capture(1); result = true; break; }
		// Both nets reach lance_capture, which ignores its rate and only shows a message.
		case R.id.Filet2: { lance_capture(5); result = true; break; }
		// Unlike lance_fuite, this closes the activity without deleting the uIdMonstre record.
		case R.id.fuite: { finish(); result = true; break; }
		}
		return result;
	}

}
