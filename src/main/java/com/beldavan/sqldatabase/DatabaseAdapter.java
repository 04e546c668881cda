/*
 * Wraps one SQLite database holding scores, a single player row and items. open() must be called
 * first, because it creates the helper and the writable handle that every query and write uses;
 * close() releases them through the helper. Each write builds its ContentValues in a private
 * helper, so insert and update share one column set. Each read returns a raw cursor that the
 * caller must move and close.
 */
package com.beldavan.sqldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseAdapter {

	private Context context;
	private SQLiteDatabase database;
	private DatabaseOpenHelper dbHelper;
	
	public DatabaseAdapter(Context context)
	{
		this.context = context;
	}
	
	public DatabaseAdapter open() throws SQLException
	{
		dbHelper = new DatabaseOpenHelper(context);
		// getWritableDatabase may create or upgrade the database file through the helper, and it
		// throws SQLException if the file cannot be opened.
		database = dbHelper.getWritableDatabase();
		return this;
	}
	
	public void close()
	{
		dbHelper.close();
	}


	private ContentValues createScoreContentValues(String score_name, float score_point, int score_level, String score_date, String score_country)
	{
		ContentValues values = new ContentValues();
		values.put("score_name", score_name);
		values.put("score_point", score_point);
		values.put("score_level", score_level);
		values.put("score_date", score_date);
		values.put("score_country", score_country);
		return values;
	}

	public long addScore(String score_name, float score_point, int score_level, String score_date, String score_country)
	{
		// An empty name is stored as "Player"; a null name throws NullPointerException here, so
		// callers must pass a string.
		if (score_name.equalsIgnoreCase("")) score_name = "Player";
		ContentValues cv = createScoreContentValues(score_name, score_point, score_level, score_date, score_country);
		// Returns the new row id, or -1 if the insert failed.
		return database.insert("tbl_score", null, cv);
	}

	public Cursor getAllScore()
	{
		// Highest score first; MyGameThread reads column 2 of these rows as the score and column 4
		// as the date.
		String selectQuery = "SELECT * FROM tbl_score ORDER BY score_point desc ";
		return database.rawQuery(selectQuery, null);
	}
	
	public Cursor getNewScore()
	{
		// Dates written as "yyyy-MM-dd HH:mm:ss" text sort in time order, so the newest score
		// comes first.
		String selectQuery = "SELECT * FROM tbl_score ORDER BY score_date desc ";
		return database.rawQuery(selectQuery, null);
	}


	private ContentValues createPlayerContentValues(String player_name, int player_level, int player_exp)
	{
		ContentValues values = new ContentValues();
		values.put("player_name", player_name);
		values.put("player_level", player_level);
		values.put("player_exp", player_exp);
		return values;
	}

	public long insertPlayerParam(String player_name, int player_level, int player_exp)
	{
		ContentValues cv = createPlayerContentValues(player_name, player_level, player_exp);
		return database.insert("tbl_player", null, cv);
	}

	public long updatePlayerParam(String player_name, int player_level, int player_exp)
	{
		ContentValues cv = createPlayerContentValues(player_name, player_level, player_exp);
		// Only the row with player_id 1 changes. The result is the number of rows updated, so 0
		// means that row does not exist yet and insertPlayerParam is needed.
		return database.update("tbl_player", cv, "player_id = 1", null);
	}

	public Cursor getPlayerParam()
	{
		String selectQuery = "SELECT * FROM tbl_player";
		return database.rawQuery(selectQuery, null);
	}
	

	private ContentValues createItemContentValues(String item_name, int item_mode)
	{
		ContentValues values = new ContentValues();
		values.put("item_name", item_name);
		values.put("item_mode", item_mode);
		return values;
	}

	public long insertItemParam(String item_name, int item_mode)
	{
		ContentValues cv = createItemContentValues(item_name, item_mode);
		return database.insert("tbl_item", null, cv);
	}

	public long updateItemParam(String item_name, int item_mode)
	{
		ContentValues cv = createItemContentValues(item_name, item_mode);
		// The name is both the match key and a written value, so this only rewrites item_mode on
		// rows already named item_name. The name is bound as an argument rather than pasted into
		// the SQL.
		return database.update("tbl_item", cv, "item_name=?", new String[] {item_name});
	}
	
	public long updateItemParam(int item_id, String item_name, int item_mode)
	{
		ContentValues cv = createItemContentValues(item_name, item_mode);
		// This overload matches by id instead, so it can also rename an item.
		return database.update("tbl_item", cv, "item_id = "+item_id , null);
	}
	
	public Cursor getItemParam()
	{
		String selectQuery = "SELECT * FROM tbl_item";
		return database.rawQuery(selectQuery, null);
	}
}
