/*
 * Holds one request record: ten text fields describing it, a free-text comment and a list of file
 * entries. Values are filled through the full constructor or the setters and returned unchanged by
 * the getters; nothing is checked or converted.
 */
package classes;

import java.util.ArrayList;
import java.util.List;

public class Element_demande {

    private String TYPE, OBJECT, MESSAGE, BENEFICIARY, ADH_MATRICULE,
            ADH_REQ_ID, STATUS, CREATION_DATE, PROCCESSING_DATE,
            PROCCESSED_BY;

    /**
     * Starts as an empty list, so a record made with the no-argument constructor can be added to
     * without a null check. The full constructor and setFILES replace it with whatever list is
     * passed, null included.
     */
    private List<String> FILES = new ArrayList<>();

    private String COMMENTAIRE;

    public Element_demande() {
    }

    /**
     * COMMENTAIRE comes before FILES here, unlike the field declarations. The leading Strings are
     * positional, so a misordered call still compiles.
     */
    public Element_demande(String TYPE, String OBJECT, String MESSAGE, String BENEFICIARY, String ADH_MATRICULE, String ADH_REQ_ID, String STATUS, String CREATION_DATE, String PROCCESSING_DATE, String PROCCESSED_BY, String COMMENTAIRE, List<String> FILES) {
        this.TYPE = TYPE;
        this.OBJECT = OBJECT;
        this.MESSAGE = MESSAGE;
        this.BENEFICIARY = BENEFICIARY;
        this.ADH_MATRICULE = ADH_MATRICULE;
        this.ADH_REQ_ID = ADH_REQ_ID;
        this.STATUS = STATUS;
        this.CREATION_DATE = CREATION_DATE;
        this.PROCCESSING_DATE = PROCCESSING_DATE;
        this.PROCCESSED_BY = PROCCESSED_BY;
        this.COMMENTAIRE = COMMENTAIRE;
        // Keeps the caller's list itself rather than a copy, so later changes to that list show up
        // in this record.
        this.FILES = FILES;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getOBJECT() {
        return OBJECT;
    }

    public void setOBJECT(String OBJECT) {
        this.OBJECT = OBJECT;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public String getBENEFICIARY() {
        return BENEFICIARY;
    }

    public void setBENEFICIARY(String BENEFICIARY) {
        this.BENEFICIARY = BENEFICIARY;
    }

    public String getADH_MATRICULE() {
        return ADH_MATRICULE;
    }

    public void setADH_MATRICULE(String ADH_MATRICULE) {
        this.ADH_MATRICULE = ADH_MATRICULE;
    }

    public String getADH_REQ_ID() {
        return ADH_REQ_ID;
    }

    public void setADH_REQ_ID(String ADH_REQ_ID) {
        this.ADH_REQ_ID = ADH_REQ_ID;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getCREATION_DATE() {
        return CREATION_DATE;
    }

    public void setCREATION_DATE(String CREATION_DATE) {
        this.CREATION_DATE = CREATION_DATE;
    }

    public String getPROCCESSING_DATE() {
        return PROCCESSING_DATE;
    }

    public void setPROCCESSING_DATE(String PROCCESSING_DATE) {
        this.PROCCESSING_DATE = PROCCESSING_DATE;
    }

    public String getPROCCESSED_BY() {
        return PROCCESSED_BY;
    }

    public void setPROCCESSED_BY(String PROCCESSED_BY) {
        this.PROCCESSED_BY = PROCCESSED_BY;
    }

    /**
     * Returns the live list, so adding or removing entries through it changes this record.
     */
    public List<String> getFILES() {
        return FILES;
    }

    public void setFILES(List<String> FILES) {
        this.FILES = FILES;
    }

    public String getCOMMENTAIRE() {
        return COMMENTAIRE;
    }

    public void setCOMMENTAIRE(String COMMENTAIRE) {
        this.COMMENTAIRE = COMMENTAIRE;
    }
}
