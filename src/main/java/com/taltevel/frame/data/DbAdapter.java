/*
 * Keeps one SQLite helper and one database handle for the whole process in static fields, shared
 * by every caller. getInstance builds the helper from the first context it gets and then asks it
 * for a writable database on every call. close releases both and sets them back to null, so the
 * next getInstance starts over with a new helper. The tables come from the CREATE TABLE statements
 * in ProjDbAdapter, run when the helper creates the database. open depends on the helper, so
 * getInstance must have run since the last close.
 */
package com.taltevel.frame.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbAdapter {

	/** TAG for log */
	private static final String TAG = "DbAdapter";

	private static DatabaseHelper mDbHelper = null;
	/** Database name */
	private static final String DATABASE_NAME = "appOn.a001.DB1";
	/** Database version */
	private static final int DATABASE_VERSION = 1;
	/** Database */
	private static SQLiteDatabase mDb = null;

	/** Constructor **/
	private DbAdapter() {

	}

	/**
	 * Get database instance, open connection at the same time
	 * 
	 * @throws SQLException
	 */
	public static SQLiteDatabase getInstance(Context ctx) throws SQLException {
		if (mDbHelper == null) {
			mDbHelper = new DatabaseHelper(ctx);
		}
		// Runs on every call; SQLiteOpenHelper hands back its cached database when it is still
		// open, so repeated calls do not stack connections.
		open();
		return mDb;
	}

	/**
	 * Open database connection
	 */
	public static void open() {
		// mDbHelper is null before the first getInstance and after close, and this line then
		// throws a NullPointerException.
		mDb = mDbHelper.getWritableDatabase();
	}

	/**
	 * Close database connection
	 */
	public static void close() {
		if (mDbHelper != null) {
			try {
				mDbHelper.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared in finally so that a failed close still leaves the next getInstance to
				// build a new helper.
				mDbHelper = null;
			}
		}
		if (mDb != null) {
			try {
				// The helper's close shuts the same database object it handed out, so this check
				// skips the second close in the usual case.
				if(mDb.isOpen()){
					mDb.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDb = null;
			}
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/** Create database
		 *
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			initDatabase(db);
		}

		/** Upgrade database
		 *
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			try {
				// Reruns the IF NOT EXISTS statements, so tables missing from the old file are
				// added and existing tables and rows stay as they are.
				onCreate(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Create the tables if they do not exist
		 */
		private void initDatabase(SQLiteDatabase db) {
			db.execSQL(ProjDbAdapter.TABLE_WEBVERSION_SETTINGS);
			db.execSQL(ProjDbAdapter.TABLE_PLUGINS_SETTING);
			
		}
	}
}
