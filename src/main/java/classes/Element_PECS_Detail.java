/*
 * Holds one Element_PECS_Detail line as seven String fields and the int iNombre, each with a
 * getter and setter. Compared with Element_FDS_Detail it uses sMontant_Devis and
 * sMontant_Par_Adherent in place of sMontant_Engage and carries no sCode_Dossier, so the two
 * detail types cannot stand in for each other.
 */
package classes;

public class Element_PECS_Detail {

    private String sDate_Acte;
    private String sLibelle_Acte;
    private String sMontant_Devis;
    private String sMontant_Base;
    /**
     * sTaux is kept as text, and no code here applies it to sMontant_Base; any such calculation is
     * left to the caller.
     */
    private String sTaux;
    private String sMontant_Rembourse;
    private String sMontant_Par_Adherent;
    /**
     * iNombre, a primitive int, is 0 after the no-argument constructor, while the String fields
     * are null.
     */
    private int iNombre;

    public Element_PECS_Detail() {
    }

    /**
     * Unlike the Element_FDS_Detail constructor, this one starts with sDate_Acte, so code moving
     * between the two classes must reorder its arguments.
     */
    public Element_PECS_Detail(String sDate_Acte, String sLibelle_Acte, String sMontant_Devis, String sMontant_Base, String sTaux, String sMontant_Rembourse, String sMontant_Par_Adherent, int iNombre) {
        this.sDate_Acte = sDate_Acte;
        this.sLibelle_Acte = sLibelle_Acte;
        this.sMontant_Devis = sMontant_Devis;
        this.sMontant_Base = sMontant_Base;
        this.sTaux = sTaux;
        this.sMontant_Rembourse = sMontant_Rembourse;
        this.sMontant_Par_Adherent = sMontant_Par_Adherent;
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

    public String getsMontant_Devis() {
        return sMontant_Devis;
    }

    public void setsMontant_Devis(String sMontant_Devis) {
        this.sMontant_Devis = sMontant_Devis;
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

    public String getsMontant_Par_Adherent() {
        return sMontant_Par_Adherent;
    }

    public void setsMontant_Par_Adherent(String sMontant_Par_Adherent) {
        this.sMontant_Par_Adherent = sMontant_Par_Adherent;
    }

    public int getiNombre() {
        return iNombre;
    }

    public void setiNombre(int iNombre) {
        this.iNombre = iNombre;
    }
}
