/*
 * Stores and searches dossier records in the table_fds table of fds.db, whose schema BDD_FDS_SQL
 * creates. All methods share one SQLiteDatabase handle. Callers open it with openWritableDatabase
 * or openReadableDatabase before calling insertEnregistrements. removeEnregistrements and getFDS
 * reopen it for writing when it is null or closed. getFDS turns a text filter, a deposit-date
 * range and a status text into a WHERE clause and returns a Cursor over the eleven data columns.
 * On insert, parseDate rewrites deposit dates as yyyy/MM/dd so the range test can compare them as
 * plain text.
 */
package database.fds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import classes.Element_FDS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class BDD_FDS_ACCESS {
    /**
     * Table and column names must match those created by BDD_FDS_SQL; a mismatch only shows up at
     * run time, as an SQL error or a rejected insert.
     */
    private static final String TABLE = "table_fds";

    private static final String COL_CODE_DOSSIER = "Code_Dossier";
    private static final String COL_DATE_DEPOT = "Date_Depot";
    private static final String COL_TYPE_BENEFICIAIRE = "TypeBeneficiaire";
    private static final String COL_BENEFICIAIRE = "Beneficiaire";
    private static final String COL_NATURE = "Nature";
    private static final String COL_MONTANT_ENGAGE = "Montant_Engage";
    private static final String COL_STATU = "Statu";
    private static final String COL_DATE_TRAITEMENT = "Date_Traitement";
    private static final String COL_DATE_REGLEMENT = "Date_Reglement";
    private static final String COL_MONTANT_REMBOURSE = "Montant_Rembourse";
    private static final String COL_MOTIF = "Motif";

    /**
     * Null until an open method or a lazy reopen sets it; after close the field still points at
     * the closed handle, which the isOpen checks below detect.
     */
    private SQLiteDatabase bdd;
    private BDD_FDS_SQL BaseSQLite;
    Context context;

    public BDD_FDS_ACCESS(Context context){
        // Version 2 is passed to the helper, so an fds.db file stored at a lower version goes
        // through BDD_FDS_SQL.onUpgrade, which drops and recreates the table.
        BaseSQLite = new BDD_FDS_SQL(context, "fds.db", null, 2);
        this.context = context;
    }
    public void openWritableDatabase(){
        bdd = BaseSQLite.getWritableDatabase();
    }
    public void openReadableDatabase() {
        bdd = BaseSQLite.getReadableDatabase();
    }
    /**
     * Does nothing when no handle was ever opened or it is already closed, so repeated calls are
     * harmless.
     */
    public void close(){
        if(bdd!=null && bdd.isOpen()) {
            bdd.close();
        }
    }

    /**
     * Requires a handle opened beforehand, because bdd is used here without a null check. Returns
     * true only when every insert returned a row id; an empty list commits an empty transaction
     * and returns true.
     */
    public boolean insertEnregistrements(List<Element_FDS> enregistrements){
        boolean isSuccess = true;
        long result = -1;
        bdd.beginTransaction();
        // One ContentValues object serves every record; each pass puts all eleven keys again, so
        // nothing from the previous record carries into the next row.
        ContentValues values = new ContentValues();
        for(int i=0; i< enregistrements.size(); i++) {
            values.put(COL_CODE_DOSSIER, enregistrements.get(i).getsCode_Dossier());
            // Only the deposit date is reformatted, e.g. "05/03/2021" becomes "2021/03/05". An
            // unparseable date yields null, which the NOT NULL column rejects, so that insert
            // returns -1.
            values.put(COL_DATE_DEPOT, parseDate(enregistrements.get(i).getsDate_Depot()));
            values.put(COL_TYPE_BENEFICIAIRE, enregistrements.get(i).getsTypeBeneficiaire());
            values.put(COL_BENEFICIAIRE, enregistrements.get(i).getsBeneficiaire());
            values.put(COL_NATURE, enregistrements.get(i).getsNature());
            values.put(COL_MONTANT_ENGAGE, enregistrements.get(i).getsMontant_Engage());
            values.put(COL_STATU, enregistrements.get(i).getsStatu());
            values.put(COL_DATE_TRAITEMENT, enregistrements.get(i).getsDate_Traitement());
            values.put(COL_DATE_REGLEMENT, enregistrements.get(i).getsDate_Reglement());
            values.put(COL_MONTANT_REMBOURSE, enregistrements.get(i).getsMontant_Rembourse());
            // Motif is NOT NULL in the schema, so an empty string is stored instead of leaving the
            // key out.
            values.put(COL_MOTIF, "");

            result = bdd.insert(TABLE, null, values);
            // A rejected row only clears the flag; the loop goes on with the remaining records.
            if (result == -1) {
                isSuccess = false;
            }
        }
        // The commit comes after the loop, so accepted rows stay stored whatever flag is returned.
        bdd.setTransactionSuccessful();
        bdd.endTransaction();
        return isSuccess;
    }

    /**
     * Reopens a writable handle if needed and deletes every row; the result is the count reported
     * by delete.
     */
    public int removeEnregistrements(){
        if(bdd == null || !bdd.isOpen()){
            bdd = BaseSQLite.getWritableDatabase();
        }
        return bdd.delete(TABLE,null,null);
    }

    /**
     * A filter counts as empty only when it equals "", so a null argument counts as filled: a null
     * filtre searches for "%null%", and a null date becomes the text 'null'. The eight
     * combinations of text, status and complete or incomplete range are dispatched to the branches
     * below. A date range is applied only when both ends are non-empty.
     */
    public Cursor getFDS(String filtre, String dateSource, String dateDestination, String statu){
        if(bdd == null || !bdd.isOpen()){
            bdd = BaseSQLite.getWritableDatabase();
        }

        //filterSandDos
        String condition = null;

//        filterStatus
        String statusCondition = null;

        // User input is inserted as escaped SQL literals
        String likeFiltre = DatabaseUtils.sqlEscapeString("%" + filtre + "%");
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside, e.g.
        // statu ab'c becomes '%ab''c%'.
        String likeStatu = DatabaseUtils.sqlEscapeString("%" + statu + "%");
        // The bounds are compared with stored text, so they must use the same yyyy/MM/dd form. For
        // example, '2021/03/05' BETWEEN '2021/01/01' AND '2021/12/31' holds, and both ends are
        // inclusive.
        String debut = DatabaseUtils.sqlEscapeString(String.valueOf(dateSource));
        String fin = DatabaseUtils.sqlEscapeString(String.valueOf(dateDestination));

        // No text, no status and at least one empty date: the condition stays null and every row
        // is returned.
        if(( "".equals(filtre) && ("".equals(dateSource) || "".equals(dateDestination)) && "".equals(statu))){
            String[] select = {
                    COL_CODE_DOSSIER,
                    COL_DATE_DEPOT,
                    COL_TYPE_BENEFICIAIRE,
                    COL_BENEFICIAIRE,
                    COL_NATURE,
                    COL_MONTANT_ENGAGE,
                    COL_STATU,
                    COL_DATE_TRAITEMENT,
                    COL_DATE_REGLEMENT,
                    COL_MONTANT_REMBOURSE,
                    COL_MOTIF
            };
            if(!"".equals(dateSource) && !"".equals(dateDestination)){
                condition = COL_DATE_DEPOT +" BETWEEN "+debut+" AND "+fin+"  ";
            }
            Cursor c = bdd.query(TABLE,select,condition,null,null,null,null);
            return c;

        }else{
            // Only a complete date range was given.
            if(( "".equals(filtre) && "".equals(statu) && ( !"".equals(dateSource) && !"".equals(dateDestination) ) )){
                condition = COL_DATE_DEPOT +" BETWEEN "+debut+" AND "+fin+"  ";
            }else{
                // The OR group is wrapped in parentheses so the date range applies to every
                // alternative; without them AND binds tighter, and a row outside the range that
                // matches a later column would pass.
                if((! "".equals(filtre) && "".equals(statu) &&  ( !"".equals(dateSource) && !"".equals(dateDestination) ))){
//                    filterSandDos
                    condition =
                            COL_DATE_DEPOT +" BETWEEN "+debut+" AND "+fin+" AND ("
                                    +COL_CODE_DOSSIER+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                    +" OR "+COL_TYPE_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                    +" OR "+COL_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                    +" OR "+COL_NATURE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                    +" OR "+COL_MOTIF+" LIKE "+likeFiltre+" COLLATE NOCASE)";

                }else{
                    // Text, status and a complete range are all given and ANDed together. Status
                    // matches by substring ignoring case, so "val" matches any status containing
                    // those letters.
                    if(! "".equals(filtre) && ! "".equals(statu) &&  ( !"".equals(dateSource) && !"".equals(dateDestination) ) ){
//                        filterSandDos
//                        filterStatus
                        statusCondition = COL_DATE_DEPOT +" BETWEEN "+debut+" AND "+fin+" AND ";
                        statusCondition += COL_STATU +" LIKE "+likeStatu+" COLLATE NOCASE AND ";
                        condition = statusCondition + "("
                                +COL_CODE_DOSSIER+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                +" OR "+COL_TYPE_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                +" OR "+COL_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                +" OR "+COL_NATURE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                +" OR "+COL_MOTIF+" LIKE "+likeFiltre+" COLLATE NOCASE)";
                    }else{
                        // Status with a complete range and no text.
                        if("".equals(filtre) && !"".equals(statu) &&  ( !"".equals(dateSource) && !"".equals(dateDestination) ) ){
//                            filterStatus
                            statusCondition = COL_DATE_DEPOT +" BETWEEN "+debut+" AND "+fin+" AND ";
                            statusCondition += COL_STATU +" LIKE "+likeStatu+" COLLATE NOCASE";
                            condition = statusCondition;
                        }else {
                            // Status with an incomplete range, which is ignored.
                            if ("".equals(filtre) && !"".equals(statu) && ( "".equals(dateSource) || "".equals(dateDestination)) ) {
//                            filterStatus
                                statusCondition = COL_STATU + " LIKE " + likeStatu + " COLLATE NOCASE";
                                condition = statusCondition;

                            }else{
                                // Text with an incomplete range; no parentheses are needed because
                                // the whole clause is the OR chain. COLLATE NOCASE lets "abc"
                                // match "ABC" in any of the five columns.
                                if(! "".equals(filtre) && "".equals(statu) && ("".equals(dateSource) || "".equals(dateDestination)) ){
//                                        filterSandDos
                                    condition =
                                            COL_CODE_DOSSIER+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_TYPE_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_NATURE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_MOTIF+" LIKE "+likeFiltre+" COLLATE NOCASE";

                                }else{
//                                        filterSandDos
//                                        filterStatus
                                    statusCondition = COL_STATU +" LIKE "+likeStatu+" COLLATE NOCASE AND ";
                                    // The only combination left: text and status given with an
                                    // incomplete range.
                                    condition =
                                            statusCondition+"("
                                                    +COL_CODE_DOSSIER+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_TYPE_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_BENEFICIAIRE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_NATURE+" LIKE "+likeFiltre+" COLLATE NOCASE"
                                                    +" OR "+COL_MOTIF+" LIKE "+likeFiltre+" COLLATE NOCASE)";
                                }
                            }

                        }
                    }
                }
            }
        }
        // Id is not selected, so callers get only the eleven data columns, in this order.
        String[] select = {
                COL_CODE_DOSSIER,
                COL_DATE_DEPOT,
                COL_TYPE_BENEFICIAIRE,
                COL_BENEFICIAIRE,
                COL_NATURE,
                COL_MONTANT_ENGAGE,
                COL_STATU,
                COL_DATE_TRAITEMENT,
                COL_DATE_REGLEMENT,
                COL_MONTANT_REMBOURSE,
                COL_MOTIF
        };
        // The caller owns the returned Cursor and should close it.
        Cursor c = bdd.query(TABLE,select,condition,null,null,null,null);
        return c;
    }

    /**
     * Converts dd/MM/yyyy to yyyy/MM/dd. The text "null" in any case returns "". A parse failure
     * prints the stack trace and returns null. A null argument throws NullPointerException at
     * toLowerCase.
     */
    public String parseDate(String date){

        if(!date.toLowerCase().equals("null")) {
            SimpleDateFormat inputDateFormat;
            inputDateFormat = new SimpleDateFormat("dd/MM/yyyy");

            SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy/MM/dd");

            // Parse the input date string
            java.util.Date date1 = null;
            try {
                // parse reads from the start and ignores trailing text, so "05/03/2021 10:00"
                // still gives 2021/03/05.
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
