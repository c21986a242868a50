/*
 * Holds one record of twelve String values and two int counts as a mutable bean. Values come in
 * through the fourteen-argument constructor or the setters and go out unchanged through the
 * getters; nothing is computed, checked or shared between instances. The ONE and TWO groups each
 * repeat a date, status and motif triple, kept as separate fields with no link between them.
 */
package classes;

public class Element_EP {
private String sCode_Dossier;
private String sTypeBeneficiaire;
private String sBeneficiaire;
private String sTypeEP;
private String sDateEP;
private String sStatuEP;
private String sDateAcordeONE;
private String sStatuAcordeONE;
private String sMotifAcordeONE;
private String sDateAcordeTWO;
private String sStatuAcordeTWO;
private String sMotifAcordeTWO;
/**
 * The two counts are ints, so after the no-arg constructor they read 0 rather than null; nothing
 * ties iNombreSemestreAcorde to iNombreSemestre, so it may exceed it or be negative.
 */
private int iNombreSemestre;
private int iNombreSemestreAcorde;
/**
 * Leaves the String fields null and both counts 0.
 */
public Element_EP()
{
	
}
/**
 * Parameters follow field order; the first twelve are all String, so a swapped pair compiles and
 * stores values in the wrong fields.
 */
public Element_EP(String sCode_Dossier, String sTypeBeneficiaire, String sBeneficiaire, String sTypeEP,
		String sDateEP, String sStatuEP, String sDateAcordeONE, String sStatuAcordeONE, String sMotifAcordeONE,
		String sDateAcordeTWO, String sStatuAcordeTWO, String sMotifAcordeTWO, int iNombreSemestre,
		int iNombreSemestreAcorde) {
	// Calls the Object constructor explicitly; it has no effect beyond the implicit call Java
	// would insert.
	super();
	this.sCode_Dossier = sCode_Dossier;
	this.sTypeBeneficiaire = sTypeBeneficiaire;
	this.sBeneficiaire = sBeneficiaire;
	this.sTypeEP = sTypeEP;
	this.sDateEP = sDateEP;
	this.sStatuEP = sStatuEP;
	this.sDateAcordeONE = sDateAcordeONE;
	this.sStatuAcordeONE = sStatuAcordeONE;
	this.sMotifAcordeONE = sMotifAcordeONE;
	this.sDateAcordeTWO = sDateAcordeTWO;
	this.sStatuAcordeTWO = sStatuAcordeTWO;
	this.sMotifAcordeTWO = sMotifAcordeTWO;
	this.iNombreSemestre = iNombreSemestre;
	this.iNombreSemestreAcorde = iNombreSemestreAcorde;
}
public String getsCode_Dossier() {
	return sCode_Dossier;
}
public void setsCode_Dossier(String sCode_Dossier) {
	this.sCode_Dossier = sCode_Dossier;
}
public String getsTypeBeneficiaire() {
	return sTypeBeneficiaire;
}
public void setsTypeBeneficiaire(String sTypeBeneficiaire) {
	this.sTypeBeneficiaire = sTypeBeneficiaire;
}
public String getsBeneficiaire() {
	return sBeneficiaire;
}
public void setsBeneficiaire(String sBeneficiaire) {
	this.sBeneficiaire = sBeneficiaire;
}
public String getsTypeEP() {
	return sTypeEP;
}
public void setsTypeEP(String sTypeEP) {
	this.sTypeEP = sTypeEP;
}
public String getsDateEP() {
	return sDateEP;
}
public void setsDateEP(String sDateEP) {
	this.sDateEP = sDateEP;
}
public String getsStatuEP() {
	return sStatuEP;
}
public void setsStatuEP(String sStatuEP) {
	this.sStatuEP = sStatuEP;
}
public String getsDateAcordeONE() {
	return sDateAcordeONE;
}
public void setsDateAcordeONE(String sDateAcordeONE) {
	this.sDateAcordeONE = sDateAcordeONE;
}
public String getsStatuAcordeONE() {
	return sStatuAcordeONE;
}
public void setsStatuAcordeONE(String sStatuAcordeONE) {
	this.sStatuAcordeONE = sStatuAcordeONE;
}
public String getsMotifAcordeONE() {
	return sMotifAcordeONE;
}
public void setsMotifAcordeONE(String sMotifAcordeONE) {
	this.sMotifAcordeONE = sMotifAcordeONE;
}
public String getsDateAcordeTWO() {
	return sDateAcordeTWO;
}
public void setsDateAcordeTWO(String sDateAcordeTWO) {
	this.sDateAcordeTWO = sDateAcordeTWO;
}
public String getsStatuAcordeTWO() {
	return sStatuAcordeTWO;
}
public void setsStatuAcordeTWO(String sStatuAcordeTWO) {
	this.sStatuAcordeTWO = sStatuAcordeTWO;
}
public String getsMotifAcordeTWO() {
	return sMotifAcordeTWO;
}
public void setsMotifAcordeTWO(String sMotifAcordeTWO) {
	this.sMotifAcordeTWO = sMotifAcordeTWO;
}
public int getiNombreSemestre() {
	return iNombreSemestre;
}
/**
 * Accepts any int, negative included, without comparison to the granted count.
 */
public void setiNombreSemestre(int iNombreSemestre) {
	this.iNombreSemestre = iNombreSemestre;
}
public int getiNombreSemestreAcorde() {
	return iNombreSemestreAcorde;
}
public void setiNombreSemestreAcorde(int iNombreSemestreAcorde) {
	this.iNombreSemestreAcorde = iNombreSemestreAcorde;
}

}
