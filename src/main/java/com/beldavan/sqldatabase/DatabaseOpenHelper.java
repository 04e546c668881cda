/*
 * Defines the SQLite file, its schema version and the three tables the game keeps: scores, the
 * player row and the collected items. SQLiteOpenHelper calls onCreate the first time the file is
 * opened, so the tables exist before any query runs. onUpgrade leaves an existing store's tables
 * as they are.
 */
package com.beldavan.sqldatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the three tables. DatabaseAdapter's callers read rows by position, so the column order
 * is fixed; points, levels, exp and modes are INTEGER so that getString gives whole numbers.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "game.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, not onCreate, on a store made under an
	 * older value.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// In SQLite, AUTOINCREMENT ids start at 1 on an empty table, so the first player row
		// inserted gets player_id 1.
		db.execSQL("CREATE TABLE tbl_score (score_id INTEGER PRIMARY KEY AUTOINCREMENT, score_name TEXT, "
				+ "score_point INTEGER, score_level INTEGER, score_date TEXT, score_country TEXT)");
		db.execSQL("CREATE TABLE tbl_player (player_id INTEGER PRIMARY KEY AUTOINCREMENT, player_name TEXT, "
				+ "player_level INTEGER, player_exp INTEGER)");
		db.execSQL("CREATE TABLE tbl_item (item_id INTEGER PRIMARY KEY AUTOINCREMENT, item_name TEXT, "
				+ "item_mode INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
