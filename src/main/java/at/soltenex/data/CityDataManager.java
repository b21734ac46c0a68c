/*
 * Keeps the user's chosen cities in the SQLite table orte through the given SQLHelper. Each call
 * opens a database and closes it before returning. storeCitySelection writes rows,
 * deleteCitySelection removes them by id, and getSelectedCities reads them back sorted by name.
 */
package at.soltenex.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import at.soltenex.app.SQLHelper;

import java.util.ArrayList;

public class CityDataManager {
	SQLHelper sql;
	
	public CityDataManager(SQLHelper sql) {
		this.sql = sql;
	}

	public void storeCitySelection(int cityID, String cityName) {
		SQLiteDatabase db = sql.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("ortID", cityID);
		cv.put("ortName", cityName);
		db.insert("orte", null, cv);
		db.close();
	}

	public void deleteCitySelection(int cityID) {
		SQLiteDatabase db = sql.getWritableDatabase();
		// Removes every row with this ortID, so any duplicate rows are removed together.
		db.delete("orte", "ortID = '"+cityID+"'", null);
		db.close();
	}
	
	public ArrayList<CityData> getSelectedCities() {
		ArrayList<CityData> out = new ArrayList<CityData>();
		try {
			SQLiteDatabase db = sql.getReadableDatabase();
			// Columns are read by position below, so index 0 must stay ortID and index 1 ortName
			// as listed here.
			Cursor c = db.query("orte", new String[] { "ortID", "ortName" }, null, null, null, null, "ortName");
			if(c.moveToFirst()) do {
				out.add(new CityData(c.getInt(0), c.getString(1)));
			} while(c.moveToNext());
			c.close();
			db.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return out;
	}
}
