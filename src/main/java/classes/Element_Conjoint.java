/*
 * Carries sixteen String values of one record as a mutable bean; values enter through the full
 * constructor or the setters, and leave unchanged through the getters. No field is parsed, checked
 * or derived from another, so the date and status fields keep whatever text the caller supplies,
 * null included.
 */
package classes;

public class Element_Conjoint {
	
/**
 * Every field is a String, including the date and status ones, so nothing in this class compares,
 * orders or parses them.
 */
private String sLigne;
private String sNom;
private String sPrenom;
private String sCIN;
private String sDateNaissance;
private String sSexe;
private String sSituationFamille;
private String sStatuDossier;
private String sActeMariage;
private String sCertive;
private String sCopieCin;
private String sCertNonBenAmo;
private String sDeclarationHonneur;
private String sStatuFonction;
private String sMutualiste;
private String sDateMOD;
/**
 * Leaves every field null until a setter assigns it.
 */
public Element_Conjoint()
{
	
}
/**
 * Arguments are positional and all of type String, so swapping two of them compiles without error
 * and silently stores values in the wrong fields; keep callers in step with this order.
 */
public Element_Conjoint(String sLigne,String sNom,String sPrenom,String sCIN,String sDateNaissance,String sSexe,String sSituationFamille,String sStatuDossier,String sActeMariage,String sCertive,String sCopieCin,String sCertNonBenAmo,String sDeclarationHonneur,String sStatuFonction,String sMutualiste,String sDateMOD)
{
	this.sLigne=sLigne;
	this.sNom=sNom;
	this.sPrenom=sPrenom;
	this.sCIN=sCIN;
	this.sDateNaissance=sDateNaissance;
	this.sSexe=sSexe;
	this.sSituationFamille=sSituationFamille;
	this.sStatuDossier=sStatuDossier;
	this.sActeMariage=sActeMariage;
	this.sCertive=sCertive;
	this.sCopieCin=sCopieCin;
	this.sCertNonBenAmo=sCertNonBenAmo;
	this.sDeclarationHonneur=sDeclarationHonneur;
	this.sStatuFonction=sStatuFonction;
	this.sMutualiste=sMutualiste;
	this.sDateMOD=sDateMOD;
}
public String getsLigne() {
	return sLigne;
}
/**
 * Each setter replaces its field outright and returns nothing, so after several calls the last
 * value written is the one the getter returns.
 */
public void setsLigne(String sLigne) {
	this.sLigne = sLigne;
}
public String getsNom() {
	return sNom;
}
public void setsNom(String sNom) {
	this.sNom = sNom;
}
public String getsPrenom() {
	return sPrenom;
}
public void setsPrenom(String sPrenom) {
	this.sPrenom = sPrenom;
}
public String getsCIN() {
	return sCIN;
}
public void setsCIN(String sCIN) {
	this.sCIN = sCIN;
}
public String getsDateNaissance() {
	return sDateNaissance;
}
public void setsDateNaissance(String sDateNaissance) {
	this.sDateNaissance = sDateNaissance;
}
public String getsSexe() {
	return sSexe;
}
public void setsSexe(String sSexe) {
	this.sSexe = sSexe;
}
public String getsSituationFamille() {
	return sSituationFamille;
}
public void setsSituationFamille(String sSituationFamille) {
	this.sSituationFamille = sSituationFamille;
}
public String getsStatuDossier() {
	return sStatuDossier;
}
public void setsStatuDossier(String sStatuDossier) {
	this.sStatuDossier = sStatuDossier;
}
public String getsActeMariage() {
	return sActeMariage;
}
public void setsActeMariage(String sActeMariage) {
	this.sActeMariage = sActeMariage;
}
public String getsCertive() {
	return sCertive;
}
public void setsCertive(String sCertive) {
	this.sCertive = sCertive;
}
public String getsCopieCin() {
	return sCopieCin;
}
public void setsCopieCin(String sCopieCin) {
	this.sCopieCin = sCopieCin;
}
public String getsCertNonBenAmo() {
	return sCertNonBenAmo;
}
public void setsCertNonBenAmo(String sCertNonBenAmo) {
	this.sCertNonBenAmo = sCertNonBenAmo;
}
public String getsDeclarationHonneur() {
	return sDeclarationHonneur;
}
public void setsDeclarationHonneur(String sDeclarationHonneur) {
	this.sDeclarationHonneur = sDeclarationHonneur;
}
public String getsStatuFonction() {
	return sStatuFonction;
}
public void setsStatuFonction(String sStatuFonction) {
	this.sStatuFonction = sStatuFonction;
}
public String getsMutualiste() {
	return sMutualiste;
}
public void setsMutualiste(String sMutualiste) {
	this.sMutualiste = sMutualiste;
}
public String getsDateMOD() {
	return sDateMOD;
}
/**
 * Last accessor pair; as with the others, the value set here is exactly what getsDateMOD returns,
 * with no normalisation between.
 */
public void setsDateMOD(String sDateMOD) {
	this.sDateMOD = sDateMOD;
}

}
