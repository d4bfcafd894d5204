/*
 * Stores album records in an ALBUM table of colormevii.db, with string columns id, title,
 * subtitle, info, zip, icon, rate and groupa. The constructor opens the database straight through
 * the context and creates the table if it is missing. The single-id getters then query the db
 * field for one column of the matching row and return null when no row matches. addMultiField
 * inserts a row, or updates only icon and groupa when the id already exists. Open failures are
 * logged and reported to FlurryAgent rather than thrown.
 */
package com.fenlaro.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.sql.SQLException;
import java.util.ArrayList;

public class DataOpenHelper extends SQLiteOpenHelper {
	Context context;
	private SQLiteDatabase db;
	/**
	 * The base class applies this version through onUpgrade only from getReadableDatabase or
	 * getWritableDatabase; openDataBase opens the file through the context instead.
	 */
	private final static int CURRENT_DB_VERSION = 2;
	/**
	 * The same name goes to the base class and to openOrCreateDatabase, so both refer to one file.
	 */
	static private String DB_NAME = "colormevii.db";

	public DataOpenHelper(Context context) {
		super(context, DB_NAME, null, CURRENT_DB_VERSION);
		this.context = context;
		try {
			openDataBase();
		} catch (SQLException t) {
			t.printStackTrace();
			Log.i("DEBUG", "Query lom, db khong the hoat dong.");
			FlurryAgent.onError("Error01", "Query lom, db khong the hoat dong.",
					getClass().getSimpleName());
		} catch (Exception e) {
			e.printStackTrace();
			FlurryAgent.onError("Error02", "DB Khong the tao, khong biet ly do."
					+ e.toString(), getClass().getSimpleName());
			Log.i("DEBUG", "DB Chet toi roi.");
		}
	}

	/**
	 * Left empty because openDataBase creates the ALBUM table itself.
	 */
	@Override
	public void onCreate(SQLiteDatabase arg0) {

	}

	public String getTitle(String id) {
		Cursor crs = db.query("ALBUM", new String[] { "title" }, "id=?",
				new String[] { String.valueOf(id) }, null, null, null);
		String s = null;
		// On a fresh cursor moveToNext moves to the first row; with no match it returns false and
		// s stays null. Since id is the primary key, at most one row can match.
		if (crs.moveToNext()) {
			int index = crs.getColumnIndex("title");
			s = crs.getString(index);
		}
		crs.close();
		return s;
	}

	public String getSubTitle(String id) {
		Cursor crs = db.query("ALBUM", new String[] { "subtitle" }, "id=?",
				new String[] { String.valueOf(id) }, null, null, null);
		String s = null;
		if (crs.moveToNext()) {
			s = crs.getString(crs.getColumnIndex("subtitle"));
		}
		crs.close();
		return s;
	}

	public String getInfo(String id) {
		Cursor crs = db.query("ALBUM", new String[] { "info" }, "id=?",
				new String[] { String.valueOf(id) }, null, null, null);
		String s = null;
		if (crs.moveToNext()) {
			s = crs.getString(crs.getColumnIndex("info"));
		}
		crs.close();
		return s;
	}

	public String getZip(String id) {
		Cursor crs = db.query("ALBUM", new String[] { "zip" }, "id=?", new String[] { String.valueOf(id) }, null, null, null);
		String s = null;
		if (crs.moveToNext()) {
			s = crs.getString(crs.getColumnIndex("zip"));
		}
		crs.close();
		return s;
	}

	/**
	 * Returns every id in cursor order. The count check keeps the do-while from reading an empty
	 * cursor, so an empty table gives an empty list.
	 */
	public ArrayList<String> getId() {
		Cursor crs = db.query("ALBUM", new String[] { "id" }, "1=1", null,
				null, null, null);
		ArrayList<String> s = new ArrayList<String>();
		if (crs != null) {
			crs.moveToFirst();
		}
		if (crs.getCount() > 0) {
			do {
				String temp = crs.getString(crs.getColumnIndex("id"));
				s.add(temp);
				crs.moveToNext();
			} while (!crs.isAfterLast());
		}
		crs.close();
		return s;
	}

	public String getIcon(String id) {
		Cursor crs = db.query("ALBUM", new String[] { "icon" }, "id=?", new String[] { String.valueOf(id) }, null, null, null);
		String s = null;
		if (crs.moveToNext()) {
			s = crs.getString(crs.getColumnIndex("icon"));
		}
		crs.close();
		return s;
	}

	public String getRate(String id) {
		Cursor crs = db.query("ALBUM", new String[] { "rate" }, "id=?", new String[] { String.valueOf(id) }, null, null, null);
		String s = null;
		if (crs.moveToNext()) {
			s = crs.getString(crs.getColumnIndex("rate"));
		}
		crs.close();
		return s;
	}

	public String getGroup(String id) {
		// Single quotes are stripped because id is placed inside a quoted literal rather than
		// bound; an id a'b is therefore looked up as ab.
		id = id.replace("'", "");
		Cursor crs = db.query("ALBUM", new String[] { "groupa" }, "id='" + id + "'", null, null, null, null);
		String s = null;
		if (crs.moveToNext()) {
			int index = crs.getColumnIndex("groupa");
			s = crs.getString(index);
		}
		crs.close();
		return s;
	}

	/**
	 * field names the column to change, while id is bound as an argument; an id with no row
	 * changes nothing.
	 */
	public void updateRow(String id, String field, String newvalue) {
		ContentValues args = new ContentValues();
		args.put(field, newvalue);
		db.update("ALBUM", args, "id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * values must run parallel to fields, with id at index 0, icon at 5 and groupa at 7. For
	 * example, if id 42 is stored, only its icon and groupa change and title and the rest keep
	 * their old values.
	 */
	public void addMultiField(String table, String[] fields, String[] values) {
		ContentValues inititalValues = new ContentValues();
		int i;
		for (i = 0; i < fields.length; i++) {
			inititalValues.put(fields[i], values[i]);
		}
		ArrayList<String> list = getId();
		for (i = 0; i < list.size(); i++) {
			if (values[0].equals(list.get(i))) {
				updateRow(values[0], "icon", values[5]);
				updateRow(values[0], "groupa", values[7]);
				break;
			}
		}
		// i reaches list.size() only when the loop ends without break, that is, when no stored id
		// matched. With an empty table both are 0 and the row is inserted.
		if (i == list.size()) {
			db.insert(table, null, inititalValues);
		}
	}

	@Override
	public synchronized void close() {
		// db is opened outside the base class's own handle, so it is closed here before
		// super.close.
		if (db != null) {
			db.close();
		}
		super.close();
	}

	public void openDataBase() throws SQLException {
		// Reopens only when there is no handle or it was closed, so repeated calls keep one
		// connection.
		if (db == null || db.isOpen() == false) {
			db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE,
					null);

			db.execSQL("CREATE TABLE IF NOT EXISTS ALBUM"
					+ "(id VARCHAR PRIMARY KEY, title VARCHAR, subtitle VARCHAR, info VARCHAR, zip VARCHAR, icon VARCHAR, rate VARCHAR, groupa VARCHAR);");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from 1 to 2 is handled, and it empties the rows of ALBUM; any other pair
		// of versions changes nothing.
		if (oldVersion == 1 && newVersion == 2) {
			Log.i("DEBUG", "Try to update db, from version 1 to version 2");
			db.execSQL("DELETE FROM ALBUM WHERE 1=1");
			Log.i("DEBUG", "Deleted old data table");
			db.execSQL("CREATE TABLE IF NOT EXISTS ALBUM"
					+ "(id VARCHAR PRIMARY KEY, title VARCHAR, subtitle VARCHAR, info VARCHAR, zip VARCHAR, icon VARCHAR, rate VARCHAR, groupa VARCHAR);");
			Log.i("DEBUG", "Re Create new Album table");
		}
	}
}
