/*
 * Holds one Element_FDS record as eleven String fields, each read and written through a matching
 * getter and setter with no checks, parsing or derived values. Dates and amounts such as
 * sDate_Depot and sMontant_Engage stay as text, so any formatting or arithmetic is left to the
 * caller. The object is mutable and refers to no other type, though the field name sCode_Dossier
 * also appears in Element_FDS_Detail and Element_PECS.
 */
package classes;

public class Element_FDS {

    private String sCode_Dossier;
    private String sDate_Depot;
    private String sTypeBeneficiaire;
    private String sBeneficiaire;
    private String sNature;
    private String sMontant_Engage;
    private String sStatu;
    private String sDate_Traitement;
    private String sDate_Reglement;
    private String sMontant_Rembourse;
    private String sMotif;

    /**
     * The no-argument constructor leaves every field null until a setter runs, so each getter on a
     * fresh instance returns null.
     */
    public Element_FDS() {
    }

    /**
     * Arguments are stored in parameter order with no null or format checks; because all eleven
     * share the String type, swapping two of them still compiles and silently puts values in the
     * wrong fields.
     */
    public Element_FDS(String sCode_Dossier, String sDate_Depot, String sTypeBeneficiaire, String sBeneficiaire, String sNature, String sMontant_Engage, String sStatu, String sDate_Traitement, String sDate_Reglement, String sMontant_Rembourse, String sMotif) {
        this.sCode_Dossier = sCode_Dossier;
        this.sDate_Depot = sDate_Depot;
        this.sTypeBeneficiaire = sTypeBeneficiaire;
        this.sBeneficiaire = sBeneficiaire;
        this.sNature = sNature;
        this.sMontant_Engage = sMontant_Engage;
        this.sStatu = sStatu;
        this.sDate_Traitement = sDate_Traitement;
        this.sDate_Reglement = sDate_Reglement;
        this.sMontant_Rembourse = sMontant_Rembourse;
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

    public String getsNature() {
        return sNature;
    }

    public void setsNature(String sNature) {
        this.sNature = sNature;
    }

    /**
     * Returns the stored text as given; the amount is not converted, so comparing two of these
     * values compares strings, not numbers.
     */
    public String getsMontant_Engage() {
        return sMontant_Engage;
    }

    public void setsMontant_Engage(String sMontant_Engage) {
        this.sMontant_Engage = sMontant_Engage;
    }

    public String getsStatu() {
        return sStatu;
    }

    public void setsStatu(String sStatu) {
        this.sStatu = sStatu;
    }

    public String getsDate_Traitement() {
        return sDate_Traitement;
    }

    public void setsDate_Traitement(String sDate_Traitement) {
        this.sDate_Traitement = sDate_Traitement;
    }

    public String getsDate_Reglement() {
        return sDate_Reglement;
    }

    public void setsDate_Reglement(String sDate_Reglement) {
        this.sDate_Reglement = sDate_Reglement;
    }

    public String getsMontant_Rembourse() {
        return sMontant_Rembourse;
    }

    public void setsMontant_Rembourse(String sMontant_Rembourse) {
        this.sMontant_Rembourse = sMontant_Rembourse;
    }

    public String getsMotif() {
        return sMotif;
    }

    public void setsMotif(String sMotif) {
        this.sMotif = sMotif;
    }
}
