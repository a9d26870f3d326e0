/*
 * Wraps one writable SQLiteDatabase, obtained through MaBaseSQLite, and turns each game table into
 * insert, update, delete, count and lookup calls, most of them binding their arguments as strings.
 * Reads go through one private cursor-mapping helper per table. Each helper takes the first row,
 * copies columns by position into a Monstre, and closes the cursor, so a SELECT and the indices
 * its helper reads must change together. Callers build the object, call open() before any other
 * method, and finish with close() or destroy(). Tables are scanned by passing the last returned ID
 * back to a Suivant method until it gives null. Dex entry 100 and its attack list come from fixed
 * values in code rather than from the Dex and APPRENTISSAGE rows.
 */
package com.renvelia.ghost;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Data access for renvelia.db: player, Dex, belt (Ceinture), positioned monsters (GPSTempo),
 * arena, shop, inventory, attacks, learning table and tutorial messages. The Suivant methods
 * return the next row by ID, or null, and results travel in Monstre objects even for shop and
 * inventory rows.
 */
public class MonstreBDD {

	/**
	 * Passed with NOM_BDD to MaBaseSQLite when this object is constructed.
	 */
	private static final int VERSION_BDD = 35;
	private static final String TABLE_JOUEUR="Joueur";
	private static final String TABLE_DEX = "Dex";
	private static final String TABLE_CEINTURE = "Ceinture";
	private static final String TABLE_GPS_TEMPO="GPSTempo";
	private static final String TABLEArene = "Arene";
	
	private static final String LaTABLE_Boutique = "Boutique";
	private static final String LaTABLE_Inventaire = "Inventaire";
	
	private static final String LaTABLE_APPRENTISSAGE= "APPRENTISSAGE";
	private static final String LaTABLE_ATK= "ATTAQUE";

	private static final String NOM_BDD = "renvelia.db";
	
	//APPRENTISSAGE
	private static final String COL_ATK_ID = "COL_ATK_ID";
	private static final String COL_MOB_ID = "COL_MOB_ID";
	
	private static final String LEVEL_APPRENTISSAGE = "LEVEL";
	
	//Dex
	private static final String COL_ID_DEX = "ID";
	/**
	 * Each NUM_COL_*_DEX is a position in the projection that getMonstreDex and
	 * getMonstreDexSuivant pass to query, not in the table; Vu is listed third there, so it is 2
	 * and Elmt is 3.
	 */
	private static final int NUM_COL_ID_DEX = 0;
	
	private static final String COL_DESC_DEX= "Descr";
	private static final int NUM_COL_DESC_DEX = 1;
	
	private static final String COL_ELMT_DEX= "Elmt";
	private static final int NUM_COL_ELMT_DEX = 3;
	
	private static final String COL_VU_DEX= "Vu";
	private static final int NUM_COL_VU_DEX = 2;
	
	private static final String COL_NOM_DEX= "Nom";
	private static final int NUM_COL_NOM_DEX = 4;
	
	private static final String COL_UPGRADE_DEX= "Upgrade";
	private static final int NUM_COL_UPGRADE_DEX = 5;
	private static final String COL_PREREQUIS_DEX= "Prerequis";
	private static final int NUM_COL_PREREQUIS_DEX = 6;
	
	private static final String COL_PV_DEX= "PV";
	private static final int NUM_COL_PV_DEX = 7;
	
	private static final String COL_FOR_DEX= "Force";
	private static final int NUM_COL_FOR_DEX = 8;
	private static final String COL_DEF_DEX= "Defense";
	private static final int NUM_COL_DEF_DEX = 9;
	private static final String COL_VIT_DEX= "Vitesse";
	private static final int NUM_COL_VIT_DEX = 10;
	private static final String COL_SPE_DEX= "Special";
	private static final int NUM_COL_SPE_DEX = 11;
	
	private static final String COL_TAILLE_DEX= "Taille";
	private static final int NUM_COL_TAILLE_DEX = 12;
	private static final String COL_POIDS_DEX= "Poids";
	private static final int NUM_COL_POIDS_DEX = 13;
	
	
	//CEINTURE
	private static final String COL_ID_CEINTURE = "ID";
	/**
	 * These belt positions 0 to 7 match the first eight columns of the belt SELECTs that
	 * cursorCeintureTomonstre reads; its later fields use literal indices instead.
	 */
	private static final int NUM_COL_ID_CEINTURE = 0;
	
	private static final String COL_INDEX_CEINTURE = "NUMDEX";
	private static final int NUM_COL_INDEX_CEINTURE = 1;
	
	private static final String COL_GENRE_CEINTURE = "GENRE";
	private static final int NUM_COL_GENRE_CEINTURE = 2;
	
	private static final String COL_LVL_CEINTURE = "LVL";
	private static final int NUM_COL_LVL_CEINTURE = 3;
	
	private static final String COL_UNIQUEID_CEINTURE = "UNIQUEID";
	private static final int NUM_COL_UNIQUEID_CEINTURE = 4;
	
	private static final String COL_VIE_CEINTURE = "VIE";
	private static final int NUM_COL_VIE_CEINTURE = 5;
		
	private static final String COL_XP_CEINTURE = "XP";
	private static final int NUM_COL_XP_CEINTURE = 6;
	
	private static final String COL_OBJET_CEINTURE = "OBJETS";
	private static final int NUM_COL_OBJET_CEINTURE = 7;
	
	/////////////////////////////////////////////////////////
	
	private static final String COL_IMEI_JOUEUR = "IMEI";
	/**
	 * Positions in the IMEI, LVL, XP projection used by getJoueurLvl and getJoueurXP.
	 */
	private static final int NUM_COL_IMEI_JOUEUR =0;
	
	private static final String COL_LVL_JOUEUR = "LVL";
	private static final int NUM_COL_LVL_JOUEUR =1;
	
	private static final String COL_XP_JOUEUR = "XP";
	private static final int NUM_COL_XP_JOUEUR = 2;
	
	//IV
	
	private static final String COL_IV_FOR = "IV_FOR";
	/**
	 * IV positions 8 to 11 line up with IV_FOR to IV_SPE in the belt SELECTs and are read in
	 * cursorCeintureTomonstre.
	 */
	private static final int NUM_COL_IV_FOR = 8;
	
	private static final String COL_IV_DEF = "IV_DEF";
	private static final int NUM_COL_IV_DEF = 9;
	
	private static final String COL_IV_VIT = "IV_VIT";
	private static final int NUM_COL_IV_VIT = 10;
	
	private static final String COL_IV_SPE = "IV_SPE";
	private static final int NUM_COL_IV_SPE = 11;
	
	private static final String COL_IV_PV = "IV_PV";
	private static final int NUM_COL_IV_PV = 17;
	
	//EV
	
	private static final String COL_EV_DEF = "EV_DEF";
	private static final int NUM_COL_EV_DEF = 13;
		
	private static final String COL_EV_SPE = "EV_SPE";
	private static final int NUM_COL_EV_SPE = 15;
	
	private static final String COL_EV_PV = "EV_PV";
	private static final int NUM_COL_EV_PV = 16;
	
	
	private static final String COL_EV_FOR = "EV_FOR";
	private static final int NUM_COL_EV_FOR = 12;
	
	
	private static final String COL_EV_VIT = "EV_VIT";
	private static final int NUM_COL_EV_VIT = 14;
	
	
	//PP
	
	private static final String COL_PP1 = "PP1";
	private static final int NUM_COL_PP1 = 17;
	
	private static final String COL_PP2 = "PP2";
	private static final int NUM_COL_PP2 = 18;
	
	private static final String COL_PP3 = "PP3";
	private static final int NUM_COL_PP3 = 19;
		
	private static final String COL_PP4 = "PP4";
	private static final int NUM_COL_PP4 = 20;
	
	//atk_order
	
	private static final String COL_ATK1_N = "ATK1";
		
	private static final String COL_ATK2_N = "ATK2";
	
	private static final String COL_ATK3_N = "ATK3";
	
	private static final String COL_ATK4_N = "ATK4";
		
	
	//GPSTempo
	
	private static final String COL_ID = "ID";
	/**
	 * GPSTempo positions follow the SELECT in getMonstreWithUID and getMonstreSuivant; the joined
	 * Dex columns continue after them, starting at 8 with PV.
	 */
	private static final int NUM_COL_ID = 0;
	
	private static final String COL_INDEX = "NUMDEX";
	private static final int NUM_COL_INDEX = 1;
	
	private static final String COL_LAT = "LAT";
	private static final int NUM_COL_LAT = 2;
	
	private static final String COL_LNG = "LNG";
	private static final int NUM_COL_LNG = 3;
	
	private static final String COL_GENRE = "GENRE";
	private static final int NUM_COL_GENRE = 4;
	
	private static final String COL_LVL = "LVL";
	private static final int NUM_COL_LVL = 5;
	
	private static final String COL_HEURE = "HEURE";
	private static final int NUM_COL_HEURE = 6;
	
	private static final String COL_UNIQUEID = "UNIQUEID";
	private static final int NUM_COL_UNIQUEID = 7;
	
	
	//Arene
	
	private static final String COL_IDArene = "ID";
	/**
	 * Arene positions follow the joined SELECT used by the Arene lookups; the Dex columns Force to
	 * PV continue from 7 to 13.
	 */
	private static final int NUM_COL_IDArene = 0;
	
	private static final String COL_INDEXArene = "NUMDEX";
	private static final int NUM_COL_INDEXArene = 1;
	
	private static final String COL_GENREArene = "GENRE";
	private static final int NUM_COL_GENREArene = 2;
	
	private static final String COL_LVLArene = "LVL";
	private static final int NUM_COL_LVLArene = 3;
	
	private static final String COL_HEURE_Arene = "HEURE";
	private static final int NUM_COL_HEURE_Arene = 4;
		
	private static final String COL_UNIQUEIDArene = "UNIQUEID";
	private static final int NUM_COL_UNIQUEIDArene = 5;
	
	private static final String COL_VIEArene = "VIE";
	private static final int NUM_COL_VIEArene = 6;
	
	//attaques
	private static final String COL_ID_ATK ="ID_ATK";
	private static final String COL_NOM = "NOM";
	private static final String COL_DESCR = "DESCRIPTION";
	private static final String COL_PP_BASE = "PP_BASE";
	private static final String COL_PUISSANCE = "PUISSANCE";
	private static final String COL_PRECISION = "PRECISION";
	private static final String COL_TYPE = "TYPE";
	private static final String COL_CLASSE = "CLASSE";
	private static final String COL_EFFET = "EFFET";
	
	//Boutique
	private static final String COL_Nom_Boutique = "Nom";
	/**
	 * Boutique positions follow the projection order ID, Nom, Prix, Description, Prix_OL,
	 * Correspondance, which differs from the order in which insertBoutique puts the values.
	 */
	private static final int NUM_COL_Nom_Boutique = 1;
	
	private static final String COL_ID_Boutique = "ID";
	private static final int NUM_COL_ID_Boutique = 0;
	
	private static final String COL_Prix_Boutique = "Prix";
	private static final int NUM_COL_Prix_Boutique = 2;
	
	private static final String COL_Prix_Boutique_OL = "Prix_OL";
	private static final int NUM_COL_Prix_Boutique_OL = 4;
	
	private static final String COL_Desc_Boutique = "Description";
	private static final int NUM_COL_Desc_Boutique = 3;
	
	private static final String COL_correspondance_Boutique = "Correspondance";
	private static final int NUM_COL_correspondance_Boutique = 5;
	
	//Inventaire
	private static final String COL_Nom_Inventaire = "Nom";
	/**
	 * Inventaire positions follow the projection ID, Nom, Qte, HEURE of GetInventaireSuivant;
	 * UNIQUEID at 4 is not part of that projection.
	 */
	private static final int NUM_COL_Nom_Inventaire = 1;
	
	private static final String COL_ID_Inventaire = "ID";
	private static final int NUM_COL_ID_Inventaire = 0;
	
	private static final String COL_Qte_Inventaire = "Qte";
	private static final int NUM_COL_Qte_Inventaire = 2;
	
	
	private static final String COL_HEURE_Inventaire = "HEURE";
	private static final int NUM_COL_HEURE_Inventaire = 3;
	
	private static final String COL_UNIQUEID_Inventaire = "UNIQUEID";
	private static final int NUM_COL_UNIQUEID_Inventaire = 4;
	
	//position tableau
	private static int InvBadge=0;
	private static int InvRadar=1;
	private static int InvPhonnaie=2;
	private static int InvSoin1=3;
	private static int InvSoin2=4;
	private static int InvSoin3=5;
	private static int InvSoin4=6;
	private static int InvFilet1=7;
	private static int InvFilet2=8;
	
	private static int InvXP=9;
	
	/**
	 * Null until open() runs, so every query method needs open() first; getBDD hands out this same
	 * handle.
	 */
	private SQLiteDatabase bdd;

	private MaBaseSQLite maBaseSQLite;
	
	public int getVersionBdd() {
		return VERSION_BDD;
	}
	

	

	
	/////
	//
	//	On commence par les apprentissages
	//
	////
	public int getQteApprentissage()
	{
		// COUNT(*) without GROUP BY returns exactly one row, so the count is read from that row
		// and is 0 for an empty table.
		int retour;
		int cnt;
		String query = "SELECT COUNT(*) AS max_id FROM APPRENTISSAGE";
        Cursor c = bdd.rawQuery(query, null);
        if (c.getCount() > 0)
        {
            c.moveToFirst();
            cnt = c.getInt(0);
            c.close();
            retour = cnt;
        }
        else
        {
            c.close();
            retour = 0;
        }
        return retour;
	}
	
	public String retrieve_4_atk(int id_mob, int level)
	{
		Cursor c;
		String mastring = "";	
		// ID 100 skips the query and returns a fixed list, in step with the in-memory entry that
		// getMonstreDex builds for 100.
		if (id_mob!=100){
			// Selects the attack IDs the mob learns at any level up to the given one, highest
			// level first; there is no LIMIT, so every matching row is appended.
			String query = "SELECT "+COL_ATK_ID+" FROM "+LaTABLE_APPRENTISSAGE+" WHERE "+COL_MOB_ID+"=? and "+LEVEL_APPRENTISSAGE+"<=? order by "+LEVEL_APPRENTISSAGE+" desc";
			
			
	        c = bdd.rawQuery(query, new String[]{Integer.toString(id_mob), Integer.toString(level)});
	        
	        if (c.getCount() > 0)
	        {
	            c.moveToFirst();
	            do
	            {
	            	// Every ID is followed by a comma, so learned IDs 12, 7 and 3 give "12,7,3,",
	            	// and the string always ends with a comma unless it is empty.
	            	mastring += Integer.toString(c.getInt(0))+",";
	            }
	            while (c.moveToNext());
	            
	            
	      
	        }
	        else
	        {
	            mastring ="";
	        }
	        c.close();
		}
		else{
			mastring = "5,16,21,27,";
		}

        return mastring; 
	}
	
	/**
	 * Same string format as retrieve_4_atk, but only for attacks learned exactly at the given
	 * level; the result is empty for ID 100 or when nothing is learned at that level.
	 */
	public String retrieve_atk_lvl(int id_mob, int level)
	{
		Cursor c;
		String mastring = "";	
		if (id_mob!=100){
			String query = "SELECT "+COL_ATK_ID+" FROM "+LaTABLE_APPRENTISSAGE+" WHERE "+COL_MOB_ID+"=? and "+LEVEL_APPRENTISSAGE+"=? order by "+LEVEL_APPRENTISSAGE+" desc";
			
			
	        c = bdd.rawQuery(query, new String[]{Integer.toString(id_mob), Integer.toString(level)});
	        
	        if (c.getCount() > 0)
	        {
	            c.moveToFirst();
	            do
	            {
	            	mastring += Integer.toString(c.getInt(0))+",";
	            }
	            while (c.moveToNext());
	            
	            
	      
	        }
	        else
	        {
	            mastring ="";
	        }
	        c.close();
		}
		else{
			mastring = "";
		}

        return mastring; 
	}
		
	/**
	 * Returns the rowid from SQLiteDatabase.insert, or -1 when the insert fails.
	 */
	public long insertApprentissage(int id_atk, int id_mob, int level)
	{
		final ContentValues values = new ContentValues();
		values.put(COL_ATK_ID, id_atk);
		values.put(COL_MOB_ID, id_mob);
		values.put(LEVEL_APPRENTISSAGE, level);
		return bdd.insert(LaTABLE_APPRENTISSAGE, null, values);		
	}
	
	/////
	//
	//	On commence par la boutique
	//
	////
	public long insertBoutique(int id_dex,String descr, int prix, String nom, String corres, int prix_OL){
		// The shop row ID comes from the caller rather than from SQLite.
		final ContentValues values = new ContentValues();
		values.put(COL_ID_Boutique, id_dex);
		values.put(COL_Nom_Boutique, nom);
		values.put(COL_Prix_Boutique, prix);
		values.put(COL_Prix_Boutique_OL, prix_OL);
		values.put(COL_correspondance_Boutique, corres);
		values.put(COL_Desc_Boutique, descr);

		return bdd.insert(LaTABLE_Boutique, null, values);
	}
	
	/**
	 * Returns the shop row with the smallest ID above the given one, or null. Passing back the
	 * returned ID walks the table in ID order: with IDs 1, 2 and 5, ID 1 gives 2 and ID 5 gives
	 * null.
	 */
	public Monstre getBoutiqueSuivant(int ID){

		Cursor c =
				bdd.query(LaTABLE_Boutique,
						new String[] { COL_ID_Boutique, COL_Nom_Boutique, COL_Prix_Boutique, COL_Desc_Boutique, COL_Prix_Boutique_OL,COL_correspondance_Boutique},
						COL_ID_Boutique+" > ?", new String[] { Integer.toString(ID)}, null, null,
						COL_ID_Boutique);
		
		return cursorBoutiqueTomonstre(c);
	}

	/**
	 * Same mapping as getBoutiqueSuivant, but it matches one exact ID.
	 */
	public Monstre getBoutique(int ID){

		Cursor c =
				bdd.query(LaTABLE_Boutique,
						new String[] { COL_ID_Boutique, COL_Nom_Boutique, COL_Prix_Boutique, COL_Desc_Boutique, COL_Prix_Boutique_OL,COL_correspondance_Boutique},
						COL_ID_Boutique+" = ?", new String[] { Integer.toString(ID)}, null, null,
						COL_ID_Boutique);
		
		return cursorBoutiqueTomonstre(c);
		
	}
	
	/**
	 * Columns go into Monstre setters: ID to Id, Prix to Index, Nom to UId, Description to
	 * Upgrade, Prix_OL to Genre and Correspondance to Lvl. Callers must read them back through the
	 * matching getters.
	 */
	private Monstre cursorBoutiqueTomonstre(Cursor c) {
		// An empty cursor is closed and yields null, so callers must check for null before using
		// the result.
		if (c.getCount() == 0)
		{
			c.close();
			return null;
		}

		c.moveToFirst();
		final Monstre monstre = new Monstre();
		
		monstre.setId(c.getInt(NUM_COL_ID_Boutique));
		monstre.setIndex(c.getInt(NUM_COL_Prix_Boutique));
		monstre.setUId(c.getString(NUM_COL_Nom_Boutique));
		
		monstre.setUpgrade(c.getString(NUM_COL_Desc_Boutique));
		 monstre.setGenre(c.getInt(NUM_COL_Prix_Boutique_OL));
		 
		 monstre.setLvl(c.getInt(NUM_COL_correspondance_Boutique));
		
		
		c.close();

		return monstre;
	}

	
	
	public int getQteBoutique() {
		int retour;
		int cnt;
		// One aggregate row always comes back, holding the number of shop rows.
		String query = "SELECT COUNT(*) AS max_id FROM Boutique";
        Cursor c = bdd.rawQuery(query, null);
        if (c.getCount() > 0)
        {
            c.moveToFirst();
            cnt = c.getInt(0);
            c.close();
            retour = cnt;
        }
        else
        {
            c.close();
            retour = 0;
        }
        return retour;
	}
	
	
	/////
	//
	//	On commence par l'inventaire
	//
	////
	
	private long insertInventaire(int ID,String Nom, int Qte, double heure, String md5) {
		final ContentValues values = new ContentValues();
		values.put(COL_ID_Inventaire, ID);
		values.put(COL_Nom_Inventaire, Nom);
		values.put(COL_Qte_Inventaire, Qte);
		values.put(COL_HEURE_Inventaire, heure);
		values.put(COL_UNIQUEID_Inventaire, md5);

		return bdd.insert(LaTABLE_Inventaire, null, values);
	}
	
	/**
	 * The values returned by insertInventaire are ignored, so a failed row leaves its slot
	 * missing, and GetInventaire then reports 0 for it.
	 */
	public void CreeInventaire(){
			
		final Date d = new Date();
		// Date.getTime gives milliseconds since the epoch, which is stored as a double in HEURE.
		final double heure_creation = d.getTime();
		String md5="";
		// Slot IDs are the Inv positions above. Initial stock is 1 Radar, 200 Phonnaie,
		// 2 Potion 1 and 5 Filet 1; every row shares the same creation time.
		insertInventaire(InvBadge,"Badge",0, heure_creation,md5); 
		insertInventaire(InvRadar,"Radar",1, heure_creation,md5); 
		insertInventaire(InvPhonnaie,"Phonnaie",200,heure_creation,md5);
		
		insertInventaire(InvSoin1,"Potion 1",2, heure_creation,md5);
		insertInventaire(InvSoin2,"Potion 2",0, heure_creation,md5);
		insertInventaire(InvSoin3,"Potion 3",0, heure_creation,md5);
		insertInventaire(InvSoin4,"Potion 4",0, heure_creation,md5);
		
		insertInventaire(InvFilet1,"Filet 1",5, heure_creation,md5);
		insertInventaire(InvFilet2,"Filet 2",0, heure_creation,md5);
		insertInventaire(InvXP,"XP"	,0	, heure_creation,md5);

		
	}
	
	/**
	 * Sets the quantity to Qte rather than adding to it, so a change must pass the old quantity
	 * plus the difference. HEURE is refreshed to the current time on every call.
	 */
	public void UpdateInventaire(int ID, int Qte){
		final ContentValues values = new ContentValues();
		values.put(COL_Qte_Inventaire, Qte);
		Date d = new Date();
		values.put(COL_HEURE_Inventaire, (double) d.getTime());
		final String ID2 = Integer.toString(ID);
		
		// A slot ID with no row updates nothing, and nothing is inserted.
		bdd.update(LaTABLE_Inventaire, values, COL_ID_Inventaire+" = ? ", new String[]{ID2});
		
	}
	
	public int GetInventaire(int ID){
		int retour;
		int qte;
		final String ID2 = Integer.toString(ID);
		String query = "SELECT "+COL_Qte_Inventaire+" FROM "+LaTABLE_Inventaire+" WHERE "+COL_ID_Inventaire+" = ?";
		
		Cursor c= bdd.rawQuery(query, new String[]{ID2});
		
		// A slot that does not exist reads as quantity 0, which looks the same as an empty slot.
		if (c.getCount() > 0)
		{
			c.moveToFirst();
			qte = c.getInt(0);
			c.close();
			retour = qte;
		}
		else
		{
			c.close();
			retour = 0;
		}

		return retour;	
	}
	
	/**
	 * Returns the next inventory row above ID, in ID order, or null after the last one. Starting
	 * below the lowest slot, for example at -1, walks CreeInventaire's IDs 0 to 9.
	 */
	public Monstre GetInventaireSuivant(int ID){

		Cursor c =
				bdd.query(LaTABLE_Inventaire,
						new String[] { COL_ID_Inventaire, COL_Nom_Inventaire, COL_Qte_Inventaire, COL_HEURE_Inventaire},
						COL_ID_Inventaire+" > ?", new String[] { Integer.toString(ID)}, null, null,
						COL_ID_Inventaire);
		
		return cursorInventaireTomonstre(c);
	}
	
	/**
	 * Columns go into Monstre setters: ID to Id, Qte to Index, Nom to UId and HEURE to Genre.
	 */
	private Monstre cursorInventaireTomonstre(Cursor c) {
		if (c.getCount() == 0)
		{
			c.close();
			return null;
		}

		c.moveToFirst();
		final Monstre monstre = new Monstre();
		
		monstre.setId(c.getInt(NUM_COL_ID_Inventaire));
		monstre.setIndex(c.getInt(NUM_COL_Qte_Inventaire));
		
		monstre.setUId(c.getString(NUM_COL_Nom_Inventaire));
		
		 monstre.setGenre(c.getInt(NUM_COL_HEURE_Inventaire));
		 
		 
		
		
		c.close();

		return monstre;
	}
	
	
	
	/////
	//
	//	 Arene 
	//
	////
	
	
	public long insertMonstreArene(Monstre monstre)
	{
		// The arena ID is left to SQLite. VIE starts from getPV_Base, whereas both update methods
		// write getPV.
		final ContentValues values = new ContentValues();
		values.put(COL_INDEXArene, monstre.getIndex());
		values.put(COL_GENREArene, monstre.getGenre());
		values.put(COL_LVLArene, monstre.getLvl());
		values.put(COL_HEURE_Arene, monstre.getHeure());
		values.put(COL_UNIQUEIDArene, monstre.getUId());
		values.put(COL_VIEArene, monstre.getPV_Base());

		return bdd.insert(TABLEArene, null, values);
	}

	
	public int updateMonstreArene(Monstre monstre)
	{

		// Matches the row by getId and also writes that ID back. HEURE is not written, so the
		// stored time stays the one from the insert.
		final ContentValues values = new ContentValues();
		values.put(COL_IDArene, monstre.getId());
		values.put(COL_INDEXArene, monstre.getIndex());
		values.put(COL_GENREArene, monstre.getGenre());
		values.put(COL_LVLArene, monstre.getLvl());
		values.put(COL_UNIQUEIDArene, monstre.getUId());
		values.put(COL_VIEArene, monstre.getPV());


		final String ID = Integer.toString(monstre.getId());
		return bdd.update(TABLEArene, values, COL_IDArene + " = ?",
				new String[] { ID });
		
	}
	
	public int updateMonstreAreneWithUID(Monstre monstre)
	{
		// Writes the same values as updateMonstreArene but matches on UNIQUEID; every row with
		// that UID is updated, and its ID column is overwritten with getId.
		final ContentValues values = new ContentValues();
		values.put(COL_IDArene, monstre.getId());
		values.put(COL_INDEXArene, monstre.getIndex());
		values.put(COL_GENREArene, monstre.getGenre());
		values.put(COL_LVLArene, monstre.getLvl());
		values.put(COL_UNIQUEIDArene, monstre.getUId());
		values.put(COL_VIEArene, monstre.getPV());

		final String ID = monstre.getUId();
		
		return bdd.update(TABLEArene, values, COL_UNIQUEIDArene + " = ?",
				new String[] { ID });
	}
	
	public Monstre getMonstreArene(int ID)
	{
		
		// The INNER JOIN drops arena rows whose NUMDEX has no Dex row, so such a monster reads as
		// null.
		final Cursor c = bdd.rawQuery("SELECT a.ID,NUMDEX, GENRE, LVL, HEURE ,UNIQUEID, VIE,Force,Defense,Vitesse,Special,Taille,Poids,PV FROM "+TABLEArene+" A INNER JOIN "+ TABLE_DEX+" b ON a.NUMDEX=b.ID WHERE a.ID=?",new String[] { String.valueOf(ID) });
		return cursorCeintureTomonstreA(c);
	}
	
	public Monstre getMonstreAreneWithUID(String uniqueID)
	{
		
		final Cursor c = bdd.rawQuery("SELECT a.ID,NUMDEX, GENRE, LVL, HEURE ,UNIQUEID, VIE,Force,Defense,Vitesse,Special,Taille,Poids,PV FROM "+TABLEArene+" A INNER JOIN "+ TABLE_DEX+" b ON a.NUMDEX=b.ID WHERE a.UNIQUEID=?",new String[] { String.valueOf(uniqueID) });
		return cursorCeintureTomonstreA(c);
	}
	
	public int sizeArene() {

		// Counts rows by loading every arena ID into a cursor and taking its size.
		final Cursor cur = bdd.query(TABLEArene, new String[] { "ID" }, null, null,
				null, null, null);

		final int nbre = cur.getCount();
		cur.close();
		return nbre;
	}
	
	
	
	public int removeMonstreArene()
	{
		// Clears the counter SQLite keeps for AUTOINCREMENT keys of Arene before emptying the
		// table, so arena IDs inserted afterwards start from 1 again; the return is the number of
		// Arene rows deleted.
		bdd.execSQL("delete from sqlite_sequence where name='Arene'; ");
		return bdd.delete(TABLEArene, null, null);

	}
		
	public Monstre getMonstreAreneSuivant(){
		// Takes no ID and returns the arena monster with the lowest ID whose VIE is above 0, or
		// null once none is left above 0. Repeated calls after updateMonstreArene therefore step
		// through the survivors.
		final Cursor c = bdd.rawQuery("SELECT a.ID,NUMDEX, GENRE, LVL, HEURE ,"+
					"UNIQUEID, VIE,Force,Defense,Vitesse,"+
						"Special,Taille,Poids,PV FROM "+
							TABLEArene+" A INNER JOIN "+ 
		TABLE_DEX+" b ON a.NUMDEX=b.ID WHERE a.VIE>0 order by a.id",null);
		return cursorCeintureTomonstreA(c);
	}
	
	/**
	 * Column 6 (VIE) is selected, but PV and PV_Base both take the Dex PV at 13 and XP is set to
	 * 0; HEURE at 4 is not copied.
	 */
	private Monstre cursorCeintureTomonstreA(Cursor c) {
		if (c.getCount() == 0)
		{
			c.close();
			return null;
		}

		c.moveToFirst();
		final Monstre monstre = new Monstre();
		
		monstre.setId(c.getInt(NUM_COL_IDArene));
		monstre.setIndex(c.getInt(NUM_COL_INDEXArene));
		monstre.setGenre(c.getInt(NUM_COL_GENREArene));
		monstre.setLvl(c.getInt(NUM_COL_LVLArene));
		
		monstre.setUId(c.getString(NUM_COL_UNIQUEIDArene));
		monstre.setPV_Base(c.getInt(13));
		
		// Stats at 7 to 12 come from the Dex row joined on NUMDEX.
		monstre.setFOR(c.getInt(7));
		monstre.setDEF(c.getInt(8));
		monstre.setVIT(c.getInt(9));
		monstre.setSPE(c.getInt(10));
		monstre.setTaille(c.getInt(11));
		monstre.setPoids(c.getInt(12));
		
		monstre.setPV(c.getInt(13));
		
		monstre.setXP(0);

		

		
		
		c.close();

		return monstre;
	}
	
	
	
	/////
	//
	//	CEINTURE 
	//
	////

	public int updateJoueur() {

		// Sets the player level to the average belt level. AVG yields a real number and getInt
		// keeps its integer part, so levels 3 and 4 give 3.5, which is stored as 3. The update has
		// no WHERE clause, so every Joueur row changes, and the return is the number of rows
		// updated.
		final ContentValues values = new ContentValues();
		int retour;
		int lvl;
		final String query = "SELECT AVG(" + COL_LVL_CEINTURE + ") AS max_lvl FROM "
				+ TABLE_CEINTURE;
		final Cursor c = bdd.rawQuery(query, null);

		// An aggregate without GROUP BY returns one row even when the belt is empty; AVG is then
		// NULL.
		if (c.getCount() > 0) {
			c.moveToFirst();
			lvl = c.getInt(0);
			c.close();
			values.put(COL_LVL_JOUEUR, lvl);

			retour = bdd.update(TABLE_JOUEUR, values, null, null);

		} else {
			c.close();
			retour = 0;
		}

		return retour;
	}
	
	public int getJoueurLvlMax() {
		int retour;
		int lvl;
		// MAX over an empty Ceinture is NULL, but one row still comes back.
		final String query = "SELECT MAX(" + COL_LVL_CEINTURE + ") AS max_lvl FROM "
				+ TABLE_CEINTURE;
		final Cursor c = bdd.rawQuery(query, null);

		if (c.getCount() > 0) {
			c.moveToFirst();
			lvl = c.getInt(0);
			c.close();
			retour = lvl;
			

		} else {
			c.close();
			retour = 0;
		}

		return retour;
	}
	
	public void creeJoueur(String IMEI2){
		final ContentValues values = new ContentValues();
		// An empty IMEI2 is stored as the text "vide"; a null one is put as null, because
		// "".equals(null) is false. New players start at level 1 with 0 XP.
		if (!"".equals(IMEI2))
			values.put(COL_IMEI_JOUEUR, IMEI2);
		else values.put(COL_IMEI_JOUEUR, "vide");
		values.put(COL_LVL_JOUEUR, 1);
		values.put(COL_XP_JOUEUR, 0);

		bdd.insert(TABLE_JOUEUR, null, values);
	}
	
	public int getJoueurLvl(String IMEI2) {
		// Reads the first Joueur row. When the table is empty, it creates a player and returns the
		// default 1, which is the level creeJoueur writes.
		int nbre = 1;
		final Cursor c =
		bdd.query(TABLE_JOUEUR,
		new String[] { COL_IMEI_JOUEUR, COL_LVL_JOUEUR,
		COL_XP_JOUEUR }, null, null,
		null, null, null);
		if (c.getCount() > 0){
		c.moveToFirst();
		nbre=c.getInt(NUM_COL_LVL_JOUEUR);}
		else{
		creeJoueur(IMEI2);
		}
		c.close();
		return nbre;
		}
	
	public int getJoueurBadgeArene() {
		int nbre = 0;
		return nbre;
	}
	
	public int getJoueurXP() {
		// Unlike getJoueurLvl, an empty Joueur table gives 0 here, and no player is created.
		int nbre = 0;
		final Cursor c =
		bdd.query(TABLE_JOUEUR,
		new String[] { COL_IMEI_JOUEUR, COL_LVL_JOUEUR,
		COL_XP_JOUEUR }, null, null,
		null, null, null);
		if (c.getCount() > 0){
		c.moveToFirst();
		nbre=c.getInt(NUM_COL_XP_JOUEUR);}
		c.close();
		return nbre;
		}
	
	public double getJoueurIMEI() {
		double nbre = 19820628;
		return nbre;
		}
	
	public int getJoueurID() {
		int retour;
		int id;
		// Reads IDINTERNET of the first Joueur row, or gives 0 when there is no player.
		final String query = "SELECT IDINTERNET FROM "
				+ TABLE_JOUEUR;
		final Cursor c = bdd.rawQuery(query, null);

		if (c.getCount() > 0) {
			c.moveToFirst();
			id = c.getInt(0);
			c.close();
			retour = id;
			

		} else {
			c.close();
			retour = 0;
		}

		return retour;
	}
	
	public void setJoueurID(int id) {
		final ContentValues values = new ContentValues();
		values.put("IDINTERNET", id);
		
		// There is no WHERE clause, so every Joueur row gets this ID.
		bdd.update(TABLE_JOUEUR, values, null, null);
	}
	
	
	///
	//Dex
	///
	
	public long insertMonstreDex(int id_dex,String descr,int elmt, int vu, String nom, String upgrade, String Prerequis, int PV, int Force, int Defense, int Vitesse, int Special, int Taille,int Poids)
	{
		// The Dex ID is given by the caller; NUMDEX in Ceinture, Arene and GPSTempo joins on this
		// same ID.
		final ContentValues values = new ContentValues();
		values.put(COL_ID_DEX, id_dex);
		values.put(COL_DESC_DEX, descr);
		values.put(COL_ELMT_DEX, elmt);
		values.put(COL_VU_DEX, vu);
		values.put(COL_NOM_DEX, nom);
		values.put(COL_UPGRADE_DEX, upgrade);
		values.put(COL_PREREQUIS_DEX, Prerequis);
		values.put(COL_PV_DEX, PV);
		values.put(COL_FOR_DEX, Force);
		values.put(COL_DEF_DEX, Defense);
		values.put(COL_VIT_DEX, Vitesse);
		values.put(COL_SPE_DEX, Special);
		values.put(COL_TAILLE_DEX, Taille);
		values.put(COL_POIDS_DEX, Poids);

		return bdd.insert(TABLE_DEX, null, values);
		
	}

	
	public int updateMonstreDexNom(int id_dex, String nom)
	{
		final ContentValues values = new ContentValues();
		values.put(COL_NOM_DEX, nom);

		final String ID = Integer.toString(id_dex);
		return bdd.update(TABLE_DEX, values, COL_ID_DEX + " = ?",
				new String[] { ID });
	}
	
	public int updateMonstreDexVu(int id_dex)
	{
		final ContentValues values = new ContentValues();
		// Vu becomes 1 here, while updateMonstreDexCapture writes 2. Both return the number of
		// rows changed, which is 0 for an unknown ID.
		values.put(COL_VU_DEX, 1);

		final String ID = Integer.toString(id_dex);
		return bdd.update(TABLE_DEX, values, COL_ID_DEX + " = ?",
				new String[] { ID });
	}
	
	public int updateMonstreDexCapture(int id_dex)
	{
		final ContentValues values = new ContentValues();
		values.put(COL_VU_DEX, 2);

		final String ID = Integer.toString(id_dex);
		return bdd.update(TABLE_DEX, values, COL_ID_DEX + " = ?",
				new String[] { ID });
	}
	
	
	/**
	 * Returns the next Dex entry above ID in ID order, or null after the last one; ID 100 gets no
	 * special handling here, unlike in getMonstreDex.
	 */
	public Monstre getMonstreDexSuivant(int ID){

		Cursor c =
				bdd.query(TABLE_DEX,
						new String[] { COL_ID_DEX, COL_DESC_DEX, COL_VU_DEX, COL_ELMT_DEX, COL_NOM_DEX, COL_UPGRADE_DEX,COL_PREREQUIS_DEX,COL_PV_DEX,COL_FOR_DEX,COL_DEF_DEX,COL_VIT_DEX,COL_SPE_DEX,COL_TAILLE_DEX,COL_POIDS_DEX},
						COL_ID_DEX+" > ?", new String[] { Integer.toString(ID)}, null, null,
						COL_ID_DEX);
		
		return cursorDexTomonstre(c);
	}
	
	public Monstre getMonstreDex(int ID){
		Cursor c;
		Monstre monstre;
		// ID 100 never reads the table: it gets a Monstre built here with fixed stats, so a Dex
		// row 100, if present, is not used.
		if (ID!=100){
			 c =
					bdd.query(TABLE_DEX,
							new String[] { COL_ID_DEX, COL_DESC_DEX, COL_VU_DEX, COL_ELMT_DEX, COL_NOM_DEX, COL_UPGRADE_DEX,COL_PREREQUIS_DEX,COL_PV_DEX,COL_FOR_DEX,COL_DEF_DEX,COL_VIT_DEX,COL_SPE_DEX,COL_TAILLE_DEX,COL_POIDS_DEX },
							COL_ID_DEX+" = ?", new String[] { Integer.toString(ID)}, null, null,
							COL_ID_DEX);
						
			monstre = cursorDexTomonstre(c);
		}
		else{
			monstre = new Monstre();
			monstre.setId(0);
			monstre.setIndex(100);
			monstre.setGenre(1);
			monstre.setUpgrade("");
			monstre.setFOR(100);
			monstre.setNom("Dragon bleu aux yeux blancs");
			monstre.setDEF(100);
			monstre.setSPE(100);
			monstre.setVIT(100);
			monstre.setPV(100);
			monstre.setPV_Base(100);
			monstre.setPrerequis("");
			monstre.setTaille(4500);
			monstre.setPoids(3200);
		}
		return(monstre);
	}
	
	/**
	 * Columns go into Monstre setters: Id takes the Vu value, Index the Dex ID, Genre the Elmt
	 * value and UId the Descr text; PV and PV_Base both get the Dex PV.
	 */
	private Monstre cursorDexTomonstre(Cursor c) {
		if (c.getCount() == 0)
		{
			c.close();
			return null;
		}

		c.moveToFirst();
		final Monstre monstre = new Monstre();
		
		monstre.setId(c.getInt(NUM_COL_VU_DEX));
		monstre.setIndex(c.getInt(NUM_COL_ID_DEX));
		
		monstre.setGenre(c.getInt(NUM_COL_ELMT_DEX));
		
		monstre.setUId(c.getString(NUM_COL_DESC_DEX));
		
		monstre.setUpgrade(c.getString(NUM_COL_UPGRADE_DEX));
		monstre.setFOR(c.getInt(NUM_COL_FOR_DEX));
		monstre.setNom(c.getString(NUM_COL_NOM_DEX));
		monstre.setDEF(c.getInt(NUM_COL_DEF_DEX));
		monstre.setSPE(c.getInt(NUM_COL_SPE_DEX));
		monstre.setVIT(c.getInt(NUM_COL_VIT_DEX));
		monstre.setPV(c.getInt(NUM_COL_PV_DEX));
		monstre.setPV_Base(c.getInt(NUM_COL_PV_DEX));
		monstre.setPrerequis(c.getString(NUM_COL_PREREQUIS_DEX));
		monstre.setTaille(c.getInt(NUM_COL_TAILLE_DEX));
		monstre.setPoids(c.getInt(NUM_COL_POIDS_DEX));
		
		c.close();

		return monstre;
	}

	public int getQteDex() {
		int retour;
		int cnt;
		// One aggregate row always comes back with the number of Dex entries.
		String query = "SELECT COUNT(*) AS max_id FROM Dex";
        Cursor c = bdd.rawQuery(query, null);
        if (c.getCount() > 0)
        {
            c.moveToFirst();
            cnt = c.getInt(0);
            c.close();
            retour = cnt;
        }
        else
        {
            c.close();
            retour = 0;
        }
        return retour;
	}
	
	
	///
	//Ceinture
	///
	
		
	public long insertMonstreCeinture(Monstre monstre)
	{
		// The belt ID comes from getId, not from SQLite. VIE starts at getPVMax, and no EV column
		// is written here.
		final ContentValues values = new ContentValues();
		values.put(COL_ID_CEINTURE, monstre.getId());
		values.put(COL_INDEX_CEINTURE, monstre.getIndex());
		values.put(COL_GENRE_CEINTURE, monstre.getGenre());
		values.put(COL_LVL_CEINTURE, monstre.getLvl());
		values.put(COL_UNIQUEID_CEINTURE, monstre.getUId());
		values.put(COL_VIE_CEINTURE, monstre.getPVMax());
		// XP starts at 10*(lvl-1)^2: level 5 gives 4*4*10 = 160, and level 1 gives 0.
		values.put(COL_XP_CEINTURE, (monstre.getLvl()-1)*(monstre.getLvl()-1)*10);
		values.put(COL_OBJET_CEINTURE, monstre.getOBJET());
		values.put(COL_IV_FOR, monstre.getIV_FOR());
		values.put(COL_IV_DEF, monstre.getIV_DEF());
		values.put(COL_IV_VIT, monstre.getIV_VIT());
		values.put(COL_IV_SPE, monstre.getIV_SPE());
		values.put(COL_IV_PV, monstre.getIV_PV());
		
		values.put(COL_PP1, monstre.getPP1());
		values.put(COL_PP2, monstre.getPP2());
		values.put(COL_PP3, monstre.getPP3());
		values.put(COL_PP4, monstre.getPP4());
		
		values.put(COL_ATK1_N, monstre.getATK1());
		values.put(COL_ATK2_N, monstre.getATK2());
		values.put(COL_ATK3_N, monstre.getATK3());
		values.put(COL_ATK4_N, monstre.getATK4());

		return bdd.insert(TABLE_CEINTURE, null, values);
	}

	
	public int updateMonstreCeinture(Monstre monstre)
	{
		// Matches by getId and rewrites every column except IV_PV, including the EV values that
		// insertMonstreCeinture leaves unset.
		final ContentValues values = new ContentValues();
		values.put(COL_ID_CEINTURE, monstre.getId());
		values.put(COL_INDEX_CEINTURE, monstre.getIndex());
		values.put(COL_GENRE_CEINTURE, monstre.getGenre());
		values.put(COL_LVL_CEINTURE, monstre.getLvl());
		values.put(COL_UNIQUEID_CEINTURE, monstre.getUId());
		values.put(COL_VIE_CEINTURE, monstre.getPV());
		values.put(COL_XP_CEINTURE, monstre.getXP());
		values.put(COL_OBJET_CEINTURE, monstre.getOBJET());
		
		values.put(COL_IV_FOR, monstre.getIV_FOR());
		values.put(COL_IV_DEF, monstre.getIV_DEF());
		values.put(COL_IV_VIT, monstre.getIV_VIT());
		values.put(COL_IV_SPE, monstre.getIV_SPE());
		
		values.put(COL_EV_FOR, monstre.getEV_FOR());
		values.put(COL_EV_DEF, monstre.getEV_DEF());
		values.put(COL_EV_VIT, monstre.getEV_VIT());
		values.put(COL_EV_SPE, monstre.getEV_SPE());
		values.put(COL_EV_PV, monstre.getEV_PV());
		
		values.put(COL_PP1, monstre.getPP1());
		values.put(COL_PP2, monstre.getPP2());
		values.put(COL_PP3, monstre.getPP3());
		values.put(COL_PP4, monstre.getPP4());
		
		values.put(COL_ATK1_N, monstre.getATK1());
		values.put(COL_ATK2_N, monstre.getATK2());
		values.put(COL_ATK3_N, monstre.getATK3());
		values.put(COL_ATK4_N, monstre.getATK4());

		final String ID = Integer.toString(monstre.getId());
		return bdd.update(TABLE_CEINTURE, values, COL_ID_CEINTURE + " = ?",
				new String[] { ID });
	}
	
	public int updateMonstreCeintureWithUID(Monstre monstre)
	{
		// Matches on UNIQUEID, so that column is not among the values written; every row with that
		// UID is updated, and IV_PV is left as it is.
		final ContentValues values = new ContentValues();
		values.put(COL_ID_CEINTURE, monstre.getId());
		values.put(COL_INDEX_CEINTURE, monstre.getIndex());
		values.put(COL_GENRE_CEINTURE, monstre.getGenre());
		values.put(COL_LVL_CEINTURE, monstre.getLvl());
		values.put(COL_VIE_CEINTURE, monstre.getPV());
		values.put(COL_XP_CEINTURE, monstre.getXP());
		values.put(COL_OBJET_CEINTURE, monstre.getOBJET());
		
		values.put(COL_IV_FOR, monstre.getIV_FOR());
		values.put(COL_IV_DEF, monstre.getIV_DEF());
		values.put(COL_IV_VIT, monstre.getIV_VIT());
		values.put(COL_IV_SPE, monstre.getIV_SPE());
		
		values.put(COL_EV_FOR, monstre.getEV_FOR());
		values.put(COL_EV_DEF, monstre.getEV_DEF());
		values.put(COL_EV_VIT, monstre.getEV_VIT());
		values.put(COL_EV_SPE, monstre.getEV_SPE());
		values.put(COL_EV_PV, monstre.getEV_PV());
		
		values.put(COL_PP1, monstre.getPP1());
		values.put(COL_PP2, monstre.getPP2());
		values.put(COL_PP3, monstre.getPP3());
		values.put(COL_PP4, monstre.getPP4());
		
		values.put(COL_ATK1_N, monstre.getATK1());
		values.put(COL_ATK2_N, monstre.getATK2());
		values.put(COL_ATK3_N, monstre.getATK3());
		values.put(COL_ATK4_N, monstre.getATK4());

		final String ID = monstre.getUId();
		
		return bdd.update(TABLE_CEINTURE, values, COL_UNIQUEID_CEINTURE + " = ?",
				new String[] { ID });
	}
	
	
	public Monstre getMonstreCeinture(int ID)
	{
		
		// The LEFT JOIN keeps belt rows whose NUMDEX has no Dex row, and their Dex columns come
		// back NULL; cursorCeintureTomonstre sets PV_Base to 100 for NUMDEX 100.
		final Cursor c = bdd.rawQuery("SELECT a.ID,NUMDEX, GENRE, "+
				"LVL ,UNIQUEID, VIE,XP,OBJETS,IV_FOR,IV_DEF,IV_VIT,"+
				"IV_SPE,IV_PV,EV_FOR,EV_DEF,EV_VIT,EV_SPE,EV_PV,"+
				"Force,Defense,Vitesse,Special,Taille,Poids,PP1,PP2,PP3,PP4,PV,"+
				"ATK1,ATK2,ATK3,ATK4,prerequis,upgrade,nom FROM "+TABLE_CEINTURE+" A left JOIN "+TABLE_DEX+" b ON a.NUMDEX=b.ID"+
			" WHERE a.ID=? order by a.ID asc",new String[] { String.valueOf(ID) });
		return cursorCeintureTomonstre(c);
	}
	
	public Monstre getMonstreCeintureWithUID(String uniqueID)
	{
		
		final Cursor c = bdd.rawQuery("SELECT a.ID,NUMDEX, GENRE, "+
				"LVL ,UNIQUEID, VIE,XP,OBJETS,IV_FOR,IV_DEF,IV_VIT,"+
				"IV_SPE,IV_PV,EV_FOR,EV_DEF,EV_VIT,EV_SPE,EV_PV,"+
				"Force,Defense,Vitesse,Special,Taille,Poids,PP1,PP2,PP3,PP4,PV,"+
				"ATK1,ATK2,ATK3,ATK4,prerequis,upgrade,nom FROM "+TABLE_CEINTURE+" A left JOIN "+TABLE_DEX+" b ON a.NUMDEX=b.ID"+
			" WHERE a.UNIQUEID=?",new String[] { String.valueOf(uniqueID) });
		return cursorCeintureTomonstre(c);
	}
	
	
	
	public int sizeCeinture() {

		// Counts belt rows by loading every ID into a cursor.
		final Cursor cur = bdd.query(TABLE_CEINTURE, new String[] { COL_ID_CEINTURE }, null, null,
				null, null, null);

		final int nbre = cur.getCount();
		cur.close();
		return nbre;
	}
	
	
	
	
	
	public int removeMonstreCeinture(Monstre mobCeinture)
	{
		final String Uid = mobCeinture.getUId();
		// Deletes by UNIQUEID, so every belt row sharing that UID goes; String.valueOf turns a
		// null UID into the text "null".
		return bdd.delete(TABLE_CEINTURE, COL_UNIQUEID_CEINTURE + " = ?", new String[] { String.valueOf(Uid) });
	}
	
	public Monstre getMonstreCeintureSuivant(int ID){
		
		// Returns the next belt monster with an ID strictly above the argument, whatever its VIE,
		// or null after the last one.
		final Cursor c = bdd.rawQuery("SELECT a.ID,NUMDEX, GENRE, "+
			"LVL ,UNIQUEID, VIE,XP,OBJETS,IV_FOR,IV_DEF,IV_VIT,"+
			"IV_SPE,IV_PV,EV_FOR,EV_DEF,EV_VIT,EV_SPE,EV_PV,"+
			"Force,Defense,Vitesse,Special,Taille,Poids,PP1,PP2,PP3,PP4,PV,"+
			"ATK1,ATK2,ATK3,ATK4,prerequis,upgrade,nom FROM "+TABLE_CEINTURE+" A left JOIN "+TABLE_DEX+" b ON a.NUMDEX=b.ID"+
					" WHERE a.ID>? order by a.ID asc",new String[] { String.valueOf(ID) });

		return cursorCeintureTomonstre(c);
	}
	
	public Monstre getMonstreCeintureVivant(int ID){
		// Uses >=, so the given ID itself is returned if its VIE is above 0; otherwise it gives
		// the next living monster above it, or null.
		final Cursor c = bdd.rawQuery("SELECT a.ID,NUMDEX, GENRE, LVL ,UNIQUEID, "+
				"VIE,XP,OBJETS,IV_FOR,IV_DEF,IV_VIT,IV_SPE,IV_PV,"+
	"EV_FOR,EV_DEF,EV_VIT,EV_SPE,EV_PV,Force,Defense,Vitesse,Special,"+
	"Taille,Poids,PP1,PP2,PP3,PP4,PV,ATK1,"+
	"ATK2,ATK3,ATK4,prerequis,upgrade,nom FROM "+
	TABLE_CEINTURE+" A LEFT JOIN "+TABLE_DEX+" b ON a.NUMDEX=b.ID WHERE a.ID>=? and VIE>0 order by a.ID asc",
			new String[] { String.valueOf(ID) });

		return cursorCeintureTomonstre(c);
	}
	
	public Monstre getMonstreCeintureXX(){
		// Returns the first belt monster by ID regardless of VIE, or null when the belt is empty.
		final Cursor c = bdd.rawQuery("SELECT a.ID,NUMDEX, GENRE, "+
			"LVL ,UNIQUEID, VIE,XP,OBJETS,IV_FOR,IV_DEF,IV_VIT,"+
			"IV_SPE,IV_PV,EV_FOR,EV_DEF,EV_VIT,EV_SPE,EV_PV,"+
			"Force,Defense,Vitesse,Special,Taille,Poids,PP1,PP2,PP3,PP4,PV,"+
			"ATK1,ATK2,ATK3,ATK4,prerequis,upgrade,nom FROM "+TABLE_CEINTURE+" A left JOIN "+TABLE_DEX+" b ON a.NUMDEX=b.ID"+
					" order by a.ID asc",null);
		
		return cursorCeintureTomonstre(c);
	}

	private Monstre cursorCeintureTomonstre(Cursor c) {
		if (c.getCount() == 0)
		{
			c.close();
			return null;
		}

		c.moveToFirst();
		final Monstre monstre = new Monstre();
		//0	1	2	3	4
		//A.ID,NUMDEX,GENRE,LVL,UNIQUEID,
		//5	6	7	8	9
		//VIE,XP,OBJETS,IV_FOR,IV_DEF,
		//10	11	12	13	14
		//IV_VIT,IV_SPE,IV_PV,EV_FOR,EV_DEF,
		//15	16	17	18	19
		//EV_VIT,EV_SPE,EV_PV,Force,Defense,
		//20	21	22	23	24
		//Vitesse,Special,Taille,Poids,PP1
		//25	26	27	28	29
		//PP2,PP3,PP4,PV,ATK1,
		//30	31	32	33	34
		//ATK2,ATK3,ATK4,prerequis,upgrade,
		//35
		//nom
		
		monstre.setId(c.getInt(NUM_COL_ID_CEINTURE));
		monstre.setIndex(c.getInt(NUM_COL_INDEX_CEINTURE));
		monstre.setGenre(c.getInt(NUM_COL_GENRE_CEINTURE));
		monstre.setLvl(c.getInt(NUM_COL_LVL_CEINTURE));
		monstre.setUId(c.getString(NUM_COL_UNIQUEID_CEINTURE));
		monstre.setPV(c.getInt(NUM_COL_VIE_CEINTURE));
		// The Dex PV sits at 28. NUMDEX 100 overrides it with 100, which matches the fixed entry
		// that getMonstreDex returns for that ID.
		monstre.setPV_Base(c.getInt(28));
		if (c.getInt(NUM_COL_INDEX_CEINTURE)==100){
			monstre.setPV_Base(100);
		}
		monstre.setXP(c.getInt(NUM_COL_XP_CEINTURE));
		monstre.setOBJET(c.getString(NUM_COL_OBJET_CEINTURE));
		monstre.setIV_FOR(c.getInt(NUM_COL_IV_FOR));
		monstre.setIV_DEF(c.getInt(NUM_COL_IV_DEF));
		monstre.setIV_VIT(c.getInt(NUM_COL_IV_VIT));
		
		monstre.setIV_SPE(c.getInt(NUM_COL_IV_SPE));
		
		// From here the indices are literals that follow the column list in the comment above
		// rather than the NUM_COL constants; IV_PV at 12 is not read.
		monstre.setEV_FOR(c.getInt(13));
		monstre.setEV_DEF(c.getInt(14));
		monstre.setEV_VIT(c.getInt(15));
		monstre.setEV_SPE(c.getInt(16));
		monstre.setEV_PV(c.getInt(17));
		
		monstre.setFOR(c.getInt(18));
		monstre.setDEF(c.getInt(19));
		monstre.setVIT(c.getInt(20));
		monstre.setSPE(c.getInt(21));
		monstre.setTaille(c.getInt(22));
		monstre.setPoids(c.getInt(23));
		
		monstre.setPP1(c.getInt(24));
		monstre.setPP2(c.getInt(25));
		monstre.setPP3(c.getInt(26));
		monstre.setPP4(c.getInt(27));
		
		monstre.setATK1(c.getInt(29));
		monstre.setATK2(c.getInt(30));
		monstre.setATK3(c.getInt(31));
		monstre.setATK4(c.getInt(32));
		
		monstre.setPrerequis(c.getString(33));
		
		monstre.setUpgrade(c.getString(34));
		
		monstre.setNom(c.getString(35));
		
		c.close();

		return monstre;
	}

	


	
	///
	//ATTAQUES
	///
	
	public long insertAtk(Integer id,String nom,String descr, Integer pp_base, Integer puissance, Integer precision, String type, String classe, String effet)
	{
		final ContentValues values = new ContentValues();
		values.put(COL_ID_ATK, id);
		values.put(COL_NOM, nom);
		values.put(COL_DESCR, descr);
		
		values.put(COL_PP_BASE, pp_base);
		values.put(COL_PUISSANCE, puissance);
		values.put(COL_PRECISION, precision);
		
		values.put(COL_TYPE, type);
		values.put(COL_CLASSE, classe);
		values.put(COL_EFFET, effet);

		return bdd.insert(LaTABLE_ATK, null, values);
		
	}
	
	/**
	 * A missing ID does not give null. The returned Attaque keeps the requested ID with empty
	 * texts and zero numbers, so callers must test its fields rather than check for null.
	 */
	public Attaque getAtk(int atk1){
		
		final Cursor c =
				bdd.query(LaTABLE_ATK,
						new String[] {COL_NOM, COL_DESCR, COL_PP_BASE, COL_PUISSANCE, COL_PRECISION, COL_TYPE, COL_CLASSE, COL_EFFET },
						COL_ID_ATK+" = ?", new String[] { Integer.toString(atk1)}, null, null,
						"ID_ATK");
		final Attaque Atk= new Attaque();
		if (c.getCount() == 0)
		{
			Atk.setId(atk1);
			Atk.setNom("");
			Atk.setDescr("");
			Atk.setPP_Base(0);
			Atk.setPuissance(0);
			Atk.setPrecision(0);
			Atk.setType("");
			Atk.setClasse("");
			Atk.setEffet("");
			c.close();
			return Atk;
		}

		c.moveToFirst();
		
		
		
		Atk.setId(atk1);
		// Positions follow the projection, which leaves out ID_ATK; the ID comes from the argument
		// instead.
		Atk.setNom(c.getString(0));
		Atk.setDescr(c.getString(1));
		
		Atk.setPP_Base(c.getInt(2));
		Atk.setPuissance(c.getInt(3));
		Atk.setPrecision(c.getInt(4));
		
		Atk.setType(c.getString(5));
		Atk.setClasse(c.getString(6));
		Atk.setEffet(c.getString(7));
		
		c.close();

		return Atk;
		
		
	}
	
	
	public int getQteAttaque(){
		int retour;
		int cnt;
		// One aggregate row always comes back with the number of attacks.
		final String query = "SELECT COUNT(*) AS max_id FROM ATTAQUE";
        final Cursor c = bdd.rawQuery(query, null);
        if (c.getCount() > 0)
        {
            c.moveToFirst();
            cnt = c.getInt(0);
            c.close();
            retour = cnt;
        }
        else
        {
            c.close();
            retour = 0;
        }
        return retour;
		
	}
	
	
	public long insertMonstre(Monstre monstre){
		// The GPSTempo ID is left to SQLite. HEURE is later compared by CleanMonstreTropVieux
		// against a millisecond timestamp.
		final ContentValues values = new ContentValues();
		values.put(COL_INDEX, monstre.getIndex());
		values.put(COL_LAT, monstre.getLat());
		values.put(COL_LNG, monstre.getLng());
		values.put(COL_GENRE, monstre.getGenre());
		values.put(COL_LVL, monstre.getLvl());
		values.put(COL_HEURE, monstre.getHeure());
		values.put(COL_UNIQUEID, monstre.getUId());

		return bdd.insert(TABLE_GPS_TEMPO, null, values);
	}
	
	
	public int updateMonstre(double id, Monstre monstre)
	{
		final ContentValues values = new ContentValues();
		values.put(COL_INDEX, monstre.getIndex());
		values.put(COL_LAT, monstre.getLat());
		values.put(COL_LNG, monstre.getLng());
		values.put(COL_GENRE, monstre.getGenre());
		values.put(COL_LVL, monstre.getLvl());
		values.put(COL_HEURE, monstre.getHeure());
		values.put(COL_UNIQUEID, monstre.getUId());

		// The double is concatenated into the clause, so ID 5 gives "ID = 5.0", which SQLite
		// compares as numerically equal to 5.
		return bdd.update(TABLE_GPS_TEMPO, values, "ID = " + id,
				null);
	}

	
	
	public int removeMonstreWithUID(String Uid)
	{
		// Deletes every GPSTempo row with that UID and returns how many were removed.
		return bdd.delete(TABLE_GPS_TEMPO, "UNIQUEID = ?", new String[] { String.valueOf(Uid) });
	}

	
	public Monstre getMonstreWithUID(String uniqueID)
	{
		// The LEFT JOIN keeps positioned monsters that have no Dex row; their stats then come back
		// NULL.
		final Cursor c = bdd.rawQuery("SELECT a.ID,NUMDEX, LAT,LNG, GENRE, "+
				"LVL, HEURE ,UNIQUEID, PV,"+
				"Force,Defense,Vitesse,Special,Taille,Poids FROM "+
					TABLE_GPS_TEMPO+" A LEFT JOIN "+
TABLE_DEX+" b ON a.NUMDEX=b.ID"+
		" WHERE a.UNIQUEID=?",new String[] { String.valueOf(uniqueID) });
		return cursorTomonstre(c);
	}
	

	
	public Monstre getMonstreSuivant(int ID){
		// Returns the next positioned monster with an ID above the argument, in ID order, or null
		// after the last one.
		final Cursor c = bdd.rawQuery("SELECT a.ID,NUMDEX, LAT,LNG, "+
				"GENRE, LVL, HEURE ,UNIQUEID, PV,"+
				"Force,Defense,Vitesse,Special,"+
				"Taille,Poids FROM "+TABLE_GPS_TEMPO+
				" A LEFT JOIN "+TABLE_DEX+" b ON a.NUMDEX=b.ID"+
				" WHERE a.ID>? order by a.ID",new String[] { String.valueOf(ID) });

		
		return cursorTomonstre(c);
	}
	
	public boolean test_mob100_present (){
		int cnt;
		// Returns true when at least one GPSTempo row has NUMDEX 100.
		final String query = "SELECT COUNT(*) AS max_id FROM GPSTempo where numdex=100";
        final Cursor c = bdd.rawQuery(query, null);
        if (c.getCount() > 0)
        {
            c.moveToFirst();
            cnt = c.getInt(0);
            c.close();
            if (cnt>0){
            return(true);}
            else{
            	return(false);
            }
        }
        else
        {
            c.close();
            return(false);
        }
	}
	
	public int CleanMonstreTropVieux(){
		
		final Date d = new Date();
		// 1000*7200 ms is two hours, so rows whose HEURE is older than the current time minus two
		// hours are deleted.
		final long Heure_actuelle = d.getTime()-1000*7200;
		// BigDecimal prints the long as plain digits, whereas String.valueOf on a double of that
		// size would use exponent notation.
		final BigDecimal bigHeure_actuelle = new BigDecimal(Heure_actuelle); 
		return bdd.delete(TABLE_GPS_TEMPO, "HEURE<?", new String[] {bigHeure_actuelle.toString()});
	}
	
	public int Nettoyage_position(double LAT,double LNG){
		int nbre;
		int nbre2;
		final double Blat = LAT;
		final double Blng= LNG;
		// Margin of 0.002 degrees around (LAT, LNG), whatever their sign: with LAT 48.000 rows with
		// LAT above 48.002 or below 47.998 are deleted, and the same for longitude.
		final double mon500=0.002;
		String where = COL_LAT+" > ?";
		String where1 = COL_LNG+" > ?";
		
		String where2 = COL_LAT+" < ?";
		String where3 = COL_LNG+" < ?";
		if (Blat<0){//le monde renverse
			where=COL_LAT+" > ?";
			where2=COL_LAT+" < ?";
		}
		if (Blng<0){//le monde renverse
			where1=COL_LNG+" > ?";
			where3=COL_LNG+" < ?";
		}
	
			// Four separate deletes, one per side of the box. A row that lies outside on two sides
			// is removed by the first delete that matches it and is not counted again.
			nbre2 = bdd.delete(TABLE_GPS_TEMPO, where, new String[] {String.valueOf((Blat+mon500)) });
			nbre2 += bdd.delete(TABLE_GPS_TEMPO, where1, new String[] {String.valueOf((Blng+mon500)) });
			nbre2 += bdd.delete(TABLE_GPS_TEMPO, where2, new String[] {String.valueOf((Blat-mon500)) });
			nbre2 += bdd.delete(TABLE_GPS_TEMPO, where3, new String[] {String.valueOf((Blng-mon500)) });
		
		// Returns how many rows are left in GPSTempo, not the number of deleted rows collected in
		// nbre2.
		final Cursor c = bdd.query(TABLE_GPS_TEMPO, new String[] {
				COL_UNIQUEID }, null, 
				null, null, null, null);
		
		nbre = c.getCount();
		c.close();
		
		return nbre;
		
		
	}
	
	/**
	 * Lat, Lng and Heure are read as doubles. PV is set twice and PV_Base once, all from the Dex
	 * PV at 8.
	 */
	private Monstre cursorTomonstre(Cursor c) {
		if (c.getCount() == 0)
		{
			c.close();
			return null;
		}

		c.moveToFirst();
		final Monstre monstre = new Monstre();
		
		monstre.setId(c.getInt(NUM_COL_ID));
		monstre.setIndex(c.getInt(NUM_COL_INDEX));
		
		monstre.setLat(c.getDouble(NUM_COL_LAT));
		monstre.setLng(c.getDouble(NUM_COL_LNG));
		monstre.setGenre(c.getInt(NUM_COL_GENRE));
		monstre.setLvl(c.getInt(NUM_COL_LVL));
		monstre.setHeure(c.getDouble(NUM_COL_HEURE));
		monstre.setUId(c.getString(NUM_COL_UNIQUEID));
		monstre.setPV(c.getInt(8));
		monstre.setPV_Base(c.getInt(8));
		monstre.setFOR(c.getInt(9));
		monstre.setDEF(c.getInt(10));
		monstre.setVIT(c.getInt(11));
		monstre.setSPE(c.getInt(12));
		monstre.setTaille(c.getInt(13));
		monstre.setPoids(c.getInt(14));
		monstre.setPV(c.getInt(8));
		
		c.close();

		return monstre;
	}
	
	
	////////
	//
	//Messages du tutoriel
	//
	//////
	public String getMessage(String nom) {
		String blabla;
		
		
		try {
			
			// Only rows with vu 0 match, so a message already marked by setMessageVu reads as
			// null, the same as an unknown intitule.
			final Cursor c = bdd.rawQuery("SELECT blabla from tuto where intitule=? and vu=0",new String[] { nom });

			
			if (c.getCount() == 0)
			{
				c.close();
				blabla = null;
			}

			else{
			c.moveToFirst();
			
				blabla = c.getString(0);
			c.close();
			}
			
		}
		catch (Exception e) {
			
			// When the query throws, the fixed error text is returned in place of the message, so
			// a non-null result is not always a tutorial message.
			blabla ="erreur survenue";
			e.printStackTrace();
			
		}
		
		return blabla;
	}
	
	public int setMessageVu(String nom) {
		int update=0;
		try {
			
			ContentValues values = new ContentValues();
			// Sets vu to 1 on every tuto row with that intitule, after which getMessage returns
			// null for it. An exception is printed, and 0 is returned.
			values.put("vu", 1);
			
			update = bdd.update("tuto", values,
					"intitule" + " = ?", new String[] { String.valueOf(nom) });
			
		}
		catch (Exception e) {
			
			
			e.printStackTrace();
			
		}
		
		return update;
	}
	
	
	
	
	///////
	//
	//ON FINIT PAR le démarage
	//
	//////

	public MonstreBDD(Context context){
		//On créer la BDD et sa table
		maBaseSQLite = new MaBaseSQLite(context, NOM_BDD, null, VERSION_BDD);

	}

	public void destroy() {

		// Closes the helper; close() only closes the handle that open() fetched.
		maBaseSQLite.close();

	}

	/**
	 * Each call fetches the helper's writable database into bdd; before the first call, every
	 * query method throws NullPointerException.
	 */
	public void open(){
		//on ouvre la BDD en écriture
		bdd = maBaseSQLite.getWritableDatabase();

	}

	/**
	 * Closes only bdd, while the helper stays alive until destroy(); calling this before open()
	 * throws NullPointerException because bdd is still null.
	 */
	public void close(){
		//on ferme l'accès à la BDD
		bdd.close();
	}

	/**
	 * Returns the shared handle itself, which is null before open(); closing it ends access for
	 * every method here.
	 */
	public SQLiteDatabase getBDD(){
		return bdd;
	}

}
