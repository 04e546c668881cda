/*
 * Runs the adapter against a real SQLite file under Robolectric, opening a fresh adapter for each
 * test and closing it afterwards. The single test goes through scores, the player row and items in
 * order, because its later steps depend on rows inserted earlier.
 */
package com.beldavan.sqldatabase;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

	private final DatabaseAdapter mAdapter = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();

	@After
	public void close() {
		mAdapter.close();
	}

	/**
	 * Reads one column of the first row as text and closes the cursor, so each query is released
	 * before the next one.
	 */
	private static String first(Cursor cur, int column) {
		cur.moveToFirst();
		String value = cur.getString(column);
		cur.close();
		return value;
	}

	@Test
	public void storeKeepsScoresThePlayerRowAndItems() {
		mAdapter.addScore("", 5, 1, "2026-01-02 10:00:00", "JP");
		mAdapter.addScore("Bob", 9, 2, "2026-01-01 10:00:00", "US");
		// Column 2 is score_point, and the 9-point row comes first even though it was inserted
		// second.
		assertEquals("9", first(mAdapter.getAllScore(), 2));
		// The first row of getNewScore is the one saved with an empty name, which reads back as
		// Player.
		assertEquals("Player", first(mAdapter.getNewScore(), 1));

		// Only player_id 1 is updated, so nothing changes before it exists.
		assertEquals(0, mAdapter.updatePlayerParam("Bob", 2, 3));
		mAdapter.insertPlayerParam("Bob", 1, 0);
		// Once the row exists, one row changes and the new exp reads back from column 3.
		assertEquals(1, mAdapter.updatePlayerParam("Bob", 2, 3));
		assertEquals("3", first(mAdapter.getPlayerParam(), 3));

		mAdapter.insertItemParam("item1a", 0);
		mAdapter.insertItemParam("item1b", 0);
		// Updating by name changes exactly one row, and column 2 of the first item row then reads
		// 1.
		assertEquals(1, mAdapter.updateItemParam("item1a", 1));
		assertEquals("1", first(mAdapter.getItemParam(), 2));
		// This overload picks the row by id, so item_id 1 is renamed and its mode reset.
		assertEquals(1, mAdapter.updateItemParam(1, "item1c", 0));
		assertEquals("item1c", first(mAdapter.getItemParam(), 1));
	}
}
