/*
 * Holds one creature's state: dex index, map position, gender, level, a time value, unique id,
 * stats, four moves with their PP, held item, IVs and EVs. Most members are plain accessors. A few
 * values are derived: the PV IV comes from the parity of the other four IVs, and maximum PV is
 * computed from base PV, that IV, EV_PV and level. toInternet flattens the fields into one
 * &-joined string. Set base PV, the IVs, EV_PV and level before calling setPVMax or getPVMax,
 * since both read them.
 */
package com.renvelia.ghost;

public class Monstre {

	
	private int id;
	private int index;// N° de dex
	private double Lat;
	private double Lng;
	private String Prerequis;
	private String Upgrade;
	/**
	 * toString reads 0 as male and any other value as female.
	 */
	private int Genre;
	private int Lvl;
	private String Nom;
	private int Taille;
	private int Poids;
	private int PV;// PV actuels
	private int SPE;
	private int PV_Base;
	private int FOR;
	private int DEF;
	private int VIT;
	private int XP;
	private int PP1;
	private int PP2;
	private int PP3;
	private int PP4;
	private int ATK1;// ID d'attaque
	private int ATK2;
	private int ATK3;
	private int ATK4;

	private double heure;
	private String uniqueID; // Identifiant unique
	
	private String OBJET;
	// Objet qu'il tient
	private int IV_FOR;
	private int IV_VIT;
	private int IV_DEF;
	private int IV_SPE;
	private int IV_PV;
	private int EV_FOR;
	private int EV_SPE;
	private int EV_DEF;
	private int EV_VIT;
	private int EV_PV;

/**
 * Leaves every field at its default (0, 0.0 or null) until the setters fill it.
 */
public Monstre(){
	
}

@Override
public String toString() {
	String NGenre;
	// Only 0 maps to "Male"; 1, 2 or negative values all print "Femelle".
	if (this.Genre==0){
		NGenre ="Male";
	}else{
		NGenre="Femelle";
	}
	return "\nN° DEX: "+this.index+"\ngenre:"+NGenre+"\nlvl:"+this.Lvl;
}

/**
 * Sets only identity, position, gender, level, time and unique id; stats, moves, IVs and EVs stay
 * at zero or null.
 */
public Monstre(int idP,int indexP,double latP,double LngP,int genreP,int lvlP,double heureP,String uniqueIDP)
{
	this.id=idP;
	this.index=indexP;
	this.Lat=latP;
	this.Lng=LngP;
	this.Genre=genreP;
	this.Lvl=lvlP;
	this.heure=heureP;
	this.uniqueID=uniqueIDP;
}

public int getId() {
	return id;
}

public void setId(int id) {
	this.id = id;
}

public int getIndex() {
	return index;
}

public void setIndex(int index) {
	this.index = index;
}

public double getLat() {
	return Lat;
}

public void setLat(double lat) {
	Lat = lat;
}

public double getLng() {
	return Lng;
}

public void setLng(double lng) {
	Lng = lng;
}

public int getGenre() {
	return Genre;
}

public void setGenre(int genre) {
	Genre = genre;
}

public int getLvl() {
	return Lvl;
}

public void setLvl(int lvl) {
	Lvl = lvl;
}

public double getHeure() {
	return heure;
}

public void setHeure(double d) {
	this.heure = d;
}

public String getUId() {
	return uniqueID;
}

public void setUId(String d) {
	this.uniqueID = d;
}

public String getUpgrade() {
	return Upgrade;
}

public void setUpgrade(String d) {
	this.Upgrade = d;
}


public int getPV() {
	return PV;
}

public void setPV(int vie) {
	// Clamps negative results, such as damage exceeding remaining PV, to 0.
	this.PV = (vie<0)?0:vie;
}

/**
 * Refills current PV to the computed maximum and does not go through the clamp in setPV.
 */
public void setPVMax()
{
	int Vie;
	// EV_PV/4 is already integer division, but Math.floor makes the sum a double, so the level
	// scaling keeps its fraction until the outer floor. Example: IV_PV 10, base 45, EV_PV 100
	// gives 10+90+25=125; at level 50 that is 62.5+10+50=122.5, which floors to 122.
	Vie=(int) Math.floor((this.getIV_PV()+this.getPV_Base()*2+Math.floor(this.getEV_PV()/4))*this.getLvl()/100+10+this.getLvl());
	this.PV=Vie;
}

public int getPVMax()
{
	int Vie;
	// Same formula as setPVMax; keep the two in step if either changes.
	Vie=(int) Math.floor((this.getIV_PV()+this.getPV_Base()*2+Math.floor(this.getEV_PV()/4))*this.getLvl()/100+10+this.getLvl());
	return Vie;
}

public int getPV_Base() {
	return PV_Base;
}

public void setPV_Base(int vie) {
	this.PV_Base = vie;
}

public int getXP() {
	return XP;
}

public void setXP(int exp) {
	this.XP = exp;
}

public int getPP1() {
	return PP1;
}

public void setPP1(int valeur) {
	this.PP1 = valeur;
}

public int getPP2() {
	return PP2;
}

public void setPP2(int valeur) {
	this.PP2 = valeur;
}

public int getPP3() {
	return PP3;
}

public void setPP3(int valeur) {
	this.PP3 = valeur;
}

public int getPP4() {
	return PP4;
}

public void setPP4(int valeur) {
	this.PP4 = valeur;
}


public void setATK1(int valeur) {
	this.ATK1 = valeur;
}

public void setATK2(int valeur) {
	this.ATK2 = valeur;
}

public void setATK3(int valeur) {
	this.ATK3 = valeur;
}

public void setATK4(int valeur) {
	this.ATK4 = valeur;
}

public int getATK1() {
	return ATK1;
}

public int getATK2() {
	return ATK2;
}

public int getATK3() {
	return ATK3;
}

public int getATK4() {
	return ATK4;
}

public int getFOR() {
	return FOR;
}

public void setFOR(int valeur) {
	this.FOR = valeur;
}

public int getDEF() {
	return DEF;
}

public void setDEF(int valeur) {
	this.DEF = valeur;
}

public int getVIT() {
	return VIT;
}

public void setVIT(int valeur) {
	this.VIT = valeur;
}

public String getNom() {
	return Nom;
}

public void setNom(String valeur) {
	this.Nom = valeur;
}

public int getSPE() {
	return SPE;
}

public void setSPE(int valeur) {
	this.SPE = valeur;
}

public int getTaille() {
	return Taille;
}

public void setTaille(int valeur) {
	this.Taille = valeur;
}

public int getPoids() {
	return Poids;
}

public void setPoids(int valeur) {
	this.Poids = valeur;
}

public String getPrerequis() {
	return Prerequis;
}

public void setPrerequis(String valeur) {
	this.Prerequis = valeur;
}

/**
 * Returns "" instead of null when no item is held.
 */
public String getOBJET() {
	return (this.OBJET!= null)?this.OBJET:"";
}

public void setOBJET(String valeur) {
	this.OBJET = valeur;
}

public int getIV_FOR() {
	return IV_FOR;
}

public void setIV_FOR(int valeur) {
	this.IV_FOR = valeur;
}

public int getIV_DEF() {
	return IV_DEF;
}

public void setIV_DEF(int valeur) {
	this.IV_DEF = valeur;
}

public int getIV_VIT() {
	return IV_VIT;
}

public void setIV_VIT(int valeur) {
	this.IV_VIT = valeur;
}

public int getIV_SPE() {
	return IV_SPE;
}

public void setIV_SPE(int valeur) {
	this.IV_SPE = valeur;
}

// IV de PV déduit de la parité des quatre autres IV
public int getIV_PV() {
	// Each other IV contributes one bit, giving a range of 0 to 15. Example: FOR 13 (odd, 8), DEF
	// 6 (0), VIT 9 (odd, 2) and SPE 4 (0) give 10.
	return	mod(IV_FOR,2)*8+
			mod(IV_DEF,2)*4+
			mod(IV_VIT, 2)*2+
			mod(IV_SPE,2);
}

public int getEV_FOR() {
	return EV_FOR;
}

public void setEV_FOR(int valeur) {
	this.EV_FOR = valeur;
}

public int getEV_DEF() {
	return EV_DEF;
}

public void setEV_DEF(int valeur) {
	this.EV_DEF = valeur;
}

public int getEV_VIT() {
	return EV_VIT;
}

public void setEV_VIT(int valeur) {
	this.EV_VIT = valeur;
}

public int getEV_SPE() {
	return EV_SPE;
}

public void setEV_SPE(int valeur) {
	this.EV_SPE = valeur;
}

public int getEV_PV() {
	return EV_PV;
}

public void setEV_PV(int valeur) {
	// Negative and zero inputs both store 0; the other EV setters do not clamp.
	if (valeur>0)
		EV_PV = valeur;
	else
		EV_PV=0;
}

/**
 * Unlike Java's %, the result is never negative for a positive y: -3 % 2 is -1, and adding 2 gives
 * 1, so negative IVs still count as odd.
 */
private int mod(int x, int y)
{
    int result = x % y;
    if (result < 0){
    	result += y;
    }
    return result;
}

/**
 * Each key is followed directly by its value with no separator and no encoding. For example, id 3
 * and index 25 start the string as "ID3&index25". OBJET is read from the field, so an unset item
 * is written as "null".
 */
public String toInternet()
{
	String retour = "";
	retour+="ID"+this.id;
	retour+="&index"+this.index;
	retour+="&Lat"+this.Lat;
	retour+="&Lng"+this.Lng;
	retour+="&Genre"+this.Genre;
	retour+="&Lvl"+this.Lvl;
	retour+="&heure"+this.heure;
	retour+="&uniqueID"+this.uniqueID;
	retour+="&Nom"+this.Nom;
	retour+="&XP"+this.XP;
	retour+="&PP1"+this.PP1;
	retour+="&PP2"+this.PP2;
	retour+="&PP3"+this.PP3;
	retour+="&PP4"+this.PP4;
	retour+="&ATK1"+this.ATK1;
	retour+="&ATK2"+this.ATK2;
	retour+="&ATK3"+this.ATK3;
	retour+="&ATK4"+this.ATK4;
	retour+="&OBJET"+this.OBJET;
	retour+="&IV_FOR"+this.IV_FOR;
	retour+="&IV_DEF"+this.IV_DEF;
	retour+="&IV_VIT"+this.IV_VIT;
	retour+="&IV_SPE"+this.IV_SPE;
	// The PV IV is sent as its derived value. Current PV, base PV and the FOR, DEF, VIT and SPE
	// stats are not included.
	retour+="&IV_PV"+this.getIV_PV();
	retour+="&EV_FOR"+this.EV_FOR;
	retour+="&EV_DEF"+this.EV_DEF;
	retour+="&EV_VIT"+this.EV_VIT;
	retour+="&EV_SPE"+this.EV_SPE;
	retour+="&EV_PV"+this.EV_PV;
	return retour;
}

	
	
}
