/*
 * Defines the schema of table_alds: an autoincrement Id plus six text columns, all NOT NULL,
 * matching the names BDD_ALDS_ACCESS writes and queries. onCreate builds the table when the
 * database file is first created. onUpgrade, run when the version passed in is higher than the
 * stored one, drops the table and rebuilds it, so every stored row is lost.
 */
package database.alds;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BDD_ALDS_SQL extends SQLiteOpenHelper {

	private static final String TABLE						= "table_alds";
	private static final String COL_ID						= "Id";
	private static final String COL_CODE_DOSSIER			= "Code_Dossier";
	private static final String COL_BENEFICIAIRE			= "Beneficiaire";	 
	private static final String COL_MALADIE					= "Maladie";
	private static final String COL_ETAT_DECLARATION		= "Etat_Declaration";
	private static final String COL_DATE_DECLARATION		= "DateDeclaration";
	private static final String COL_DATE_RENOUVELLEMENT		= "DateRenouvellement";


	/** Variable contenant la requête SQL de création de la table */
	private static final String CREATE_BDD					= "CREATE TABLE " + TABLE + " ("
			 + COL_ID 	+ " INTEGER PRIMARY KEY AUTOINCREMENT, " 
			 + COL_CODE_DOSSIER + " TEXT NOT NULL, " 
			 + COL_BENEFICIAIRE + " TEXT NOT NULL, " 
			 + COL_MALADIE + " TEXT NOT NULL, " 
			 + COL_ETAT_DECLARATION + " TEXT NOT NULL, "
			 + COL_DATE_DECLARATION + " TEXT NOT NULL, " 
			 + COL_DATE_RENOUVELLEMENT + " TEXT NOT NULL);";
	

	/**
	 * Constructeur de la classe
	 */
	public BDD_ALDS_SQL(Context context, String aName, SQLiteDatabase.CursorFactory aFactory, int aVersion) {
		// BDD_ALDS_ACCESS passes alds.db, a null cursor factory and version 1.
		super(context, aName, aFactory, aVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_BDD);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int aOldVersion, int aNewVersion) {
		// A later upgrade discards all rows, which must then be inserted again through
		// BDD_ALDS_ACCESS.
		db.execSQL("DROP TABLE " + TABLE + ";");
		onCreate(db);
	}

}
