/*
 * Holds one Element_NOTIF record as two int fields, TOTAL and NOTIF_ID, and nine Strings, with a
 * getter and setter for each. Three constructors exist: the full one sets all eleven fields, a
 * ten-argument one sets all but HEURE, and the no-argument one sets none. Date fields such as
 * NOTIF_CREATION_DATE stay as text and are never parsed here.
 */
package classes;

public class Element_NOTIF {

    /**
     * TOTAL is an instance field, not static, so each object keeps its own copy and setting it on
     * one object leaves the others unchanged.
     */
    private int TOTAL;
    private int NOTIF_ID;
    private String NOTIF_ID_USER;
    private String NOTIF_SENDER;
    private String NOTIF_TITLE;
    private String NOTIF_MESSAGE;
    private String NOTIF_EXPIATION_DATE;
    private String NOTIF_STATUS;
    private String NOTIF_CREATION_DATE;
    private String NOTIF_CHANG_STATUS_DATE;
    /**
     * HEURE is the one field the ten-argument constructor leaves unset, so it stays null there
     * until setHEURE is called.
     */
    private String HEURE;

    /**
     * Sets all eleven fields in parameter order; because the nine String parameters share one
     * type, a misplaced argument compiles without error.
     */
    public Element_NOTIF(int TOTAL, int NOTIF_ID, String NOTIF_ID_USER, String NOTIF_SENDER, String NOTIF_TITLE, String NOTIF_MESSAGE, String NOTIF_EXPIATION_DATE, String NOTIF_STATUS, String NOTIF_CREATION_DATE, String NOTIF_CHANG_STATUS_DATE, String HEURE) {
        this.TOTAL = TOTAL;
        this.NOTIF_ID = NOTIF_ID;
        this.NOTIF_ID_USER = NOTIF_ID_USER;
        this.NOTIF_SENDER = NOTIF_SENDER;
        this.NOTIF_TITLE = NOTIF_TITLE;
        this.NOTIF_MESSAGE = NOTIF_MESSAGE;
        this.NOTIF_EXPIATION_DATE = NOTIF_EXPIATION_DATE;
        this.NOTIF_STATUS = NOTIF_STATUS;
        this.NOTIF_CREATION_DATE = NOTIF_CREATION_DATE;
        this.NOTIF_CHANG_STATUS_DATE = NOTIF_CHANG_STATUS_DATE;
        this.HEURE = HEURE;
    }

    /**
     * Uses the same order as the full constructor minus the trailing HEURE; a caller that needs
     * HEURE must use the other constructor or call setHEURE afterward.
     */
    public Element_NOTIF(int TOTAL, int NOTIF_ID, String NOTIF_ID_USER, String NOTIF_SENDER, String NOTIF_TITLE, String NOTIF_MESSAGE, String NOTIF_EXPIATION_DATE, String NOTIF_STATUS, String NOTIF_CREATION_DATE, String NOTIF_CHANG_STATUS_DATE) {
        this.TOTAL = TOTAL;
        this.NOTIF_ID = NOTIF_ID;
        this.NOTIF_ID_USER = NOTIF_ID_USER;
        this.NOTIF_SENDER = NOTIF_SENDER;
        this.NOTIF_TITLE = NOTIF_TITLE;
        this.NOTIF_MESSAGE = NOTIF_MESSAGE;
        this.NOTIF_EXPIATION_DATE = NOTIF_EXPIATION_DATE;
        this.NOTIF_STATUS = NOTIF_STATUS;
        this.NOTIF_CREATION_DATE = NOTIF_CREATION_DATE;
        this.NOTIF_CHANG_STATUS_DATE = NOTIF_CHANG_STATUS_DATE;
    }

    public int getTOTAL() {
        return TOTAL;
    }

    public void setTOTAL(int TOTAL) {
        this.TOTAL = TOTAL;
    }

    public int getNOTIF_ID() {
        return NOTIF_ID;
    }

    public void setNOTIF_ID(int NOTIF_ID) {
        this.NOTIF_ID = NOTIF_ID;
    }

    public String getNOTIF_ID_USER() {
        return NOTIF_ID_USER;
    }

    public void setNOTIF_ID_USER(String NOTIF_ID_USER) {
        this.NOTIF_ID_USER = NOTIF_ID_USER;
    }

    public String getNOTIF_SENDER() {
        return NOTIF_SENDER;
    }

    public void setNOTIF_SENDER(String NOTIF_SENDER) {
        this.NOTIF_SENDER = NOTIF_SENDER;
    }

    public String getNOTIF_TITLE() {
        return NOTIF_TITLE;
    }

    public void setNOTIF_TITLE(String NOTIF_TITLE) {
        this.NOTIF_TITLE = NOTIF_TITLE;
    }

    public String getNOTIF_MESSAGE() {
        return NOTIF_MESSAGE;
    }

    public void setNOTIF_MESSAGE(String NOTIF_MESSAGE) {
        this.NOTIF_MESSAGE = NOTIF_MESSAGE;
    }

    public String getNOTIF_EXPIATION_DATE() {
        return NOTIF_EXPIATION_DATE;
    }

    public void setNOTIF_EXPIATION_DATE(String NOTIF_EXPIATION_DATE) {
        this.NOTIF_EXPIATION_DATE = NOTIF_EXPIATION_DATE;
    }

    public String getNOTIF_STATUS() {
        return NOTIF_STATUS;
    }

    public void setNOTIF_STATUS(String NOTIF_STATUS) {
        this.NOTIF_STATUS = NOTIF_STATUS;
    }

    public String getNOTIF_CREATION_DATE() {
        return NOTIF_CREATION_DATE;
    }

    public void setNOTIF_CREATION_DATE(String NOTIF_CREATION_DATE) {
        this.NOTIF_CREATION_DATE = NOTIF_CREATION_DATE;
    }

    public String getNOTIF_CHANG_STATUS_DATE() {
        return NOTIF_CHANG_STATUS_DATE;
    }

    public void setNOTIF_CHANG_STATUS_DATE(String NOTIF_CHANG_STATUS_DATE) {
        this.NOTIF_CHANG_STATUS_DATE = NOTIF_CHANG_STATUS_DATE;
    }

    /**
     * Leaves TOTAL and NOTIF_ID at 0 and every String field null.
     */
    public Element_NOTIF() {
    }

    public String getHEURE() {
        return HEURE;
    }

    public void setHEURE(String HEURE) {
        this.HEURE = HEURE;
    }

}
