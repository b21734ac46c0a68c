/*
 * Opens the app's local SQLite database "soltenex" at version 1 and creates an orte table of place
 * IDs and names, seeded with one row. It also turns Dates into timestamp text and parses that text
 * back into Dates.
 */
package at.soltenex.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SQLHelper extends SQLiteOpenHelper{

	public static final String ORTE = "orte";
	
	SQLHelper(Context context){
		super(context, "soltenex", null, 1);
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		// Both onCreate and onUpgrade run this. The table is only created if absent. On a rerun
		// the seed insert breaks the UNIQUE ortID rule, and that error is caught and logged.
		db.execSQL("CREATE TABLE IF NOT EXISTS orte ('ortID' INT UNIQUE, 'ortName' VARCHAR(200));");

		try{
			db.execSQL("INSERT INTO orte (ortID, ortName) VALUES ('16670', 'Wien, Innere Stadt');");
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public String getSQLDate(Date date){
		// The milliseconds are always written as the literal 000.
		return DateFormat.format("yyyy-MM-dd kk:mm:ss.000", date).toString();
	}
	
	/**
	 * Returns null when the text does not match the pattern, after printing the stack trace.
	 */
	public Date parseSQLDate(String date){
		SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date date1 = null;
		try {
			date1 = dfm.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date1;
	}
}
