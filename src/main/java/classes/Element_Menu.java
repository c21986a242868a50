/*
 * Holds an int iIcon and three Strings, sTxt01, sTxt02 and sType, behind plain getters and setters
 * with no checks on any value.
 */
package classes;

public class Element_Menu {

    /**
     * As an int, iIcon defaults to 0 after the no-argument constructor, while the three String
     * fields default to null.
     */
    private int iIcon;
    private String sTxt01;
    private String sTxt02;
    private String sType;

    public Element_Menu() {
    }

    public Element_Menu(int iIcon, String sTxt01, String sTxt02, String sType) {
        this.iIcon = iIcon;
        this.sTxt01 = sTxt01;
        this.sTxt02 = sTxt02;
        this.sType = sType;
    }

    public int getiIcon() {
        return iIcon;
    }

    public void setiIcon(int iIcon) {
        this.iIcon = iIcon;
    }

    public String getsTxt01() {
        return sTxt01;
    }

    public void setsTxt01(String sTxt01) {
        this.sTxt01 = sTxt01;
    }

    public String getsTxt02() {
        return sTxt02;
    }

    public void setsTxt02(String sTxt02) {
        this.sTxt02 = sTxt02;
    }

    public String getsType() {
        return sType;
    }

    public void setsType(String sType) {
        this.sType = sType;
    }
}
