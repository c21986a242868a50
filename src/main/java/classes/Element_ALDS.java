/*
 * Holds six String values of one record in a mutable bean with a no-arg constructor and a full
 * constructor; each getter returns its field as stored and each setter replaces it, with no
 * checks, conversion or shared state.
 */
package classes;

public class Element_ALDS {
private String sCode_Dossier;
private String sBeneficiaire;
private String sMaladie;
private String sEtat_Declaration;
private String sDateDeclaration;
private String sDateRenouvellement;

/**
 * Leaves all six fields null; callers fill them through the setters.
 */
public Element_ALDS()
{
	
}

/**
 * Stores each argument as given, nulls and empty strings included; the two date fields stay plain
 * text, so their format is whatever the caller passes.
 */
public Element_ALDS(String sCode_Dossier, String sBeneficiaire, String sMaladie, String sEtat_Declaration, String sDateDeclaration, String sDateRenouvellement)
{
	this.sCode_Dossier = sCode_Dossier;
	this.sBeneficiaire = sBeneficiaire;
	this.sMaladie = sMaladie;
	this.sEtat_Declaration = sEtat_Declaration;
	this.sDateDeclaration = sDateDeclaration;
	this.sDateRenouvellement = sDateRenouvellement;
}

public String getsCode_Dossier() {
	return sCode_Dossier;
}

public void setsCode_Dossier(String sCode_Dossier) {
	this.sCode_Dossier = sCode_Dossier;
}

public String getsBeneficiaire() {
	return sBeneficiaire;
}

public void setsBeneficiaire(String sBeneficiaire) {
	this.sBeneficiaire = sBeneficiaire;
}

public String getsMaladie() {
	return sMaladie;
}

public void setsMaladie(String sMaladie) {
	this.sMaladie = sMaladie;
}

public String getsEtat_Declaration() {
	return sEtat_Declaration;
}

public void setsEtat_Declaration(String sEtat_Declaration) {
	this.sEtat_Declaration = sEtat_Declaration;
}

public String getsDateDeclaration() {
	return sDateDeclaration;
}

public void setsDateDeclaration(String sDateDeclaration) {
	this.sDateDeclaration = sDateDeclaration;
}

public String getsDateRenouvellement() {
	return sDateRenouvellement;
}

public void setsDateRenouvellement(String sDateRenouvellement) {
	this.sDateRenouvellement = sDateRenouvellement;
}
}
