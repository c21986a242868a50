/*
 * Wraps one String, sOBJET, behind a getter and setter; the no-argument constructor leaves it
 * null.
 */
package classes;

public class Element_FDS_Motif {

    private String sOBJET;

    public Element_FDS_Motif() {
    }

    public Element_FDS_Motif(String sOBJET) {
        this.sOBJET = sOBJET;
    }

    public String getsOBJET() {
        return sOBJET;
    }

    public void setsOBJET(String sOBJET) {
        this.sOBJET = sOBJET;
    }
}
