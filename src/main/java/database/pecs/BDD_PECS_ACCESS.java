/*
 * Stores and searches Element_PECS records in the table_pecs table of vehicles.db, opened through
 * BDD_PECS_SQL. openWritableDatabase or openReadableDatabase sets the single shared handle, and
 * insertEnregistrements needs one of them called first. removeEnregistrements and getPECS reopen
 * the handle for writing when it is null or closed. Inserts copy twelve fields per record inside
 * one transaction and reformat only the deposit date. getPECS builds a WHERE clause from a text
 * filter, a deposit-date range and a status text, and returns a Cursor over the twelve data
 * columns.
 */
package database.pecs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import classes.Element_PECS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class BDD_PECS_ACCESS {
    /**
     * Table and column names must match the table the helper creates, or queries fail at run time.
     */
    private static final String TABLE = "table_pecs";

    private static final String COL_CODE_DOSSIER = "Code_Dossier";
    private static final String COL_DATE_DEPOT = "Date_Depot";
    private static final String COL_TYPE_BENEFICIAIRE = "TypeBeneficiaire";
    private static final String COL_BENEFICIAIRE = "Beneficiaire";
    private static final String COL_NATURE_PEC = "Nature_pec";
    private static final String COL_PRESTATAIRE = "Prestataire";
    private static final String COL_DATE_TRAITEMENT = "Date_Traitement";
    private static final String COL_DATE_PEC = "Date_pec";
    private static final String COL_MONTANT_PEC = "Montant_pec";
    private static final String COL_DATE_REGLEMENT = "Date_Reglement";
    private static final String COL_STATU_PEC = "Statu_pec";
    private static final String COL_MOTIF = "Motif";

    /**
     * Null until an open method or a lazy reopen sets it; after close it still refers to the
     * closed handle, which the isOpen checks detect.
     */
    private SQLiteDatabase bdd;
    private BDD_PECS_SQL BaseSQLite;

    public BDD_PECS_ACCESS(Context context){
        BaseSQLite = new BDD_PECS_SQL(context, "vehicles.db", null, 1);
    }
    public void openWritableDatabase(){
        bdd = BaseSQLite.getWritableDatabase();
    }
    public void openReadableDatabase() {
        bdd = BaseSQLite.getReadableDatabase();
    }
    public void close(){
        if(bdd!=null && bdd.isOpen()) {
            bdd.close();
        }
    }

    /**
     * Requires an open handle, as bdd is used without a null check. Returns true only when every
     * insert returned a row id; an empty list returns true.
     */
    public boolean insertEnregistrements(List<Element_PECS> enregistrements){
        boolean isSuccess = true;
        long result = -1;
        bdd.beginTransaction();
        // The same ContentValues is reused; each pass overwrites all twelve keys, so no value from
        // the previous record remains.
        ContentValues values = new ContentValues();
        for(int i=0; i< enregistrements.size(); i++) {
            values.put(COL_CODE_DOSSIER, enregistrements.get(i).getsCode_Dossier());
            // Only the deposit date is reformatted, e.g. "05/03/2021" becomes "2021/03/05"; an
            // unparseable date puts null into this column.
            values.put(COL_DATE_DEPOT, parseDate(enregistrements.get(i).getsDate_Depot()));
            values.put(COL_TYPE_BENEFICIAIRE, enregistrements.get(i).getsTypeBeneficiaire());
            values.put(COL_BENEFICIAIRE, enregistrements.get(i).getsBeneficiaire());
            values.put(COL_NATURE_PEC, enregistrements.get(i).getsNature_PEC());
            values.put(COL_PRESTATAIRE, enregistrements.get(i).getsPrestataire());
            values.put(COL_DATE_TRAITEMENT, enregistrements.get(i).getsDate_Traitement());
            values.put(COL_DATE_PEC, enregistrements.get(i).getsDate_PEC());
            values.put(COL_MONTANT_PEC, enregistrements.get(i).getsMontant_PEC());
            values.put(COL_DATE_REGLEMENT, enregistrements.get(i).getsDate_Reglement());
            values.put(COL_STATU_PEC, enregistrements.get(i).getsStatu_PEC());
            // Unlike the fds table, Motif here comes from the record itself.
            values.put(COL_MOTIF, enregistrements.get(i).getsMotif());

            result = bdd.insert(TABLE, null, values);
            // A -1 from insert only clears the flag; the remaining records are still inserted.
            if (result == -1) {
                isSuccess = false;
            }
        }
        // Committed after the loop, so accepted rows stay stored even when the method returns
        // false.
        bdd.setTransactionSuccessful();
        bdd.endTransaction();
        return isSuccess;
    }

    /**
     * Reopens a writable handle if needed and deletes every row, returning the count reported by
     * delete.
     */
    public int removeEnregistrements(){
        if(bdd == null || !bdd.isOpen()){
            bdd = BaseSQLite.getWritableDatabase();
        }
        return bdd.delete(TABLE,null,null);
    }

    /**
     * Only "" counts as empty, so null arguments count as filled: a null filtre searches for
     * "%null%". Unlike the fds version, the status-only and text-only branches require both dates
     * to be empty.
     */
    public Cursor getPECS(String filtre, String dateSource, String dateDestination, String statu){
        if(bdd == null || !bdd.isOpen()){
            bdd = BaseSQLite.getWritableDatabase();
        }

        //filterSandDos
        String condition = null;

//        filterStatus
        String statusCondition = null;

        // User input is inserted as escaped SQL literals
        String likeFiltre = DatabaseUtils.sqlEscapeString("%" + filtre + "%");
        // sqlEscapeString adds surrounding quotes and doubles inner ones, e.g. ab'c becomes
        // '%ab''c%'.
        String likeStatu = DatabaseUtils.sqlEscapeString("%" + statu + "%");
        // The bounds are compared as text against stored yyyy/MM/dd dates, so '2021/03/05' falls
        // inclusively between '2021/01/01' and '2021/12/31'.
        String debut = DatabaseUtils.sqlEscapeString(String.valueOf(dateSource));
        String fin = DatabaseUtils.sqlEscapeString(String.valueOf(dateDestination));

        // No text, no status and at least one empty date: the condition stays null and all rows
        // are returned, with no date test.
        if(( "".equals(filtre) && ("".equals(dateSource) || "".equals(dateDestination)) && "".equals(statu))){
            String[] select = {
                    COL_CODE_DOSSIER,
                    COL_DATE_DEPOT,
                    COL_TYPE_BENEFICIAIRE,
                    COL_BENEFICIAIRE,
                    COL_NATURE_PEC,
                    COL_PRESTATAIRE,
                    COL_DATE_TRAITEMENT,
                    COL_DATE_PEC,
                    COL_MONTANT_PEC,
                    COL_DATE_REGLEMENT,
                    COL_STATU_PEC,
                    COL_MOTIF
            };
            Cursor c = bdd.query(TABLE,select,condition,null,null,null,null);
            return c;

        }else{
            // Only a complete date range was given.
            if(( "".equals(filtre) && "".equals(statu) && ( !"".equals(dateSource) && !"".equals(dateDestination) ) )){
                condition = COL_DATE_DEPOT +" BETWEEN "+debut+" AND "+fin+"  ";
            }else{
                // Parentheses keep the date range applied to all six alternatives; without them
                // AND binds tighter, and a later OR match would bypass the range.
                if((! "".equals(filtre) && "".equals(statu) &&  ( !"".equals(dateSource) && !"".equals(dateDestination) ))){
//                    filterSandDos
                    condition =
                            COL_DATE_DEPOT +" BETWEEN "+debut+" AND "+fin+" AND ("
                                    +COL_CODE_DOSSIER+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                    +" OR "+COL_TYPE_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                    +" OR "+COL_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                    +" OR "+COL_NATURE_PEC+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                    +" OR "+COL_PRESTATAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                    +" OR "+COL_MOTIF+" LIKE "+likeFiltre+" COLLATE NOCASE)";

                }else{
                    // Text, status and a complete range are all required; status matches as a
                    // case-insensitive substring.
                    if(! "".equals(filtre) && ! "".equals(statu) &&  ( !"".equals(dateSource) && !"".equals(dateDestination) ) ){
//                        filterSandDos
//                        filterStatus
                        statusCondition = COL_DATE_DEPOT +" BETWEEN "+debut+" AND "+fin+" AND ";
                        statusCondition += COL_STATU_PEC +" LIKE "+likeStatu+" COLLATE NOCASE AND ";
                        condition = statusCondition + "("
                                +COL_CODE_DOSSIER+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                +" OR "+COL_TYPE_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                +" OR "+COL_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                +" OR "+COL_NATURE_PEC+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                +" OR "+COL_PRESTATAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                +" OR "+COL_MOTIF+" LIKE "+likeFiltre+" COLLATE NOCASE)";
                    }else{
                        // Status with a complete range and no text.
                        if("".equals(filtre) && !"".equals(statu) &&  ( !"".equals(dateSource) && !"".equals(dateDestination) ) ){
//                            filterStatus
                            statusCondition = COL_DATE_DEPOT +" BETWEEN "+debut+" AND "+fin+" AND ";
                            statusCondition += COL_STATU_PEC +" LIKE "+likeStatu+" COLLATE NOCASE  ";
                            condition = statusCondition;
                        }else {
                            // Status only, with both dates empty.
                            if ("".equals(filtre) && !"".equals(statu) && "".equals(dateSource) && "".equals(dateDestination)) {
//                            filterStatus
                                statusCondition = COL_STATU_PEC + " LIKE " + likeStatu + " COLLATE NOCASE ";
                                condition = statusCondition;

                            }else{
                                // Text only, with both dates empty. No parentheses are needed
                                // because the clause is just the OR chain, matched ignoring case,
                                // e.g. "abc" finds "ABC".
                                if(! "".equals(filtre) && "".equals(statu) && "".equals(dateSource) && "".equals(dateDestination)){
//                                        filterSandDos
                                    condition =
                                            COL_CODE_DOSSIER+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_TYPE_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_NATURE_PEC+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_PRESTATAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_MOTIF+" LIKE "+likeFiltre+" COLLATE NOCASE";

                                }else{
//                                        filterSandDos
//                                        filterStatus
                                    statusCondition = COL_STATU_PEC +" LIKE "+likeStatu+" COLLATE NOCASE AND ";
                                    // Reached for text plus status with an incomplete range, and
                                    // also when exactly one date is filled with only text or only
                                    // status. An empty side then becomes '%%', which matches any
                                    // non-null value, so the given test does the filtering.
                                    condition =
                                            statusCondition+"("
                                                    +COL_CODE_DOSSIER+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_TYPE_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_NATURE_PEC+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_PRESTATAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_MOTIF+" LIKE "+likeFiltre+" COLLATE NOCASE)";
                                }
                            }

                        }
                    }
                }
            }
        }
        // Id is not selected; callers get the twelve data columns in this order.
        String[] select = {
                COL_CODE_DOSSIER,
                COL_DATE_DEPOT,
                COL_TYPE_BENEFICIAIRE,
                COL_BENEFICIAIRE,
                COL_NATURE_PEC,
                COL_PRESTATAIRE,
                COL_DATE_TRAITEMENT,
                COL_DATE_PEC,
                COL_MONTANT_PEC,
                COL_DATE_REGLEMENT,
                COL_STATU_PEC,
                COL_MOTIF
        };
        // The caller owns the returned Cursor and should close it.
        Cursor c = bdd.query(TABLE,select,condition,null,null,null,null);
        return c;
    }

    /**
     * Converts dd/MM/yyyy to yyyy/MM/dd. "null" in any case returns "", a parse failure prints the
     * stack trace and returns null, and a null argument throws NullPointerException.
     */
    public String parseDate(String date){

        if(!date.toLowerCase().equals("null")) {
            SimpleDateFormat inputDateFormat;
            inputDateFormat = new SimpleDateFormat("dd/MM/yyyy");

            SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy/MM/dd");

            // Parse the input date string
            java.util.Date date1 = null;
            try {
                // Trailing text after the date is ignored, so "05/03/2021 10:00" still yields
                // 2021/03/05.
                date1 = inputDateFormat.parse(date);
                return outputDateFormat.format(date1);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }else{
            return "";
        }
    }
}
