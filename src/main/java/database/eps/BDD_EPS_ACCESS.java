/*
 * Stores EP records in a local SQLite table and reads them back through filtered cursors. A
 * BDD_EPS_SQL helper, created in the constructor, owns the schema. This class holds one
 * SQLiteDatabase handle, which openWritableDatabase or openReadableDatabase fills and close
 * releases. insertEnregistrements needs that handle opened beforehand, while removeEnregistrements
 * and getEPS open a writable one themselves when it is null or closed. Dates pass through
 * parseDate on the way in, so stored Date_EP values are yyyy/MM/dd text and the BETWEEN filter in
 * getEPS can compare them as plain strings.
 */
package database.eps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import classes.Element_EP;
import classes.Element_Var;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BDD_EPS_ACCESS
{
    Context context;

    private String TAG = "LAMAS";

    /**
     * Table and column names repeat those declared in BDD_EPS_SQL and must stay identical, since
     * the queries here and the schema there are built separately.
     */
    private static final String TABLE = "table_eps";

    private static final String COL_CODE_DOSSIER = "Code_Dossier";
    private static final String COL_TYPE_BENEFICIAIRE = "Type_Beneficiaire";
    private static final String COL_BENEFICIAIRE = "Beneficiaire";
    private static final String COL_TYPE_EP = "Type_EP";
    private static final String COL_DATE_EP = "Date_EP";
    private static final String COL_STATU_EP = "Statu_EP";
    private static final String COL_DATE_ACORDE_ONE = "date_acorde_one";
    private static final String COL_STATU_ACORDE_ONE = "statu_acorde_one";
    private static final String COL_MOTIF_ACORDE_ONE = "motif_acorde_one";
    private static final String COL_DATE_ACORDE_TWO = "date_acorde_two";
    private static final String COL_STATU_ACORDE_TWO = "statu_acorde_two";
    private static final String COL_MOTIF_ACORDE_TWO = "motif_acorde_two";
    private static final String COL_NBR_SEMESTRE = "nbr_semestre";
    private static final String COL_NBR_SEMESTRE_ACORDE = "nbr_semestre_acorde";

    /**
     * Shared handle for every operation. The last open call decides whether it is readable or
     * writable, and getEPS or removeEnregistrements may replace it with a writable one.
     */
    private SQLiteDatabase bdd;
    private BDD_EPS_SQL BaseSQLite;

    /**
     * Only builds the helper; no database is opened until one of the open methods,
     * removeEnregistrements or getEPS asks the helper for one. Raising the version passed here
     * above 1 would make the helper drop and recreate the table through onUpgrade.
     */
    public BDD_EPS_ACCESS(Context context)
    {
        //On crée la BDD et sa table
        BaseSQLite = new BDD_EPS_SQL(context, "eps.db", null, 1);
        this.context = context;
    }

    public void openWritableDatabase()
    {
        bdd = BaseSQLite.getWritableDatabase();
    }

    public void openReadableDatabase()
    {
        bdd = BaseSQLite.getReadableDatabase();
    }

    public void close()
    {
        // The guard lets close run when nothing was ever opened or the handle is already closed.
        if(bdd != null && bdd.isOpen())
        {
            bdd.close();
        }
    }

    /**
     * Inserts every element inside one transaction and returns false if any row insert returned
     * -1. bdd must already be open for writing, since it is used without a check. Because
     * setTransactionSuccessful is reached even after a failed row, the rows that did insert are
     * committed.
     */
    public boolean insertEnregistrements(List<Element_EP> elements)
    {
        long resultat;
        boolean isSuccess = true;
        bdd.beginTransaction();
        try {

            // One ContentValues is reused. Every iteration puts all fourteen keys, so each row
            // fully overwrites the previous row's values.
            ContentValues value = new ContentValues();

            for (int i = 0; i < elements.size(); i++)
            {
                value.put(COL_CODE_DOSSIER , Element_Var.affectation(elements.get(i).getsCode_Dossier()));
                value.put(COL_TYPE_BENEFICIAIRE , Element_Var.affectation(elements.get(i).getsTypeBeneficiaire()));
                value.put(COL_BENEFICIAIRE , Element_Var.affectation(elements.get(i).getsBeneficiaire()));
                value.put(COL_TYPE_EP , Element_Var.affectation(elements.get(i).getsTypeEP()));
                // Only Date_EP is reformatted. If parseDate returns null for an unparseable date,
                // the NOT NULL column rejects the row, insert returns -1 and the method returns
                // false.
                value.put(COL_DATE_EP , parseDate(elements.get(i).getsDateEP()));
                value.put(COL_STATU_EP , Element_Var.affectation(elements.get(i).getsStatuEP()));
                value.put(COL_DATE_ACORDE_ONE , Element_Var.affectation(elements.get(i).getsDateAcordeONE()));
                value.put(COL_STATU_ACORDE_ONE , Element_Var.affectation(elements.get(i).getsStatuAcordeONE()));
                value.put(COL_MOTIF_ACORDE_ONE , Element_Var.affectation(elements.get(i).getsMotifAcordeONE()));
                value.put(COL_DATE_ACORDE_TWO , Element_Var.affectation(elements.get(i).getsDateAcordeTWO()));
                value.put(COL_STATU_ACORDE_TWO , Element_Var.affectation(elements.get(i).getsStatuAcordeTWO()));
                value.put(COL_MOTIF_ACORDE_TWO , Element_Var.affectation(elements.get(i).getsMotifAcordeTWO()));
                value.put(COL_NBR_SEMESTRE , Element_Var.affectationInt(elements.get(i).getiNombreSemestre()));
                value.put(COL_NBR_SEMESTRE_ACORDE , Element_Var.affectationInt(elements.get(i).getiNombreSemestreAcorde()));

                // Id is left out, so SQLite assigns it through AUTOINCREMENT.
                resultat = bdd.insert(TABLE, null, value);
                if(resultat==-1)isSuccess = false;
            }

            bdd.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran. An exception thrown
            // mid-loop skips that call and rolls back every row of this batch.
            bdd.endTransaction();
        }
        return isSuccess;
    }

    //supprimer les enregistrements
    public int removeEnregistrements()
    {
        if(bdd == null || !bdd.isOpen())
        {
            bdd = BaseSQLite.getWritableDatabase();
        }

        // A null where clause matches every row, so this empties the table.
        return bdd.delete(TABLE, null, null);
    }

    /**
     * Builds the filter from four optional criteria, where an empty string means "not set". filtre is
     * matched with LIKE against the dossier code, beneficiary type, beneficiary and EP type;
     * statut is matched against Statu_EP. Every value goes in as a bound argument, and none is
     * concatenated into the SQL.
     */
    public Cursor getEPS(String filtre,String dateDebut,String dateFin,String statut)
    {
        String str;
        String[] args;
        // motifs LIKE passés en paramètres liés
        String like = "%" + filtre + "%";
        String likeStatut = "%" + statut + "%";
        if(bdd == null || !bdd.isOpen())
        {
            bdd = BaseSQLite.getWritableDatabase();
        }

        // Dates count only when both bounds are given. With filtre and statut empty and at most
        // one date set, the whole table is returned unfiltered. Bounds are compared as text
        // against the yyyy/MM/dd values written by parseDate, so callers must pass them in that
        // same format, e.g. BETWEEN "2021/01/01" AND "2021/12/31".
        if (("".equals(filtre) && ("".equals(dateDebut) || "".equals(dateFin))) && "".equals(statut))
        {
            Cursor cursor = bdd.query(TABLE, new String[]{COL_CODE_DOSSIER,COL_TYPE_BENEFICIAIRE,COL_BENEFICIAIRE,COL_TYPE_EP,COL_DATE_EP,COL_STATU_EP,COL_DATE_ACORDE_ONE,COL_STATU_ACORDE_ONE,COL_MOTIF_ACORDE_ONE,COL_DATE_ACORDE_TWO,COL_STATU_ACORDE_TWO,COL_MOTIF_ACORDE_TWO,COL_NBR_SEMESTRE,COL_NBR_SEMESTRE_ACORDE},null,null,null,null,null);
            return cursor;
        }else if("".equals(filtre) && "".equals(statut) && !"".equals(dateDebut) && !"".equals(dateFin)){
            str = COL_DATE_EP + " BETWEEN ? AND ?  ";
            args = new String[]{dateDebut, dateFin};
        }else if(!"".equals(filtre) && "".equals(statut) && !"".equals(dateDebut) && !"".equals(dateFin)){
            str = COL_DATE_EP + " BETWEEN ? AND ? AND ";
            str = str + "(" + COL_CODE_DOSSIER + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_TYPE_BENEFICIAIRE + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_BENEFICIAIRE + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_TYPE_EP + " LIKE ? COLLATE NOCASE)";
            args = new String[]{dateDebut, dateFin, like, like, like, like};
        }else if(!"".equals(filtre) && !"".equals(statut) && !"".equals(dateDebut) && !"".equals(dateFin)){
            str = COL_DATE_EP + " BETWEEN ? AND ? AND ";
            str = str + COL_STATU_EP + " LIKE ? COLLATE NOCASE AND ";
            str = str + "(" + COL_CODE_DOSSIER + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_TYPE_BENEFICIAIRE + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_BENEFICIAIRE + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_TYPE_EP + " LIKE ? COLLATE NOCASE)";
            args = new String[]{dateDebut, dateFin, likeStatut, like, like, like, like};
        }else if("".equals(filtre) && !"".equals(statut) && !"".equals(dateDebut) && !"".equals(dateFin)){
            str = COL_DATE_EP + " BETWEEN ? AND ? AND ";
            str = str + COL_STATU_EP + " LIKE ? COLLATE NOCASE  ";
            args = new String[]{dateDebut, dateFin, likeStatut};
        }else if("".equals(filtre) && !"".equals(statut) && "".equals(dateDebut) && "".equals(dateFin)){
            str = COL_STATU_EP + " LIKE ? COLLATE NOCASE  ";
            args = new String[]{likeStatut};
        }else if(!"".equals(filtre) && "".equals(statut) && "".equals(dateDebut) && "".equals(dateFin)) {
            str = COL_CODE_DOSSIER + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_TYPE_BENEFICIAIRE + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_BENEFICIAIRE + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_TYPE_EP + " LIKE ? COLLATE NOCASE";
            args = new String[]{like, like, like, like};
        }else if(!"".equals(filtre) && !"".equals(statut) && "".equals(dateDebut) && "".equals(dateFin)) {
            str = COL_STATU_EP + " LIKE ? COLLATE NOCASE AND ";
            str = str + "(" + COL_CODE_DOSSIER + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_TYPE_BENEFICIAIRE + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_BENEFICIAIRE + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_TYPE_EP + " LIKE ? COLLATE NOCASE)";
            args = new String[]{likeStatut, like, like, like, like};
        }else{
            str = COL_STATU_EP + " LIKE ? COLLATE NOCASE AND ";
            str = str + "(" + COL_CODE_DOSSIER + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_TYPE_BENEFICIAIRE + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_BENEFICIAIRE + " LIKE ? COLLATE NOCASE";
            str = str + " OR " + COL_TYPE_EP + " LIKE ? COLLATE NOCASE)";
            args = new String[]{likeStatut, like, like, like, like};
        }

        // The caller owns the returned cursor and must close it; bdd stays open after this call.
        Cursor cursor = bdd.query(TABLE, new String[]{COL_CODE_DOSSIER,COL_TYPE_BENEFICIAIRE,COL_BENEFICIAIRE,COL_TYPE_EP,COL_DATE_EP,COL_STATU_EP,COL_DATE_ACORDE_ONE,COL_STATU_ACORDE_ONE,COL_MOTIF_ACORDE_ONE,COL_DATE_ACORDE_TWO,COL_STATU_ACORDE_TWO,COL_MOTIF_ACORDE_TWO,COL_NBR_SEMESTRE,COL_NBR_SEMESTRE_ACORDE},str,args,null,null,null);
        return cursor;
    }

    /**
     * Converts dd/MM/yyyy to yyyy/MM/dd, e.g. "05/03/2021" becomes "2021/03/05". A literal "null"
     * in any case gives an empty string. Unparseable input and a null argument return null.
     */
    public String parseDate(String oldFormat)
    {
        if(oldFormat == null) return null;
        if(!oldFormat.toLowerCase().equals("null"))
        {
            SimpleDateFormat inputDateFormat=new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat outputDateFormat=new SimpleDateFormat("yyyy/MM/dd");
            String newDate = null;
            try {
                // SimpleDateFormat is lenient by default, so an out-of-range day such as
                // "32/01/2021" rolls over to "2021/02/01" instead of failing.
                Date date = inputDateFormat.parse(oldFormat);
                 newDate=outputDateFormat.format(date);
            } catch (ParseException e) {
                // The exception is only printed; newDate stays null and is returned.
                e.printStackTrace();
            }
            return  newDate;
        }
        else
            return "";
    }
}
