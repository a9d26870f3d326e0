/*
 * Creates and migrates the game's local SQLite database through Android's SQLiteOpenHelper. For a
 * new database file the framework calls onCreate, which runs every CREATE TABLE string and seeds
 * Tuto with seven rows. For an older stored version it calls onUpgrade, which runs blocks chosen
 * by oldVersion in a fixed order. Both callbacks read tutorial text from string resources through
 * the Context kept by the constructor, so that Context must be the one passed in. Within this
 * class, the name constants appear in statements only as table names in onUpgrade's DROP calls,
 * and mod serves only the Ceinture rebuild.
 */
package com.renvelia.ghost;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Random;

public class MaBaseSQLite extends SQLiteOpenHelper {

	/**
	 * GPSTempo schema: an auto-increment ID plus seven NOT NULL columns, so an insert that omits
	 * any of them fails. An upgrade from below version 21 drops and recreates this table, so its
	 * rows do not survive that path.
	 */
	private static final String CREATE_BDD = "CREATE TABLE GPSTempo (ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
																	"NUMDEX FLOAT NOT NULL ," +
																	"LAT FLOAT NOT NULL ," +
																	"LNG FLOAT NOT NULL ," +
																	"GENRE TINYINT NOT NULL ," +
																	"LVL TINYINT NOT NULL ," +
																	"HEURE FLOAT NOT NULL ," +
																	"UNIQUEID VARCHAR(30) NOT NULL " +
																	");";
	/**
	 * Only Descr and Nom are NOT NULL here, and all other Dex columns accept null. An upgrade from
	 * below 21 rebuilds the table empty.
	 */
	private static final String CREATE_BDDDEX = "CREATE TABLE Dex (ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
																"Descr VARCHAR(250) NOT NULL ," +
																"Nom VARCHAR(250) NOT NULL ," +
																"Vu INTEGER ," +
																"Elmt INTEGER ," +
																"Upgrade VARCHAR(250) ," +
																"Prerequis VARCHAR(250) ," +
																"PV VARCHAR(250) ," + 
																"Force VARCHAR(250) ," +
																"Defense VARCHAR(250) ," +
																"Vitesse VARCHAR(250) ," +
																"Special VARCHAR(250) ," +
																"Taille VARCHAR(250) ," +
																"Poids VARCHAR(250) " +
																");";
	
	/**
	 * These names must match the CREATE strings above. SQLite compares column names without regard
	 * to case, so COL_NOM ("NOM") matches both ATTAQUE's NOM and Dex's Nom. Several constants
	 * share one value, such as the ID and LVL names.
	 */
	private static final String COL_ID = "ID";
	private static final String COL_NOM = "NOM";
	private static final String COL_PV_N = "PV";
	private static final String COL_FOR_N = "Force";
	private static final String COL_DEF_N = "Defense";
	private static final String COL_VIT_N = "Vitesse";
	private static final String COL_SPE_N = "Special";
	private static final String COL_INDEX = "NUMDEX";
	private static final String COL_LAT = "LAT";
	private static final String COL_LNG = "LNG";
	private static final String COL_GENRE = "GENRE";
	private static final String COL_LVL = "LVL";
	private static final String COL_HEURE = "HEURE";
	private static final String COL_IMEI_JOUEUR = "IMEI";
	private static final String COL_LVL_JOUEUR = "LVL";
	private static final String COL_XP_JOUEUR = "XP";
	private static final String COL_UNIQUEID = "UNIQUEID";
	/**
	 * Table names; LaTABLE and the Dex, Boutique, ATTAQUE, APPRENTISSAGE and Arene names are
	 * spliced into the DROP statements in onUpgrade.
	 */
	private static final String LaTABLE = "GPSTempo";
	private static final String LaTABLE_DEX = "Dex";
	private static final String LaTABLE_JOUEUR = "Joueur";
	private static final String LaTABLE_Arene = "Arene";
	private static final String LaTABLE_Inventaire = "Inventaire";
	
	private static final String COL_TAILLE = "Taille";
	private static final String COL_POIDS = "Poids";
	private static final String COL_DESC_DEX = "Descr";
	private static final String COL_NOM_DEX = "Nom";
	private static final String COL_VU_DEX = "Vu";
	private static final String COL_ELMT_DEX = "Elmt";
	private static final String COL_UPGRADE_DEX = "Upgrade";
	private static final String COL_PREREQUIS_DEX = "Prerequis";

	private static final String COL_TYPE = "TYPE";
	private static final String COL_ID_DEX = "ID";	
	
	/**
	 * Joueur has no key. IDINTERNET is declared here for new databases and added by ALTER in
	 * onUpgrade for version 27 or older, so both definitions have to stay the same.
	 */
	private static final String CREATE_BDDJOUEUR = "CREATE TABLE Joueur (IMEI VARCHAR(30) NOT NULL ," +
			"LVL INT NOT NULL ," +
			"XP INT NOT NULL , " + 
			" IDINTERNET int default 0 " + 
			");";
	
	/**
	 * Arene stores the same creature fields as GPSTempo but has VIE in place of LAT/LNG. It is
	 * dropped and recreated empty on upgrade from below 21.
	 */
	private static final String CREATE_BDD_Arene = "CREATE TABLE Arene (ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
	"NUMDEX FLOAT NOT NULL ," +
			"GENRE TINYINT NOT NULL ," +
			"LVL TINYINT NOT NULL ," +
			"HEURE FLOAT NOT NULL ," +
			"VIE INT NOT NULL ," +
			"UNIQUEID VARCHAR(30) NOT NULL " +
			");";
	/**
	 * In Ceinture, ID is a plain INTEGER rather than a key, so the rebuild in onUpgrade can copy
	 * old ID values across unchanged. New rows get IV defaults 1 to 5, EV and PP at 0, and ATK1=1,
	 * ATK2=2, ATK3=0, ATK4=0. The string must start with "CREATE TABLE " because onUpgrade derives
	 * the Tampon_ copy from it by text replacement.
	 */
	private static final String CREATE_BDDCEINTURE = "CREATE TABLE Ceinture (ID INTEGER ," +
			"NUMDEX FLOAT NOT NULL ," +
			"GENRE TINYINT NOT NULL ," +
			"LVL TINYINT NOT NULL ," +
			"UNIQUEID VARCHAR(30) NOT NULL ," +
			"VIE INT NOT NULL ," +
			"XP INT NOT NULL ," +
			"OBJETS VARCHAR(100) NOT NULL DEFAULT \"AUCUN\" " +
			",IV_FOR INT NOT NULL DEFAULT 1" +
			",IV_DEF INT NOT NULL DEFAULT 2" +
			",IV_VIT INT NOT NULL DEFAULT 3" +
			",IV_SPE INT NOT NULL DEFAULT 4" +
			",IV_PV INT NOT NULL DEFAULT 5" +
			",EV_FOR INT DEFAULT 0 " +
			",EV_DEF INT DEFAULT 0 " +
			",EV_VIT INT DEFAULT 0 " +
			",EV_SPE INT DEFAULT 0 " +
			",EV_PV INT DEFAULT 0 " +
			",PP1 INT DEFAULT 0" +
			",PP2 INT DEFAULT 0" +
			",PP3 INT DEFAULT 0" +
			",PP4 INT DEFAULT 0" +
			",ATK1 INT DEFAULT 1" +
			",ATK2 INT DEFAULT 2" +
			",ATK3 INT DEFAULT 0" +
			",ATK4 INT DEFAULT 0" +
			");";

	/**
	 * EV_ and IV_ names match the stat columns in Ceinture, one pair per stat plus the PV pair
	 * further down.
	 */
	private static final String COL_EV_FOR = "EV_FOR";
	private static final String COL_EV_DEF = "EV_DEF";
	private static final String COL_EV_VIT = "EV_VIT";
	private static final String COL_EV_SPE = "EV_SPE";
	private static final String COL_IV_FOR = "IV_FOR";
	private static final String COL_IV_DEF = "IV_DEF";
	private static final String COL_IV_VIT = "IV_VIT";
	private static final String COL_IV_SPE = "IV_SPE";
	private static final String COL_OBJET = "OBJETS";

	private static final String COL_ID_CEINTURE = "ID";
	private static final String COL_INDEX_CEINTURE = "NUMDEX";
	private static final String COL_GENRE_CEINTURE = "GENRE";
	private static final String COL_LVL_CEINTURE = "LVL";
	private static final String COL_UNIQUEID_CEINTURE = "UNIQUEID";
	private static final String COL_VIE_CEINTURE = "VIE";
	private static final String COL_XP_CEINTURE = "XP";
	private static final String LaTABLE_CEINTURE = "Ceinture";

	private static final String COL_EV_PV = "EV_PV";
	private static final String COL_IV_PV = "IV_PV";
	/**
	 * Matches the DESCRIPTION column of ATTAQUE.
	 */
	private static final String COL_DESCR = "DESCRIPTION";

	private static final String COL_ID_Arene = "ID";
	private static final String COL_INDEX_Arene = "NUMDEX";
	private static final String COL_GENRE_Arene = "GENRE";
	private static final String COL_LVL_Arene = "LVL";
	private static final String COL_UNIQUEID_Arene = "UNIQUEID";
	private static final String COL_VIE_Arene = "VIE";
	private static final String COL_HEURE_Arene = "HEURE";

	/**
	 * onUpgrade copies this table through a Tampon_ twin made by replacing "CREATE TABLE ", so the
	 * exact prefix and column names here must stay in step with the copy statements there.
	 */
	private static final String CREATE_BDD_Inventaire = "CREATE TABLE Inventaire (ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
																	"Nom VARCHAR(30) NOT NULL ,"+
																	"Qte INTEGER ,"+
																	"HEURE FLOAT NOT NULL ,"+
																	"UNIQUEID VARCHAR(30) NOT NULL " +
																	");";
	
	/*
	 *  ce sont des variable de tables "Inventaires"
	 */
	private static final String COL_Nom_Inventaire = "Nom";
	private static final String COL_Qte_Inventaire = "Qte";
	private static final String COL_HEURE_Inventaire = "HEURE";
	private static final String COL_UNIQUEID_Inventaire = "UNIQUEID";
	private static final String COL_ID_Inventaire = "ID";

	/*
	 *  relatif a la table "Boutique"
	 */
	private static final String CREATE_BDD_Boutique = "CREATE TABLE Boutique (ID INTEGER PRIMARY KEY AUTOINCREMENT ," +
																"Nom VARCHAR(30) NOT NULL ,"+
																"Prix INTEGER ,"+
																"Description VARCHAR(250)  NOT NULL ," +
																"Correspondance INTEGER  NOT NULL ," +
																"Prix_OL INTEGER "+
																");";

	/**
	 * Boutique column names. The table is dropped and recreated empty on upgrade from below 21, so
	 * its rows come from elsewhere.
	 */
	private static final String COL_Nom_Boutique = "Nom";
	private static final String COL_Prix_Boutique = "Prix";
	private static final String COL_Desc_Boutique = "Description";
	private static final String COL_ID_Boutique = "ID";
	private static final String LaTABLE_Boutique = "Boutique";
	private static final String COL_Prix_Boutique_OL = "Prix_OL";
	private static final String COL_correspondance_Boutique = "Correspondance";

	/*
	 * Relatif a la table ATTAQUE
	 */
	private static final String CREATE_BDD_ATK = "CREATE TABLE ATTAQUE ( ID_ATK INTEGER PRIMARY KEY AUTOINCREMENT ," +
			"NOM VARCHAR(250) NOT NULL ,"+
			"DESCRIPTION VARCHAR(250) NOT NULL ,"+
			"PP_BASE INTEGER ," +
			"PUISSANCE INTEGER ," +
			"PRECISION INTEGER ," +
			"TYPE VARCHAR(250) ," +
			"CLASSE VARCHAR(250) ," +
			"EFFET VARCHAR(250) " +
			");";
	
	/**
	 * ATTAQUE's key column is ID_ATK, not ID as in the other tables.
	 */
	private static final String COL_ID_ATK = "ID_ATK";
	private static final String COL_PP_BASE = "PP_BASE";
	private static final String COL_PUISSANCE = "PUISSANCE";
	private static final String COL_PRECISION = "PRECISION";
	private static final String COL_CLASSE = "CLASSE";
	private static final String COL_EFFET = "EFFET";
	
	private static final String LaTABLE_ATK = "ATTAQUE";

	/*
	 * relatif a la table APPRENTISSAGE
	 */
	private static final String COL_ATK_ID = "COL_ATK_ID";
	/**
	 * The APPRENTISSAGE columns are literally named COL_ATK_ID and COL_MOB_ID, so these constants
	 * hold the column names themselves.
	 */
	private static final String COL_MOB_ID = "COL_MOB_ID";
	private static final String LEVEL_APPRENTISSAGE = "LEVEL";
	private static final String LaTABLE_APPRENTISSAGE = "APPRENTISSAGE";	
	
	/**
	 * APPRENTISSAGE links an attack ID to a creature ID and a LEVEL. It declares no key or
	 * uniqueness, so the same triple can be stored more than once.
	 */
	private static final String CREATE_BDD_APPRENTISSAGE = "CREATE TABLE APPRENTISSAGE ( " +
			"COL_ATK_ID INTEGER ," +
			"COL_MOB_ID INTEGER ," +
			"LEVEL INTEGER " +
			");";
	/**
	 * Names of Ceinture's four attack slots and their matching PP counters.
	 */
	private static final String COL_PP1_N = "PP1";
	private static final String COL_PP2_N = "PP2";
	private static final String COL_PP3_N = "PP3";
	private static final String COL_PP4_N = "PP4";
	private static final String COL_ATK1_N = "ATK1";
	private static final String COL_ATK2_N = "ATK2";
	private static final String COL_ATK3_N = "ATK3";
	private static final String COL_ATK4_N = "ATK4";
	
	/**
	 * Tuto rows are told apart only by INTITULE, and no unique constraint exists. Each migration
	 * block therefore has to add a given INTITULE at most once to a database.
	 */
	private static final String CREATE_BDD_Tuto = "CREATE TABLE Tuto (INTITULE VARCHAR(30) NOT NULL ," +
			"VU TINYINT NOT NULL ," +
			"BLABLA VARCHAR(250) NOT NULL " +
			");";
	
	/**
	 * Kept so onCreate and onUpgrade can resolve the R.string tutorial texts.
	 */
	Context LeContext;
	
	/**
	 * The version argument is the number SQLiteOpenHelper compares with the stored one when it
	 * chooses between onCreate and onUpgrade.
	 */
	public MaBaseSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.LeContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//on creee la table à partir de la requete ecrite plus haut
		Log.d("MaBaseSQLite","CREATE_BDD ok");
		// Tuto must exist before the inserts below. The other tables do not reference each other,
		// so their relative order is free.
		db.execSQL(CREATE_BDD);
		db.execSQL(CREATE_BDDDEX);
		db.execSQL(CREATE_BDDCEINTURE);
		db.execSQL(CREATE_BDDJOUEUR);
		db.execSQL(CREATE_BDD_Arene);
		db.execSQL(CREATE_BDD_Inventaire);
		db.execSQL(CREATE_BDD_Boutique);
		db.execSQL(CREATE_BDD_ATK);
		db.execSQL(CREATE_BDD_APPRENTISSAGE);
		db.execSQL(CREATE_BDD_Tuto);
		// Each entry starts with VU at '0'. These are the same seven INTITULE values that
		// onUpgrade adds across versions 31 to 34, so fresh and migrated databases end with the
		// same set.
		db.execSQL("insert into Tuto (`INTITULE`, `VU`, `BLABLA`) VALUES ('demarrage', '0', \""+this.LeContext.getString(R.string.tuto_demarrage)+"\");");
		db.execSQL("insert into Tuto (`INTITULE`, `VU`, `BLABLA`) VALUES ('capture', '0', \""+this.LeContext.getString(R.string.tuto_capture)+"\");");
		db.execSQL("insert into Tuto (`INTITULE`, `VU`, `BLABLA`) VALUES ('ceinture_pleine', '0', \""+this.LeContext.getString(R.string.tuto_ceinture_pleine)+"\");");
		db.execSQL("insert into Tuto (`INTITULE`, `VU`, `BLABLA`) VALUES ('transfert', '0', \""+this.LeContext.getString(R.string.tuto_transfert)+"\");");
		db.execSQL("insert into Tuto (`INTITULE`, `VU`, `BLABLA`) VALUES ('pepite_offerte', '0', \""+this.LeContext.getString(R.string.tuto_pepite_offerte)+"\");");
		db.execSQL("insert into Tuto (`INTITULE`, `VU`, `BLABLA`) VALUES ('zone_tilleul', '0', \""+this.LeContext.getString(R.string.tuto_zone_tilleul)+"\");");
		db.execSQL("insert into Tuto (`INTITULE`, `VU`, `BLABLA`) VALUES ('pas_a_jour', '0', \""+this.LeContext.getString(R.string.tuto_pas_a_jour)+"\");");
	}

	/**
	 * Returns a remainder in 0..j-1 for positive j, even when i is negative: mod(-3, 2) gives -1
	 * from %, then adds 2 to return 1. A j of 0 throws ArithmeticException.
	 */
	private int mod(int i, int j)
	{
	    int result = i % j;
	    if (result < 0) {
	        result += j;
	    }
	    return result;
	}

	/**
	 * Each if is tested on its own, in order, and every block whose condition holds runs. The
	 * choice rests on oldVersion alone. For example, oldVersion 20 runs the four Tuto blocks, the
	 * IDINTERNET and ATK blocks, the rebuild below 21 and the Ceinture rebuild below 22.
	 * oldVersion 22 runs the Tuto and IDINTERNET blocks plus its own block. oldVersion 35 runs
	 * only the pas_a_jour reset.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases at 31 or older have no Tuto table, so it is created here with the first four
		// entries.
		if(oldVersion<=31)
		{
			db.execSQL(CREATE_BDD_Tuto);			
			db.execSQL("insert into Tuto (`INTITULE`, `VU`, `BLABLA`) VALUES ('demarrage', '0', \""+this.LeContext.getString(R.string.tuto_demarrage)+"\");");
			db.execSQL("insert into Tuto (`INTITULE`, `VU`, `BLABLA`) VALUES ('capture', '0', \""+this.LeContext.getString(R.string.tuto_capture)+"\");");
			db.execSQL("insert into Tuto (`INTITULE`, `VU`, `BLABLA`) VALUES ('ceinture_pleine', '0', \""+this.LeContext.getString(R.string.tuto_ceinture_pleine)+"\");");
			db.execSQL("insert into Tuto (`INTITULE`, `VU`, `BLABLA`) VALUES ('transfert', '0', \""+this.LeContext.getString(R.string.tuto_transfert)+"\");");
		}
		
		// These blocks add up. oldVersion 31 passes all four and gets seven rows, while oldVersion
		// 33 gets only zone_tilleul and pas_a_jour.
		if(oldVersion<=32)
		{
			db.execSQL("insert into Tuto (`INTITULE`, `VU`, `BLABLA`) VALUES ('pepite_offerte', '0', \""+this.LeContext.getString(R.string.tuto_pepite_offerte)+"\");");
		}
		if(oldVersion<=33)
		{
			db.execSQL("insert into Tuto (`INTITULE`, `VU`, `BLABLA`) VALUES ('zone_tilleul', '0', \""+this.LeContext.getString(R.string.tuto_zone_tilleul)+"\");");
		}
		if(oldVersion<=34)
		{
			db.execSQL("insert into Tuto (`INTITULE`, `VU`, `BLABLA`) VALUES ('pas_a_jour', '0', \""+this.LeContext.getString(R.string.tuto_pas_a_jour)+"\");");
		}

		// Above 34 the pas_a_jour row already exists. It is set back to unseen instead of inserted
		// again, so that tutorial shows after every such upgrade.
		if(oldVersion>34)
		{
			db.execSQL("update Tuto set `VU`=0 where `INTITULE`='pas_a_jour'");
		}
		
		// Joueur gets IDINTERNET from version 27 and older. Databases created later already have it
		// from CREATE_BDDJOUEUR.
		if(oldVersion<=27)
		{
			String ALTER_TBL = "ALTER TABLE Joueur ADD COLUMN IDINTERNET int default 0;"; 
			db.execSQL(ALTER_TBL);
		}

		// This runs before the oldVersion<22 rebuild. For those versions the ATK columns are added
		// to the old Ceinture and then discarded, because the rebuild copies only the seven base
		// columns and ATK1..ATK4 come from the new table's defaults (1, 2, 0, 0). Version 22 gets
		// them from its own block below.
		if(oldVersion<=26 && oldVersion!=22)
		{
			String ALTER_TBL = "ALTER TABLE Ceinture ADD COLUMN ATK1 int default 0;"; 
			db.execSQL(ALTER_TBL);
			ALTER_TBL = "ALTER TABLE Ceinture ADD COLUMN ATK2 int default 0;"; 
			db.execSQL(ALTER_TBL);
			ALTER_TBL = "ALTER TABLE Ceinture ADD COLUMN ATK3 int default 0;"; 
			db.execSQL(ALTER_TBL);
			ALTER_TBL = "ALTER TABLE Ceinture ADD COLUMN ATK4 int default 0;"; 
			db.execSQL(ALTER_TBL);
		}

		if(oldVersion<21)
		{
			// les tables de reference sont supprimees puis recreees
			db.execSQL("DROP TABLE IF EXISTS "+LaTABLE_DEX+";");
	        db.execSQL(CREATE_BDDDEX);
	        
			// Unlike the other drops this one has no IF EXISTS, so GPSTempo must exist or execSQL
			// throws and the upgrade stops.
			db.execSQL("DROP TABLE "+LaTABLE+";");
	        db.execSQL(CREATE_BDD);

			// l'inventaire passe par une table tampon pour garder son contenu
			String CREATE_BDD_Inventaire_Tmp = CREATE_BDD_Inventaire.replace("CREATE TABLE ","CREATE TABLE Tampon_");
			// Clears any Tampon_Inventaire left in the database so the CREATE below cannot fail on
			// an existing table.
			db.execSQL("DROP TABLE IF EXISTS Tampon_Inventaire;");
	        db.execSQL(CREATE_BDD_Inventaire_Tmp);
			// Naming the columns keeps each row's ID, so IDs are the same after the round trip.
			db.execSQL("insert into Tampon_Inventaire(ID,Nom,Qte,UNIQUEID,HEURE) select  ID,Nom,Qte,UNIQUEID,HEURE from Inventaire");
			db.execSQL("DROP TABLE IF EXISTS Inventaire;");
	        db.execSQL(CREATE_BDD_Inventaire);
	        // The recreated Inventaire gets back every row, IDs included, from the buffer.
	        db.execSQL("insert into Inventaire(ID,Nom,Qte,UNIQUEID,HEURE) select ID,Nom,Qte,UNIQUEID,HEURE from Tampon_Inventaire");
	        
	        // Boutique, ATTAQUE, APPRENTISSAGE and Arene are rebuilt empty, and none of their rows
	        // are carried over.
	        db.execSQL("DROP TABLE IF EXISTS "+LaTABLE_Boutique+";");
	        db.execSQL(CREATE_BDD_Boutique);
	        
	        db.execSQL("DROP TABLE IF EXISTS "+LaTABLE_ATK+";");
	        db.execSQL(CREATE_BDD_ATK);
	        
	        db.execSQL("DROP TABLE IF EXISTS "+LaTABLE_APPRENTISSAGE+";");
	        db.execSQL(CREATE_BDD_APPRENTISSAGE);
	        
	        db.execSQL("DROP TABLE IF EXISTS "+LaTABLE_Arene+";");
	        db.execSQL(CREATE_BDD_Arene);

		}
		
	    // A version 22 Ceinture has neither PP nor ATK columns, and the ATK block above skips 22.
	    // Here the four ATK columns get defaults 1, 2, 3 and 4, which existing rows take, unlike
	    // the 1, 2, 0, 0 of CREATE_BDDCEINTURE.
	    if(oldVersion==22)
		{
			String ALTER_TBL = "ALTER TABLE Ceinture ADD COLUMN PP1 int default 0;"; 
			db.execSQL(ALTER_TBL);
			ALTER_TBL = "ALTER TABLE Ceinture ADD COLUMN PP2 int default 0;"; 
			db.execSQL(ALTER_TBL);
			ALTER_TBL = "ALTER TABLE Ceinture ADD COLUMN PP3 int default 0;"; 
			db.execSQL(ALTER_TBL);
			ALTER_TBL = "ALTER TABLE Ceinture ADD COLUMN PP4 int default 0;"; 
			db.execSQL(ALTER_TBL);
			ALTER_TBL = "ALTER TABLE Ceinture ADD COLUMN ATK1 int default 1;"; 
			db.execSQL(ALTER_TBL);
			ALTER_TBL = "ALTER TABLE Ceinture ADD COLUMN ATK2 int default 2;"; 
			db.execSQL(ALTER_TBL);
			ALTER_TBL = "ALTER TABLE Ceinture ADD COLUMN ATK3 int default 3;"; 
			db.execSQL(ALTER_TBL);
			ALTER_TBL = "ALTER TABLE Ceinture ADD COLUMN ATK4 int default 4;"; 
			db.execSQL(ALTER_TBL);
		}
		 if(oldVersion<22)
		 {
			// The same prefix replacement as for Inventaire creates a Tampon_Ceinture with the
			// full new schema.
			String CREATE_BDDCEINTURE_Tmp = CREATE_BDDCEINTURE.replace("CREATE TABLE ","CREATE TABLE Tampon_");
				db.execSQL("DROP TABLE IF EXISTS Tampon_Ceinture;");
				db.execSQL(CREATE_BDDCEINTURE_Tmp);
				// Only the seven base columns are copied. Any other columns of the old table are
				// not carried over, and the new table fills them from its defaults.
				db.execSQL("insert into Tampon_Ceinture(ID,NUMDEX,GENRE,LVL,UNIQUEID,VIE,XP) select  ID,NUMDEX,GENRE,LVL,UNIQUEID,VIE,XP from Ceinture");
				db.execSQL("DROP TABLE IF EXISTS Ceinture;");
				db.execSQL(CREATE_BDDCEINTURE);
				
				Random nbre = new Random();
			   // One set of four draws in 0..14 is made per upgrade and written into every copied
			   // row. IV_PV packs their parities into 0..15: IV_FOR=7, IV_DEF=4, IV_VIT=9 and
			   // IV_SPE=2 give 1*8 + 0*4 + 1*2 + 0 = 10.
			   int IV_DEF = nbre.nextInt(15);
			   int IV_FOR = nbre.nextInt(15);
			   int IV_VIT = nbre.nextInt(15);
			   int IV_SPE = nbre.nextInt(15);

				// IV_PV est deduit de la parite des autres IV
				db.execSQL("insert into Ceinture(ID,NUMDEX,GENRE,LVL,UNIQUEID,VIE,XP,IV_FOR,IV_DEF,IV_VIT,IV_SPE,IV_PV)" +
						" select  ID,NUMDEX,GENRE,LVL,UNIQUEID,VIE,XP," +
						+IV_FOR+","+IV_DEF+","+IV_VIT+","+IV_SPE+","+(mod(IV_FOR,2)*8+mod(IV_DEF,2)*4+mod(IV_VIT,2)*2+mod(IV_SPE,2))
					+" from Tampon_Ceinture");

		}

		// Logged after the blocks run, whichever of them ran.
		Log.d("MaBaseSQLite","DROP ok");
		
		
	}

}
