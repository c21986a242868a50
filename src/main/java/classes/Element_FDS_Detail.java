/*
 * Holds one Element_FDS_Detail line as seven String fields plus the int iNombre, each exposed by a
 * plain getter and setter. Amounts and sTaux are kept as text, and nothing here relates
 * sMontant_Base, sTaux and sMontant_Rembourse to one another, so any such computation lies with
 * the caller.
 */
package classes;

public class Element_FDS_Detail {

    private String sCode_Dossier;
    private String sDate_Acte;
    private String sLibelle_Acte;
    private String sMontant_Engage;
    private String sMontant_Base;
    private String sTaux;
    private String sMontant_Rembourse;
    /**
     * Being a primitive int, iNombre reads 0 rather than null after the no-argument constructor.
     */
    private int iNombre;

    public Element_FDS_Detail() {
    }

    /**
     * Takes sCode_Dossier first and iNombre last, storing every value as given with no validation.
     */
    public Element_FDS_Detail(String sCode_Dossier, String sDate_Acte, String sLibelle_Acte, String sMontant_Engage, String sMontant_Base, String sTaux, String sMontant_Rembourse, int iNombre) {
        this.sCode_Dossier = sCode_Dossier;
        this.sDate_Acte = sDate_Acte;
        this.sLibelle_Acte = sLibelle_Acte;
        this.sMontant_Engage = sMontant_Engage;
        this.sMontant_Base = sMontant_Base;
        this.sTaux = sTaux;
        this.sMontant_Rembourse = sMontant_Rembourse;
        this.iNombre = iNombre;
    }

    public String getsDate_Acte() {
        return sDate_Acte;
    }

    public void setsDate_Acte(String sDate_Acte) {
        this.sDate_Acte = sDate_Acte;
    }

    public String getsLibelle_Acte() {
        return sLibelle_Acte;
    }

    public void setsLibelle_Acte(String sLibelle_Acte) {
        this.sLibelle_Acte = sLibelle_Acte;
    }

    public String getsMontant_Engage() {
        return sMontant_Engage;
    }

    public void setsMontant_Engage(String sMontant_Engage) {
        this.sMontant_Engage = sMontant_Engage;
    }

    public String getsMontant_Base() {
        return sMontant_Base;
    }

    public void setsMontant_Base(String sMontant_Base) {
        this.sMontant_Base = sMontant_Base;
    }

    public String getsTaux() {
        return sTaux;
    }

    public void setsTaux(String sTaux) {
        this.sTaux = sTaux;
    }

    public String getsMontant_Rembourse() {
        return sMontant_Rembourse;
    }

    public void setsMontant_Rembourse(String sMontant_Rembourse) {
        this.sMontant_Rembourse = sMontant_Rembourse;
    }

    public int getiNombre() {
        return iNombre;
    }

    public void setiNombre(int iNombre) {
        this.iNombre = iNombre;
    }

    /**
     * These sCode_Dossier accessors sit after the others but behave the same, returning the stored
     * reference or null if never set.
     */
    public String getsCode_Dossier() {
        return sCode_Dossier;
    }

    public void setsCode_Dossier(String sCode_Dossier) {
        this.sCode_Dossier = sCode_Dossier;
    }
}
