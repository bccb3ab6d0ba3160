/*
 * Stores placed items in one SQLite table, each row holding a bitmap number and an x/y position
 * stored as reals. onCreate builds the table the first time the database file is opened. Each of
 * the three table methods fetches a fresh handle into the shared field before use, so they can be
 * called in any order. Callers read every row through a Cursor, add one row at a time, or empty
 * the table.
 */
package com.app.atumeru.ikusei.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 ******************************************************************************** 
 * DB <br>
 * <br>
 ********************************************************************************
 */
public class DB extends SQLiteOpenHelper {

	// DBのファイル名
	private static final String DB_NAME = "Pikkomu.db";
	/**
	 * Version handed to the helper; onUpgrade is empty, so raising this runs no migration on
	 * existing files.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Overwritten by every table method before use, so its value carries nothing from one call to
	 * the next.
	 */
	private SQLiteDatabase db;

	/******************************************************************* 
	 * コンストラクター <br>
	 *******************************************************************
	 * @param context
	 */
	public DB(Context context){
		super(context, DB_NAME, null, DB_VERSION);

	}
  
	/*******************************************************************
	 * Ver1:onCreate時に実行 テーブル作成 <br>
	 * pikkomu_list <br>
	 ******************************************************************
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Tabs act only as whitespace; the statement reads "_id integer primary key
		// autoincrement,bitmap_no\tinteger,px\t\t\treal,py\t\t\treal". With AUTOINCREMENT, ids are
		// not reused after delete_pikkomu_list00 empties the table.
		db.execSQL("create table pikkomu_list (_id"
				+ " integer primary key autoincrement," + "bitmap_no"
				+ "\tinteger," + "px"
				+ "\t\t\treal," + "py"
				+ "\t\t\treal" + ");");

	}
 
	/*******************************************************************
	 * select pikkomu_list <br>
	 ****************************************************************** 
	 */
	public Cursor select_pikkomu_list00() {
		db = getReadableDatabase();
		// The query sets no ORDER BY, and the returned Cursor stays open for the caller.
		Cursor c = db.rawQuery("select * from " + "pikkomu_list", null);
		return c;

	}

	/*******************************************************************
	 * insert pikkomu_list <br>
	 ******************************************************************* 
	 */
	public long insert_pikkomu_list(Integer bitmap_no, Float px, Float py) {
		db = getWritableDatabase();
		long insertId = 0;
		db.beginTransaction();
		try {
			String sql = "INSERT INTO pikkomu_list (bitmap_no,px,py) VALUES (?, ?, ?);";
			SQLiteStatement stmt = db.compileStatement(sql);
			// The arguments are boxed, so a null one throws on unboxing here; the finally block
			// then ends the transaction without committing it.
			stmt.bindLong(1, bitmap_no);
			stmt.bindDouble(2, px);
			stmt.bindDouble(3, py);
			// Returns the new _id, or -1 if SQLite reports the insert failed.
			insertId = stmt.executeInsert();

			db.setTransactionSuccessful();
		} finally {
			// Commits only if setTransactionSuccessful was reached; otherwise the insert is rolled
			// back.
			db.endTransaction();
		}
		return insertId;
	}

	/*******************************************************************
	 * delete pikkomu_list <br>
	 ******************************************************************* 
	 */
	public void delete_pikkomu_list00() {
		db = getWritableDatabase();
		db.beginTransaction();
		String sql = "DELETE FROM pikkomu_list ;";
		try {
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Left empty, so no schema change happens when the version changes.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
