/*
 * Keeps an SQLite database whose transmitters table is filled from a CSV asset instead of in
 * onCreate. Callers must run createDataBase, or recoverDatabase, before they read. createDataBase
 * opens the database for writing and probes the table with checkDataBase. Only when that probe
 * fails or finds no rows does loadDataBase drop, recreate and refill the table, all inside one
 * transaction.
 */
package uk.co.zaltafen.aerialalign;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Holds the transmitters table, built from the data file shipped in assets.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "transmitters.db";
	private static final String DATA_FILE = "transmitters.csv";
	private final Context myContext;

	public DataBaseHelper(Context context) {
		// Schema version 1 with the default cursor factory; the database file is created on the
		// first getWritableDatabase call.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}

	/**
	 * Builds the transmitters table from the data file when it is not there yet.
	 */
	public void createDataBase() throws IOException {
		SQLiteDatabase db = getWritableDatabase();
		if (!checkDataBase(db)) {
			loadDataBase(db);
		}
	}

	/**
	 * Makes the table whole again from the data file where it is missing or damaged.
	 */
	public void recoverDatabase() {
		try {
			createDataBase();
		} catch (IOException ioe) {
			// The IOException becomes an Error, so an unreadable data file stops the app instead
			// of leaving an empty table behind.
			throw new Error("Unable to recover database");
		}
	}

	public void openDataBase() {
		getReadableDatabase();
	}

	// The table is there when every column can be read and it holds rows.
	private boolean checkDataBase(SQLiteDatabase db) {
		try {
			// A column from Constants.FROM that the table lacks raises SQLiteException just as a
			// missing table does, so an older schema also leads to a reload.
			Cursor cursor = db.query("transmitters", Constants.FROM, null, null, null, null, null, "1");
			boolean hasRows = cursor.moveToFirst();
			cursor.close();
			return hasRows;
		} catch (SQLiteException e) {
			return false;
		}
	}

	// The data file's first line names the columns; each line after it is one transmitter.
	private void loadDataBase(SQLiteDatabase db) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(myContext.getAssets().open(DATA_FILE), "UTF-8"));
		db.beginTransaction();
		try {
			db.execSQL("DROP TABLE IF EXISTS transmitters");
			db.execSQL("CREATE TABLE transmitters (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, power REAL, "
					+ "aerial_group TEXT, polarisation TEXT, NGR TEXT, height INTEGER, region TEXT, latitude REAL, "
					+ "longtitude REAL, adjust_strengt INTEGER, start_range INTEGER, end_range INTEGER, adjust_by REAL)");
			// Header names become the ContentValues keys, so they must match the CREATE TABLE
			// column names exactly; a file with no lines at all makes readLine return null and
			// throws here.
			String[] columns = reader.readLine().split(",");
			String line;
			while ((line = reader.readLine()) != null) {
				// Limit -1 keeps trailing empty fields, so "a,b," still yields three entries; a
				// line with fewer fields than columns throws ArrayIndexOutOfBoundsException and
				// the transaction rolls back.
				String[] fields = line.split(",", -1);
				ContentValues values = new ContentValues();
				for (int i = 0; i < columns.length; i++) {
					values.put(columns[i], fields[i]);
				}
				// A failed insert throws before setTransactionSuccessful, so endTransaction rolls
				// back the DROP as well and the old table survives.
				db.insertOrThrow("transmitters", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			reader.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table is built by createDataBase, which can report a missing data file.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
