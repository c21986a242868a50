/*
 * Defines the EP table's schema for Android's SQLiteOpenHelper. The helper calls onCreate the
 * first time the database is opened, and it calls onUpgrade when the version passed to the
 * constructor is higher than the stored one.
 */
package database.eps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BDD_EPS_SQL extends SQLiteOpenHelper
{
    private static final String TABLE = "table_eps";
    /**
     * Id exists only in this schema; the access class neither writes nor reads it.
     */
    private static final String COL_ID = "Id";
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
     * Every data column is TEXT NOT NULL, including the two semester counts, so any insert that
     * carries a null value fails. Id is the only column SQLite fills itself.
     */
    private static final String CREATE_BDD = "CREATE TABLE " + TABLE + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_CODE_DOSSIER + " TEXT NOT NULL, "
            + COL_TYPE_BENEFICIAIRE + " TEXT NOT NULL, "
            + COL_BENEFICIAIRE + " TEXT NOT NULL, "
            + COL_TYPE_EP + " TEXT NOT NULL, "
            + COL_DATE_EP + " TEXT NOT NULL, "
            + COL_STATU_EP + " TEXT NOT NULL, "
            + COL_DATE_ACORDE_ONE + " TEXT NOT NULL, "
            + COL_STATU_ACORDE_ONE + " TEXT NOT NULL, "
            + COL_MOTIF_ACORDE_ONE + " TEXT NOT NULL, "
            + COL_DATE_ACORDE_TWO + " TEXT NOT NULL, "
            + COL_STATU_ACORDE_TWO + " TEXT NOT NULL, "
            + COL_MOTIF_ACORDE_TWO + " TEXT NOT NULL, "
            + COL_NBR_SEMESTRE + " TEXT NOT NULL, "
            + COL_NBR_SEMESTRE_ACORDE + " TEXT NOT NULL);";

    public BDD_EPS_SQL(Context context, String nom, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, nom, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(CREATE_BDD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Upgrading discards all stored rows, because the table is dropped and rebuilt empty
        // instead of migrated. DROP TABLE without IF EXISTS throws if the table is missing.
        db.execSQL("DROP TABLE " + TABLE + ";");
        onCreate(db);
    }
}
