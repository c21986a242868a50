/*
 * Static helpers that turn raw values into display strings: yes/no codes, placeholders for empty
 * text, today's date, truncated numbers, and dates as text. They also compute an age in whole
 * years and build the list of beneficiary names. getBenificaire reads the spouse and child lists
 * held by myApplication and blocks until each list's loaded flag is set.
 */
package services;

import android.support.v4.app.FragmentActivity;

import classes.Element_Conjoint;
import classes.Element_Enfant;

import com.tallaren.mobile.myApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class myServices extends FragmentActivity {

    public static int withSc, heightSc;

    public static boolean Menu = false;
    public static boolean MenuNull;

    /**
     * "N" becomes "Non" and "O" becomes "Oui". Any other value, null included, is returned
     * unchanged, because equals is called on the constants.
     */
    public static String Oui_Non(String sOuiNon) {

        final String NON = "N", OUI = "O", SOUI = "Oui", SNON = "Non";

        if (NON.equals(sOuiNon)) {
            sOuiNon = SNON;
        } else if (OUI.equals(sOuiNon)) {
            sOuiNon = SOUI;
        }

        return sOuiNon;
    }

    public static String date_aujourd_hui() {

        final SimpleDateFormat date = new SimpleDateFormat("EEE d MMM yyyy");
        final String sDate = date.format(new Date());

        // The date uses the default locale's day and month names, so only the first character is
        // upper-cased and the rest is kept as formatted.
        return sDate.substring(0, 1).toUpperCase() + sDate.substring(1);
    }

    public static String Vide(String sTest) {

        // sTest must not be null, because toLowerCase would throw. The text "null" in any case, or
        // an empty string, becomes "-".
        if ("null".equals(sTest.toLowerCase()) || "".equals(sTest)) {
            sTest = "-";
        }

        return sTest;
    }

    public static ArrayList<String> getBenificaire() {
        ArrayList<String> sBenificaire = new ArrayList<String>();

        // Wait until the spouse list has been loaded
        while (!myApplication.getInstance().myConjointBoolean) {}

        // Spouses come first, then children, each entry as "surname firstname".
        for (Element_Conjoint conjoint :myApplication.getInstance().myConjoint) {
            sBenificaire.add(conjoint.getsNom() + " " + conjoint.getsPrenom());
        }

        // Wait until the children list has been loaded
        while (!myApplication.getInstance().myEnfantBoolean) {}

        for (Element_Enfant enfant : myApplication.getInstance().myEnfant) {
            sBenificaire.add(enfant.getsNom() + " " + enfant.getsPrenom());
        }

        return sBenificaire;
    }

    /**
     * A null date throws NullPointerException inside the try, so null yields "".
     */
    public static String VideString(Date value) {

        try {
            return value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String limitPrecision(String value, int precision) {

        try {
            // The value is truncated to precision decimals, then printed with grouping and two
            // decimals in the default locale. For example, "1234.5678" with precision 3 truncates
            // to 1234.567 and prints as "1,234.57". Text that does not parse is returned as given.
            return String.format("%,.2f", truncate(precision, Double.parseDouble(value)));
        } catch (Exception e) {
            return value;
        }
    }

    // Truncates the value to the given number of decimals
    private static float truncate(int precision, double value) {

        int i = (int) Math.pow(10, precision);

        // The value is scaled by 10^precision, cut to a long, then divided back. For example,
        // 2.789 with precision 2 gives 278, then 2.78.
        return Float.parseFloat("" + (long) (value * i) / (double) i);
    }

    public static String percentages(String value) {

        try {
            // The number is parsed as a float and turned back into text, so "12" becomes "12.0".
            // Non-numeric text is returned unchanged.
            return "" + Float.parseFloat(value) * 100 / 100;
        } catch (Exception e) {
            return value;
        }

    }

    public static int getYears(Date value) {

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.setTime(value);

        int year = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // After moving today back by the year difference, a birth date still later than it means
        // this year's birthday has not yet come, so one year is taken off.
        today.add(Calendar.YEAR, -year);

        if (dob.after(today)) {
            return year - 1;
        }

        return year;
    }

    public static Date parseDate2(String value) {
        String[] array = value.split("/");

        String day = array[0];
        String month = array[1];
        String year = array[2];

        return null;
    }
}
