/*
 * Holds one record of twenty-two String values in a mutable bean with four constructors that fill
 * progressively fewer fields. The 22-argument form sets every field; the 20-argument form omits
 * CON_NOM and CON_PRENOM, and the 19-argument form also omits DT_MOD, leaving the omitted fields
 * null until their setters are called. Getters return values as stored; nothing is parsed,
 * validated or shared.
 */
package classes;

public class Element_Enfant {
private String sLigne;
private String sNom;
private String sPrenom;
private String sCIN;
private String sSexe;
private String sDateNaissance;
private String sAge;
private String sScolarise;
private String sCS;
private String sCES;
private String sCC;
private String sCSCO;

/**
 * Fields from here on use upper-case names, so their setters assign without this. because the
 * lower-cased parameter names do not shadow them.
 */
private String ENF_STATUT_DOS;
private String ENF_EXTNAISSANCE;	
private String ENF_CERTVIE;
private String ENF_CERT_INV;
private String ENF_COPIE_CIN;
private String ENF_ADOPT;
private String ACT_ADOPTION;

/**
 * These three are the only fields some constructors skip; code reading them must allow null when
 * the object came from the 19- or 20-argument constructor or the no-arg one.
 */
private String DT_MOD;
private String CON_NOM;
private String CON_PRENOM;




/**
 * Sets all twenty-two fields. All parameters are String and positional, so the order here must
 * match the call; a swapped pair compiles and silently misplaces values.
 */
public Element_Enfant(String sLigne,String sNom,String sPrenom,String sCIN,String sSexe,String sDateNaissance,String sAge,String sScolarise,String sCS,String sCES,String sCC,String sCSCO, String ENF_STATUT_DOS,String ENF_EXTNAISSANCE,String ENF_CERTVIE,String ENF_CERT_INV,String ENF_COPIE_CIN,String ENF_ADOPT,String ACT_ADOPTION,String DT_MOD,String CON_NOM,String CON_PRENOM)
{
	this.sLigne=sLigne;
	this.sNom=sNom;
	this.sPrenom=sPrenom;
	this.sCIN=sCIN;
	this.sSexe=sSexe;
	this.sDateNaissance=sDateNaissance;
	this.sAge=sAge;
	this.sScolarise=sScolarise;
	this.sCS=sCS;
	this.sCES=sCES;
	this.sCC=sCC;
	this.sCSCO=sCSCO;
	this.ENF_STATUT_DOS=ENF_STATUT_DOS;
	this.ENF_EXTNAISSANCE=ENF_EXTNAISSANCE;	
	this.ENF_CERTVIE=ENF_CERTVIE;
	this.ENF_CERT_INV=ENF_CERT_INV;
	this.ENF_COPIE_CIN=ENF_COPIE_CIN;
	this.ENF_ADOPT=ENF_ADOPT;
	this.ACT_ADOPTION=ACT_ADOPTION;
	this.DT_MOD= DT_MOD;
	this.CON_NOM=CON_NOM;
	this.CON_PRENOM= CON_PRENOM; 
}

public String getCON_NOM() {
	return CON_NOM;
}

/**
 * Renaming the parameter to CON_NOM would make this line assign the parameter to itself and leave
 * the field unchanged.
 */
public void setCON_NOM(String cON_NOM) {
	CON_NOM = cON_NOM;
}

public String getCON_PRENOM() {
	return CON_PRENOM;
}

public void setCON_PRENOM(String cON_PRENOM) {
	CON_PRENOM = cON_PRENOM;
}

public String getDT_MOD() {
	return DT_MOD;
}

public void setDT_MOD(String dT_MOD) {
	DT_MOD = dT_MOD;
}

/**
 * Same as the full constructor minus the last two arguments; CON_NOM and CON_PRENOM stay null.
 * Overloads are told apart only by argument count, so a call with 20 Strings lands here and one
 * with 22 lands on the full form.
 */
public Element_Enfant(String sLigne,String sNom,String sPrenom,String sCIN,String sSexe,String sDateNaissance,String sAge,String sScolarise,String sCS,String sCES,String sCC,String sCSCO, String ENF_STATUT_DOS,String ENF_EXTNAISSANCE,String ENF_CERTVIE,String ENF_CERT_INV,String ENF_COPIE_CIN,String ENF_ADOPT,String ACT_ADOPTION,String DT_MOD)
{
	this.sLigne=sLigne;
	this.sNom=sNom;
	this.sPrenom=sPrenom;
	this.sCIN=sCIN;
	this.sSexe=sSexe;
	this.sDateNaissance=sDateNaissance;
	this.sAge=sAge;
	this.sScolarise=sScolarise;
	this.sCS=sCS;
	this.sCES=sCES;
	this.sCC=sCC;
	this.sCSCO=sCSCO;
	this.ENF_STATUT_DOS=ENF_STATUT_DOS;
	this.ENF_EXTNAISSANCE=ENF_EXTNAISSANCE;	
	this.ENF_CERTVIE=ENF_CERTVIE;
	this.ENF_CERT_INV=ENF_CERT_INV;
	this.ENF_COPIE_CIN=ENF_COPIE_CIN;
	this.ENF_ADOPT=ENF_ADOPT;
	this.ACT_ADOPTION=ACT_ADOPTION;
	this.DT_MOD= DT_MOD;
}



/**
 * Nineteen-argument form: as above but DT_MOD also stays null, so three fields are unset.
 */
public Element_Enfant(String sLigne,String sNom,String sPrenom,String sCIN,String sSexe,String sDateNaissance,String sAge,String sScolarise,String sCS,String sCES,String sCC,String sCSCO, String ENF_STATUT_DOS,String ENF_EXTNAISSANCE,String ENF_CERTVIE,String ENF_CERT_INV,String ENF_COPIE_CIN,String ENF_ADOPT,String ACT_ADOPTION)
{
	this.sLigne=sLigne;
	this.sNom=sNom;
	this.sPrenom=sPrenom;
	this.sCIN=sCIN;
	this.sSexe=sSexe;
	this.sDateNaissance=sDateNaissance;
	this.sAge=sAge;
	this.sScolarise=sScolarise;
	this.sCS=sCS;
	this.sCES=sCES;
	this.sCC=sCC;
	this.sCSCO=sCSCO;
	this.ENF_STATUT_DOS=ENF_STATUT_DOS;
	this.ENF_EXTNAISSANCE=ENF_EXTNAISSANCE;	
	this.ENF_CERTVIE=ENF_CERTVIE;
	this.ENF_CERT_INV=ENF_CERT_INV;
	this.ENF_COPIE_CIN=ENF_COPIE_CIN;
	this.ENF_ADOPT=ENF_ADOPT;
	this.ACT_ADOPTION=ACT_ADOPTION;
}

/**
 * Leaves all twenty-two fields null.
 */
public Element_Enfant()
{
}

public String getENF_STATUT_DOS() {
	return ENF_STATUT_DOS;
}

public void setENF_STATUT_DOS(String eNF_STATUT_DOS) {
	ENF_STATUT_DOS = eNF_STATUT_DOS;
}

public String getENF_EXTNAISSANCE() {
	return ENF_EXTNAISSANCE;
}

public void setENF_EXTNAISSANCE(String eNF_EXTNAISSANCE) {
	ENF_EXTNAISSANCE = eNF_EXTNAISSANCE;
}

public String getENF_CERTVIE() {
	return ENF_CERTVIE;
}

public void setENF_CERTVIE(String eNF_CERTVIE) {
	ENF_CERTVIE = eNF_CERTVIE;
}

public String getENF_CERT_INV() {
	return ENF_CERT_INV;
}

public void setENF_CERT_INV(String eNF_CERT_INV) {
	ENF_CERT_INV = eNF_CERT_INV;
}

public String getENF_COPIE_CIN() {
	return ENF_COPIE_CIN;
}

public void setENF_COPIE_CIN(String eNF_COPIE_CIN) {
	ENF_COPIE_CIN = eNF_COPIE_CIN;
}

public String getENF_ADOPT() {
	return ENF_ADOPT;
}

public void setENF_ADOPT(String eNF_ADOPT) {
	ENF_ADOPT = eNF_ADOPT;
}

public String getACT_ADOPTION() {
	return ACT_ADOPTION;
}

public void setACT_ADOPTION(String aCT_ADOPTION) {
	ACT_ADOPTION = aCT_ADOPTION;
}

/**
 * Lower-case fields below use this. in their setters because parameter and field names are
 * identical.
 */
public String getsLigne() {
	return sLigne;
}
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
public String getsSexe() {
	return sSexe;
}
public void setsSexe(String sSexe) {
	this.sSexe = sSexe;
}
public String getsDateNaissance() {
	return sDateNaissance;
}
public void setsDateNaissance(String sDateNaissance) {
	this.sDateNaissance = sDateNaissance;
}
/**
 * sAge is kept as text alongside sDateNaissance; nothing here derives one from the other, so they
 * can disagree.
 */
public String getsAge() {
	return sAge;
}
public void setsAge(String sAge) {
	this.sAge = sAge;
}
public String getsScolarise() {
	return sScolarise;
}
public void setsScolarise(String sScolarise) {
	this.sScolarise = sScolarise;
}
public String getsCS() {
	return sCS;
}
public void setsCS(String sCS) {
	this.sCS = sCS;
}
public String getsCES() {
	return sCES;
}
public void setsCES(String sCES) {
	this.sCES = sCES;
}
public String getsCC() {
	return sCC;
}
public void setsCC(String sCC) {
	this.sCC = sCC;
}
public String getsCSCO() {
	return sCSCO;
}
public void setsCSCO(String sCSCO) {
	this.sCSCO = sCSCO;
}

}
