/*
 * Keeps a local SQLite copy of ALDS records in table_alds of alds.db, through BDD_ALDS_SQL.
 * Callers open the database first with openWritableDatabase or openReadableDatabase, because
 * insertEnregistrements uses the handle directly. removeEnregistrements and getALDS reopen a
 * writable handle on their own when none is open. Inserts convert the declaration date from
 * dd/MM/yyyy to yyyy/MM/dd, so that text comparison with BETWEEN follows calendar order. getALDS
 * builds its WHERE clause from a text filter, a declaration-date range and a state, and returns a
 * Cursor that the caller must close; close releases the shared handle.
 */
package database.alds;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import classes.Element_ALDS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class BDD_ALDS_ACCESS {

	/**
	 * Table and column names must match those created by BDD_ALDS_SQL, or inserts and queries fail
	 * at run time.
	 */
	private static final String TABLE								= "table_alds";

	private static final String COL_CODE_DOSSIER					= "Code_Dossier";
	private static final String COL_BENEFICIAIRE					= "Beneficiaire";
	private static final String COL_MALADIE							= "Maladie";
	private static final String COL_ETAT_DECLARATION				= "Etat_Declaration";
	private static final String COL_DATE_DECLARATION				= "DateDeclaration";
	private static final String COL_DATE_RENOUVELLEMENT				= "DateRenouvellement";



	/**
	 * Null until an open method, removeEnregistrements or getALDS assigns it; every method shares
	 * this one handle.
	 */
	private SQLiteDatabase bdd;
	private BDD_ALDS_SQL BaseSQLite;

	// Constructor
	public BDD_ALDS_ACCESS(Context context) {
		// Create or open the Database
		BaseSQLite							= new BDD_ALDS_SQL(context, "alds.db", null, 1);
	}

	// This function is to open DB
	public void openWritableDatabase(){
		// Open Database
		bdd									= BaseSQLite.getWritableDatabase();
	}

	// This function is to close if opened
	public void close() {
		// Both checks let close be called before any open or more than once without throwing.
		if(bdd != null){
			if(bdd.isOpen()){
				bdd.close();
			}
		}
	}

	public void openReadableDatabase(){
		// Open Database
		bdd									= BaseSQLite.getReadableDatabase();
	}

	
	// This function is to insert the data in the db
	public boolean insertEnregistrements(List<Element_ALDS> lElement_ALDS) {
		// Stays true only if every insert succeeds; an empty list inserts nothing and returns
		// true.
		boolean finalresult					= true;
		
		// One transaction holds all rows. An insert that returns -1 does not stop the others, and
		// only an exception skips setTransactionSuccessful and rolls back the whole batch.
		bdd.beginTransaction();
		try {
			// One ContentValues is reused; each pass overwrites all six keys, so no value carries
			// over from the previous row.
			ContentValues values				= new ContentValues();

			for (int i = 0; i < lElement_ALDS.size(); i++) {
				values.put(COL_CODE_DOSSIER,				lElement_ALDS.get(i).getsCode_Dossier());			
				values.put(COL_BENEFICIAIRE,				lElement_ALDS.get(i).getsBeneficiaire());	
				values.put(COL_MALADIE,						lElement_ALDS.get(i).getsMaladie());
				values.put(COL_ETAT_DECLARATION,			lElement_ALDS.get(i).getsEtat_Declaration());
				// Only the declaration date is converted, because getALDS compares it by range;
				// the renewal date is stored as received.
				values.put(COL_DATE_DECLARATION,			parseDate(lElement_ALDS.get(i).getsDateDeclaration()));
				values.put(COL_DATE_RENOUVELLEMENT,			lElement_ALDS.get(i).getsDateRenouvellement());

				// insert returns -1 instead of throwing, for example when a getter returns null
				// and a NOT NULL column rejects it; that row is skipped.
				long result						= bdd.insert(TABLE, null, values);
				if (result == -1) {
					finalresult					= false;
				}
			}

			bdd.setTransactionSuccessful();
		} finally {
			bdd.endTransaction();
		}

		return finalresult;
	}

	// This function is to remove all data in the db
	public int removeEnregistrements() {

		if(bdd == null){
			// Open Database
			bdd = BaseSQLite.getWritableDatabase();
		}else if (!bdd.isOpen()){
			// Open Database
			bdd = BaseSQLite.getWritableDatabase();
		}
		// A null where clause deletes every row, and the return value is the number removed.
		return bdd.delete(TABLE, null, null);
	}

	// Doubles the quote character so the value stays inside its SQL literal
	private static String escapeQuotes(String value, String quote) {
		// A null value is passed through unchanged. For example, a"b with quote " becomes a""b,
		// which SQLite reads back as a"b inside a double-quoted literal.
		if (value == null) {
			return null;
		}
		return value.replace(quote, quote + quote);
	}

	// This function returns the ALDS filtered by text, declaration date range and state
	public Cursor getALDS(String aFilter, String aDateDebut, String aDateFin, String aEtat) {

		if(bdd == null){
			// Open Database
			bdd = BaseSQLite.getWritableDatabase();
		}else if (!bdd.isOpen()){
			// Open Database
			bdd = BaseSQLite.getWritableDatabase();
		}

		// The filter and state are placed inside double-quoted LIKE literals and the dates inside
		// single-quoted ones, so each is escaped with its own quote. A % or _ in the filter still
		// acts as a LIKE wildcard.
		aFilter							= escapeQuotes(aFilter, "\"");
		aEtat							= escapeQuotes(aEtat, "\"");
		aDateDebut						= escapeQuotes(aDateDebut, "'");
		aDateFin						= escapeQuotes(aDateFin, "'");

		String whereClause				= null;

		// The branch depends on which inputs equal "". A null input counts as non-empty here. With
		// no filter, no state and either date missing, there is no WHERE clause and every row is
		// returned.
		if (    "".equals(aFilter) && ( "".equals(aDateDebut) || "".equals(aDateFin) ) && "".equals(aEtat)  ) {
			whereClause					= null;
		}else if( "".equals(aFilter)  && "".equals(aEtat) && !"".equals(aDateDebut) && !"".equals(aDateFin) ){
			whereClause					= COL_DATE_DECLARATION + " BETWEEN '"+aDateDebut+"' AND '"+aDateFin+"'  ";
		}else if( !"".equals(aFilter)  && "".equals(aEtat) && !"".equals(aDateDebut) && !"".equals(aDateFin) ){
			// The three OR terms are wrapped in parentheses so the date AND applies to all of
			// them, not only to the first.
			whereClause					= COL_DATE_DECLARATION + " BETWEEN '"+aDateDebut+"' AND '"+aDateFin+"' AND ";
			whereClause					+= "(" + COL_CODE_DOSSIER + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE";
			whereClause					+= " OR " + COL_MALADIE + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE";
			whereClause					+= " OR " +  COL_BENEFICIAIRE + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE)";
		}else if(  !"".equals(aFilter) && !"".equals(aEtat) && !"".equals(aDateDebut) && !"".equals(aDateFin) ){
			whereClause					= COL_DATE_DECLARATION + " BETWEEN '"+aDateDebut+"' AND '"+aDateFin+"' AND ";
			whereClause					+= COL_ETAT_DECLARATION + " LIKE " + "\"%" + aEtat + "%\" COLLATE NOCASE AND ";
			whereClause					+= "(" + COL_CODE_DOSSIER + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE";
			whereClause					+= " OR " + COL_MALADIE + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE";
			whereClause					+= " OR " +  COL_BENEFICIAIRE + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE)";
		}else if(  "".equals(aFilter) && !"".equals(aEtat) && !"".equals(aDateDebut) && !"".equals(aDateFin) ){
			whereClause					= COL_DATE_DECLARATION + " BETWEEN '"+aDateDebut+"' AND '"+aDateFin+"' AND ";
			whereClause					+= COL_ETAT_DECLARATION + " LIKE " + "\"%" + aEtat + "%\" COLLATE NOCASE";
		}else if(  "".equals(aFilter) && !"".equals(aEtat)  && "".equals(aDateDebut) && "".equals(aDateFin) ){
			whereClause					= COL_ETAT_DECLARATION + " LIKE " + "\"%" + aEtat + "%\" COLLATE NOCASE";
		}else if(  !"".equals(aFilter) && "".equals(aEtat)  && "".equals(aDateDebut) && "".equals(aDateFin) ){
			// Nothing is ANDed in this branch, so the OR terms need no parentheses.
			whereClause					= COL_CODE_DOSSIER + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE";
			whereClause					+= " OR " + COL_MALADIE + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE";
			whereClause					+= " OR " +  COL_BENEFICIAIRE + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE";
		}else if(  !"".equals(aFilter) && !"".equals(aEtat)  && "".equals(aDateDebut) && "".equals(aDateFin) ){
			whereClause					= COL_ETAT_DECLARATION + " LIKE " + "\"%" + aEtat + "%\" COLLATE NOCASE AND ";
			whereClause					+= "(" + COL_CODE_DOSSIER + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE";
			whereClause					+= " OR " + COL_MALADIE + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE";
			whereClause					+= " OR " +  COL_BENEFICIAIRE + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE)";
		}else {
			whereClause					= COL_ETAT_DECLARATION + " LIKE " + "\"%" + aEtat + "%\" COLLATE NOCASE AND ";
			whereClause					+= "(" + COL_CODE_DOSSIER + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE";
			whereClause					+= " OR " + COL_MALADIE + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE";
			whereClause					+= " OR " +  COL_BENEFICIAIRE + " LIKE " + "\"%" + aFilter + "%\" COLLATE NOCASE)";
		}

		// No sort order is given, so row order is whatever SQLite returns; the caller owns the
		// Cursor and must close it.
		Cursor c						= bdd.query(TABLE, 												// The table to query
				new String[] { 																	// The columns to return
						COL_CODE_DOSSIER,
						COL_BENEFICIAIRE,
						COL_MALADIE, 
						COL_ETAT_DECLARATION,
						COL_DATE_DECLARATION,
						COL_DATE_DECLARATION,
						COL_DATE_RENOUVELLEMENT}, 
						whereClause, 																// The columns for the WHERE clause
						null, 																		// The values for the WHERE clause
						null, 																		// don't Group the rows
						null, 																		// don't filter by row groups
						null); 																		// The sort order

		return c;

	}

	/**
	 * Converts dd/MM/yyyy to yyyy/MM/dd. Text that cannot be parsed prints a stack trace and
	 * returns null. SimpleDateFormat is lenient by default, so an out-of-range day rolls over into
	 * the following month.
	 */
	public String parseDate(String datestr) {
		String finalDate				= null;

		// A value equal to "null" in any case becomes an empty string; a null argument gives null,
		// which the NOT NULL column rejects.
		if (datestr == null) return null;
		if (!datestr.toLowerCase().equals("null")) {
			// New formatter instances on each call mean no SimpleDateFormat object is shared
			// between threads.
			SimpleDateFormat inputDateFormat	= new SimpleDateFormat("dd/MM/yyyy");
			SimpleDateFormat outputDateFormat= new SimpleDateFormat("yyyy/MM/dd");
			try {
				finalDate				= outputDateFormat.format(inputDateFormat.parse(datestr));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			finalDate					= "";
		}

		return finalDate;

	}

}
