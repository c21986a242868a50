/*
 * Holds the schema of one SQLite table of claims (table_pecs), which SQLiteOpenHelper creates on
 * first open and rebuilds empty whenever the version number passed in rises.
 */
package database.pecs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema for the table behind BDD_PECS_ACCESS. The column names here must match the constants used
 * there.
 */
public class BDD_PECS_SQL extends SQLiteOpenHelper {
    /**
     * Surrogate key filled by SQLite; AUTOINCREMENT keeps ids of deleted rows from being reused.
     */
    private static final String COL_ID = "Id";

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
     * Every column except Id is TEXT NOT NULL, so an insert that leaves out any of the twelve
     * values, or gives null, fails; amounts and dates are stored as text too.
     */
    private static final String CREATE_BDD =
            "CREATE TABLE " + TABLE + " (" +
                COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_CODE_DOSSIER + " TEXT NOT NULL, " +
                COL_DATE_DEPOT + " TEXT NOT NULL, " +
                COL_TYPE_BENEFICIAIRE + " TEXT NOT NULL, " +
                COL_BENEFICIAIRE + " TEXT NOT NULL, " +
                COL_NATURE_PEC + " TEXT NOT NULL, " +
                COL_PRESTATAIRE + " TEXT NOT NULL, " +
                COL_DATE_TRAITEMENT + " TEXT NOT NULL, " +
                COL_DATE_PEC + " TEXT NOT NULL, " +
                COL_MONTANT_PEC + " TEXT NOT NULL, " +
                COL_DATE_REGLEMENT + " TEXT NOT NULL, " +
                COL_STATU_PEC + " TEXT NOT NULL, " +
                COL_MOTIF + " TEXT NOT NULL" +
            ");";

    /**
     * Name and version come from the caller; SQLiteOpenHelper calls onCreate when the file has no
     * table yet and onUpgrade when the stored version is lower than this one.
     */
    public BDD_PECS_SQL(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_BDD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // An upgrade keeps no data: the table is dropped with all its rows and then created empty
        // again through onCreate.
        sqLiteDatabase.execSQL("DROP TABLE " +  TABLE + ";");
        onCreate(sqLiteDatabase);
    }

}
