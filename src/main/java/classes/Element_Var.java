/*
 * Shared static state plus small helpers that turn missing text into placeholders. The lists and
 * statistics objects are static and live for the whole process, so every class that touches them
 * sees and changes the same instances.
 */
package classes;

import java.util.ArrayList;
import java.util.List;

public class Element_Var {
    private static String TAG = "LAMAS";

    public static int num;

    public static int isEnd;

    public static List<Element_Enfant> myEnfant = new ArrayList<>();

    public static List<Element_Conjoint> myConj = new ArrayList<>();

    public static Element_Statistics mylResultFDS = new Element_Statistics();

    public static Element_Statistics mylResultPEC = new Element_Statistics();

    public static Element_Statistics mylResultEP = new Element_Statistics();

    public Element_Var() {
    }

    /**
     * Returns "-" for null or the empty string and the input otherwise; for example "" gives "-"
     * and "abc" gives "abc".
     */
    public static String affectation(String x) {
        String result = x;

        if (x == null) {
            result = "-";
            return result;
        }
        try {
            if ("".equals(x)) {
                result = "-";
            }
        } catch (Exception e) {
            return result;
        }
        return result;

    }

    /**
     * Treats the four-letter text "null" and "" as missing and returns "-". A real null reference
     * passes both checks and comes back as null.
     */
    public static String affectation3(String x) {
        String result = x;

        if ("null".equals(x)) {
            result = "-";
            return result;
        }
        try {
            if ("".equals(x)) {
                result = "-";
            }
        } catch (Exception e) {
            return result;
        }
        return result;

    }

    /**
     * Maps "null", "" and a real null to "0". The null reference is checked last, which works
     * because both equals calls are made on the literals and simply return false for null.
     */
    public static String affectationInitial(String x) {

        String result = x;

        if ("null".equals(x)) {
            result = "0";
            return result;
        }
        try {
            if ("".equals(x)) {
                result = "0";
            }
        } catch (Exception e) {
            return result;
        }

        if (x == null) {
            result = "0";
            return result;
        }

        return result;

    }

    /**
     * Returns x as decimal text; for example 42 gives "42".
     */
    public static String affectationInt(int x) {
        try {
            Integer.parseInt(x + "");
        } catch (Exception e) {
            return "NA";
        }
        return x + "";

    }

    public static int affectationInt2(int x) {
        try {
            Integer.parseInt(x + "");
        } catch (Exception e) {
            return 0;
        }
        return x;

    }

}
