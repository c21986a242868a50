/*
 * Has the same three fields and accessors as Element_Files, an sAbreviation and sTitreComplet
 * paired with a support-library Fragment. It is still a separate type, so an instance of one
 * cannot be passed where the other is expected.
 */
package classes;

import android.support.v4.app.Fragment;

public class Element_Files_Demande {

    private String sAbreviation;
    private String sTitreComplet;
    private Fragment mFragment;

    /**
     * With no no-argument constructor, every instance starts with all three values supplied,
     * though any of them may still be null.
     */
    public Element_Files_Demande(String sAbreviation, String sTitreComplet, Fragment mFragment) {
        this.sAbreviation = sAbreviation;
        this.sTitreComplet = sTitreComplet;
        this.mFragment = mFragment;
    }

    public String getsAbreviation() {
        return sAbreviation;
    }

    public void setsAbreviation(String sAbreviation) {
        this.sAbreviation = sAbreviation;
    }

    public String getsTitreComplet() {
        return sTitreComplet;
    }

    public void setsTitreComplet(String sTitreComplet) {
        this.sTitreComplet = sTitreComplet;
    }

    public Fragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }
}
