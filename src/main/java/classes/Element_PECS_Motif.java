/*
 * Wraps one String, sOBJET, with a getter and setter, matching Element_FDS_Motif but as a distinct
 * type.
 */
package classes;

public class Element_PECS_Motif {

    private String sOBJET;

    public Element_PECS_Motif() {
    }

    public Element_PECS_Motif(String sOBJET) {
        this.sOBJET = sOBJET;
    }

    public String getsOBJET() {
        return sOBJET;
    }

    public void setsOBJET(String sOBJET) {
        this.sOBJET = sOBJET;
    }
}
