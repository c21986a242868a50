/*
 * Holds one Element_PECS record as twelve String fields with a plain getter and setter for each,
 * and no validation, parsing or derived values. Several fields, including sCode_Dossier,
 * sDate_Depot, sBeneficiaire, sDate_Reglement and sMotif, share names with Element_FDS, but the
 * two classes are unrelated types with no common parent, so code written for one cannot take the
 * other.
 */
package classes;

public class Element_PECS {

    private String sCode_Dossier;
    private String sDate_Depot;
    private String sTypeBeneficiaire;
    private String sBeneficiaire;
    private String sNature_PEC;
    private String sPrestataire;
    private String sDate_Traitement;
    private String sDate_PEC;
    /**
     * sMontant_PEC is text like every other field, so any sum or comparison of amounts must
     * convert it first.
     */
    private String sMontant_PEC;
    private String sDate_Reglement;
    private String sStatu_PEC;
    private String sMotif;

    /**
     * Leaves all twelve fields null until setters are called.
     */
    public Element_PECS() {
    }

    /**
     * Stores each argument as passed; with twelve String parameters, only the argument order ties
     * a value to its field, so sDate_PEC and sDate_Traitement, for example, can be swapped without
     * any compile error.
     */
    public Element_PECS(String sCode_Dossier, String sDate_Depot, String sTypeBeneficiaire, String sBeneficiaire, String sNature_PEC, String sPrestataire, String sDate_Traitement, String sDate_PEC, String sMontant_PEC, String sDate_Reglement, String sStatu_PEC, String sMotif) {
        this.sCode_Dossier = sCode_Dossier;
        this.sDate_Depot = sDate_Depot;
        this.sTypeBeneficiaire = sTypeBeneficiaire;
        this.sBeneficiaire = sBeneficiaire;
        this.sNature_PEC = sNature_PEC;
        this.sPrestataire = sPrestataire;
        this.sDate_Traitement = sDate_Traitement;
        this.sDate_PEC = sDate_PEC;
        this.sMontant_PEC = sMontant_PEC;
        this.sDate_Reglement = sDate_Reglement;
        this.sStatu_PEC = sStatu_PEC;
        this.sMotif = sMotif;
    }

    public String getsCode_Dossier() {
        return sCode_Dossier;
    }

    public void setsCode_Dossier(String sCode_Dossier) {
        this.sCode_Dossier = sCode_Dossier;
    }

    public String getsDate_Depot() {
        return sDate_Depot;
    }

    public void setsDate_Depot(String sDate_Depot) {
        this.sDate_Depot = sDate_Depot;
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

    public String getsNature_PEC() {
        return sNature_PEC;
    }

    public void setsNature_PEC(String sNature_PEC) {
        this.sNature_PEC = sNature_PEC;
    }

    public String getsPrestataire() {
        return sPrestataire;
    }

    public void setsPrestataire(String sPrestataire) {
        this.sPrestataire = sPrestataire;
    }

    public String getsDate_Traitement() {
        return sDate_Traitement;
    }

    public void setsDate_Traitement(String sDate_Traitement) {
        this.sDate_Traitement = sDate_Traitement;
    }

    public String getsDate_PEC() {
        return sDate_PEC;
    }

    public void setsDate_PEC(String sDate_PEC) {
        this.sDate_PEC = sDate_PEC;
    }

    public String getsMontant_PEC() {
        return sMontant_PEC;
    }

    public void setsMontant_PEC(String sMontant_PEC) {
        this.sMontant_PEC = sMontant_PEC;
    }

    public String getsDate_Reglement() {
        return sDate_Reglement;
    }

    public void setsDate_Reglement(String sDate_Reglement) {
        this.sDate_Reglement = sDate_Reglement;
    }

    public String getsStatu_PEC() {
        return sStatu_PEC;
    }

    public void setsStatu_PEC(String sStatu_PEC) {
        this.sStatu_PEC = sStatu_PEC;
    }

    public String getsMotif() {
        return sMotif;
    }

    public void setsMotif(String sMotif) {
        this.sMotif = sMotif;
    }
}
