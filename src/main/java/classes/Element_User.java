/*
 * Plain mutable record of one member's profile: twenty-three String fields, filled either all at
 * once through the full constructor or one by one through the setters, and read back through
 * matching getters. No method validates, trims or converts anything, so dates, identifiers and
 * bank details keep whatever text the caller supplied, null included.
 */
package classes;

public class Element_User {

    /**
     * Every field is a String, dates included, so comparing or sorting them follows text order
     * rather than calendar or numeric order.
     */
    private String sMatricule, sNom, sPrenom, sCIN, sDateNaissance, sSexe, sSituationFamille, sDateAdhesion,
    sCNSS, sCIMR, sType, sSituationPro, sStatuDossier, sAdresse, sVille, sTelephone, sFaxe, sService,
            sDesi, sRIB, sBanque, sDateMOD, sEmail;

    /**
     * Leaves every field null, so a record built this way returns null from any getter whose
     * setter was never called.
     */
    public Element_User() {
    }

    /**
     * All twenty-three parameters are Strings taken by position, and their order matches the field
     * declarations. Passing two of them in the wrong order still compiles and silently swaps the
     * values.
     */
    public Element_User(String sMatricule, String sNom, String sPrenom, String sCIN, String sDateNaissance, String sSexe, String sSituationFamille, String sDateAdhesion, String sCNSS, String sCIMR, String sType, String sSituationPro, String sStatuDossier, String sAdresse, String sVille, String sTelephone, String sFaxe, String sService, String sDesi, String sRIB, String sBanque, String sDateMOD, String sEmail) {
        this.sMatricule = sMatricule;
        this.sNom = sNom;
        this.sPrenom = sPrenom;
        this.sCIN = sCIN;
        this.sDateNaissance = sDateNaissance;
        this.sSexe = sSexe;
        this.sSituationFamille = sSituationFamille;
        this.sDateAdhesion = sDateAdhesion;
        this.sCNSS = sCNSS;
        this.sCIMR = sCIMR;
        this.sType = sType;
        this.sSituationPro = sSituationPro;
        this.sStatuDossier = sStatuDossier;
        this.sAdresse = sAdresse;
        this.sVille = sVille;
        this.sTelephone = sTelephone;
        this.sFaxe = sFaxe;
        this.sService = sService;
        this.sDesi = sDesi;
        this.sRIB = sRIB;
        this.sBanque = sBanque;
        this.sDateMOD = sDateMOD;
        this.sEmail = sEmail;
    }

    /**
     * Accessors are named get plus the full field name, prefix included. Code that looks members
     * up by name must use forms such as getsMatricule, not getMatricule.
     */
    public String getsMatricule() {
        return sMatricule;
    }

    /**
     * Setters store the argument exactly as given with no checks, so null or an empty string
     * replaces the previous value.
     */
    public void setsMatricule(String sMatricule) {
        this.sMatricule = sMatricule;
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

    public String getsDateAdhesion() {
        return sDateAdhesion;
    }

    public void setsDateAdhesion(String sDateAdhesion) {
        this.sDateAdhesion = sDateAdhesion;
    }

    public String getsCNSS() {
        return sCNSS;
    }

    public void setsCNSS(String sCNSS) {
        this.sCNSS = sCNSS;
    }

    public String getsCIMR() {
        return sCIMR;
    }

    public void setsCIMR(String sCIMR) {
        this.sCIMR = sCIMR;
    }

    public String getsType() {
        return sType;
    }

    public void setsType(String sType) {
        this.sType = sType;
    }

    public String getsSituationPro() {
        return sSituationPro;
    }

    public void setsSituationPro(String sSituationPro) {
        this.sSituationPro = sSituationPro;
    }

    public String getsStatuDossier() {
        return sStatuDossier;
    }

    public void setsStatuDossier(String sStatuDossier) {
        this.sStatuDossier = sStatuDossier;
    }

    public String getsAdresse() {
        return sAdresse;
    }

    public void setsAdresse(String sAdresse) {
        this.sAdresse = sAdresse;
    }

    public String getsVille() {
        return sVille;
    }

    public void setsVille(String sVille) {
        this.sVille = sVille;
    }

    public String getsTelephone() {
        return sTelephone;
    }

    public void setsTelephone(String sTelephone) {
        this.sTelephone = sTelephone;
    }

    public String getsFaxe() {
        return sFaxe;
    }

    public void setsFaxe(String sFaxe) {
        this.sFaxe = sFaxe;
    }

    public String getsService() {
        return sService;
    }

    public void setsService(String sService) {
        this.sService = sService;
    }

    public String getsDesi() {
        return sDesi;
    }

    public void setsDesi(String sDesi) {
        this.sDesi = sDesi;
    }

    /**
     * The RIB is kept as raw text, so spaces or leading zeros in the supplied value survive
     * unchanged.
     */
    public String getsRIB() {
        return sRIB;
    }

    public void setsRIB(String sRIB) {
        this.sRIB = sRIB;
    }

    public String getsBanque() {
        return sBanque;
    }

    public void setsBanque(String sBanque) {
        this.sBanque = sBanque;
    }

    /**
     * No date format is enforced here; any text, including an empty string, is accepted and
     * returned as is.
     */
    public String getsDateMOD() {
        return sDateMOD;
    }

    public void setsDateMOD(String sDateMOD) {
        this.sDateMOD = sDateMOD;
    }

    public String getsEmail() {
        return sEmail;
    }

    public void setsEmail(String sEmail) {
        this.sEmail = sEmail;
    }
}
