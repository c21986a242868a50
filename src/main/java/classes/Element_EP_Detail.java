package classes;

/**
 * Holds one record of eleven String values and one int in a mutable bean, filled by the
 * twelve-argument constructor or by setters and read back unchanged by getters. No value is parsed
 * or derived, so every String field, including those named for counts, keeps the caller's text.
 */
public class Element_EP_Detail {
private String sNumero;
private String sCode_Acte;
private String sLibelle_Acte;
private String sDate_Acte;
private String sLettre_Cle;
private String sValeur;
private String sTaux;
private String sNombre_Medecin_Controleur;
private String sNombre_Medecin_Traitant;
/**
 * Although named with Nombre, this and the two fields above are Strings; only iNombre is numeric,
 * so arithmetic on them needs parsing by the caller, which can fail on empty or non-numeric text.
 */
private String sNombre_Montant_Base;
private String sObservation;
/**
 * Defaults to 0 when the no-arg constructor is used.
 */
private int iNombre;
public Element_EP_Detail()
{
	
}
/**
 * The first eleven parameters are all String and positional, so their order must match the fields;
 * a swapped pair is not caught at compile time.
 */
public Element_EP_Detail(String sNumero, String sCode_Acte, String sLibelle_Acte, String sDate_Acte,
		String sLettre_Cle, String sValeur, String sTaux, String sNombre_Medecin_Controleur,
		String sNombre_Medecin_Traitant, String sNombre_Montant_Base, String sObservation, int iNombre) {
	// Explicit Object constructor call, equivalent to the implicit one.
	super();
	this.sNumero = sNumero;
	this.sCode_Acte = sCode_Acte;
	this.sLibelle_Acte = sLibelle_Acte;
	this.sDate_Acte = sDate_Acte;
	this.sLettre_Cle = sLettre_Cle;
	this.sValeur = sValeur;
	this.sTaux = sTaux;
	this.sNombre_Medecin_Controleur = sNombre_Medecin_Controleur;
	this.sNombre_Medecin_Traitant = sNombre_Medecin_Traitant;
	this.sNombre_Montant_Base = sNombre_Montant_Base;
	this.sObservation = sObservation;
	this.iNombre = iNombre;
}
public String getsNumero() {
	return sNumero;
}
public void setsNumero(String sNumero) {
	this.sNumero = sNumero;
}
public String getsCode_Acte() {
	return sCode_Acte;
}
public void setsCode_Acte(String sCode_Acte) {
	this.sCode_Acte = sCode_Acte;
}
public String getsLibelle_Acte() {
	return sLibelle_Acte;
}
public void setsLibelle_Acte(String sLibelle_Acte) {
	this.sLibelle_Acte = sLibelle_Acte;
}
public String getsDate_Acte() {
	return sDate_Acte;
}
public void setsDate_Acte(String sDate_Acte) {
	this.sDate_Acte = sDate_Acte;
}
public String getsLettre_Cle() {
	return sLettre_Cle;
}
public void setsLettre_Cle(String sLettre_Cle) {
	this.sLettre_Cle = sLettre_Cle;
}
public String getsValeur() {
	return sValeur;
}
public void setsValeur(String sValeur) {
	this.sValeur = sValeur;
}
public String getsTaux() {
	return sTaux;
}
public void setsTaux(String sTaux) {
	this.sTaux = sTaux;
}
public String getsNombre_Medecin_Controleur() {
	return sNombre_Medecin_Controleur;
}
public void setsNombre_Medecin_Controleur(String sNombre_Medecin_Controleur) {
	this.sNombre_Medecin_Controleur = sNombre_Medecin_Controleur;
}
public String getsNombre_Medecin_Traitant() {
	return sNombre_Medecin_Traitant;
}
public void setsNombre_Medecin_Traitant(String sNombre_Medecin_Traitant) {
	this.sNombre_Medecin_Traitant = sNombre_Medecin_Traitant;
}
public String getsNombre_Montant_Base() {
	return sNombre_Montant_Base;
}
public void setsNombre_Montant_Base(String sNombre_Montant_Base) {
	this.sNombre_Montant_Base = sNombre_Montant_Base;
}
public String getsObservation() {
	return sObservation;
}
public void setsObservation(String sObservation) {
	this.sObservation = sObservation;
}
public int getiNombre() {
	return iNombre;
}
/**
 * Accepts any int with no range check.
 */
public void setiNombre(int iNombre) {
	this.iNombre = iNombre;
}

}
