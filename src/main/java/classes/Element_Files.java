/*
 * Pairs two labels, sAbreviation and sTitreComplet, with an Android support-library Fragment, all
 * three set through the only constructor and changeable later by setters.
 */
package classes;

import android.support.v4.app.Fragment;

public class Element_Files {

    private String sAbreviation;
    private String sTitreComplet;
    /**
     * Holds the Fragment reference itself, so getmFragment returns that same instance and any
     * change made to it is seen by every holder.
     */
    private Fragment mFragment;

    public Element_Files(String sAbreviation, String sTitreComplet, Fragment mFragment) {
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
