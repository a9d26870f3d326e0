/*
 * Holds one attack row as plain fields that callers fill one at a time through the setters.
 * Nothing is computed or checked here, so any value is stored exactly as given, including null
 * strings and negative numbers.
 */
package com.renvelia.ghost;

/**
 * Une attaque de la table ATTAQUE, remplie par MonstreBDD.getAtk et lue par les ecrans de combat.
 */
public class Attaque {

	private int id;
	private String Nom;
	private String Descr;
	/**
	 * Base PP count, kept as given with no range check.
	 */
	private int PP_Base;
	private int Puissance;
	private int Precision;
	private String Type;
	private String Classe;
	private String Effet;

public int getId() {
	return id;
}

public void setId(int id) {
	this.id = id;
}

public String getNom() {
	return Nom;
}

public void setNom(String valeur) {
	this.Nom = valeur;
}

public String getDescr() {
	return Descr;
}

public void setDescr(String valeur) {
	this.Descr = valeur;
}

public int getPP_Base() {
	return PP_Base;
}

public void setPP_Base(int valeur) {
	this.PP_Base = valeur;
}

public int getPuissance() {
	return Puissance;
}

public void setPuissance(int valeur) {
	this.Puissance = valeur;
}

public void setPrecision(int valeur) {
	this.Precision = valeur;
}

public void setType(String valeur) {
	this.Type = valeur;
}

public String getClasse() {
	return Classe;
}

public void setClasse(String valeur) {
	this.Classe = valeur;
}

public void setEffet(String valeur) {
	this.Effet = valeur;
}

}
