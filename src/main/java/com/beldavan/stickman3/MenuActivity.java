/*
 * The game's entry screen. onCreate opens the shared database in Global and, on first launch,
 * seeds it with a player row and one row per item name. The buttons start the stage or the item
 * screen. onResume runs again when either of them returns and shows the last run's result once
 * that run has been saved. onDestroy closes the database, so the other screens depend on this
 * activity still existing.
 */
package com.beldavan.stickman3;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldavan.item.ItemActivity;
import com.beldavan.sqldatabase.DatabaseAdapter;
import com.beldavan.stage.StageActivity;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * The launcher. Opens the store, makes sure the player row and the item rows exist, starts a run
 * or the item screen, and shows the result of the run just played.
 */
public class MenuActivity extends Activity implements View.OnClickListener {

	/**
	 * Seeded in this order, so on a fresh store item_id 1 is item1a and item_id 10 is item5b.
	 */
	public static final String[] ITEM_NAMES = {"item1a", "item1b", "item2a", "item2b", "item3a",
			"item3b", "item4a", "item4b", "item5a", "item5b"};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		findViewById(R.id.buttonStart).setOnClickListener(this);
		findViewById(R.id.buttonItem).setOnClickListener(this);

		Global.tracker = new GoogleAnalyticsTracker();
		// Opened before anything else touches Global.dbAdapter. The stage and item screens assume
		// it is already open.
		Global.dbAdapter = new DatabaseAdapter(this).open();

		// updatePlayerParam changes only player_id 1, and hitJewel updates items by name.
		Cursor cur = Global.dbAdapter.getPlayerParam();
		// A count of zero means a first launch, which gets level 1 with 0 exp under the current
		// Global.name.
		if (cur.getCount() == 0) {
			Global.dbAdapter.insertPlayerParam(Global.name, 1, 0);
		}
		cur.close();
		cur = Global.dbAdapter.getItemParam();
		// Items are seeded only when the table is wholly empty. A partly filled table is left as
		// it is.
		if (cur.getCount() == 0) {
			for (String itemName : ITEM_NAMES) {
				Global.dbAdapter.insertItemParam(itemName, 0);
			}
		}
		cur.close();
	}

	protected void onResume() {
		super.onResume();
		// Scene 3: a run has just ended and its score is saved.
		if (Global.scene == 3) {
			String result = getString(R.string.score, Global.score);
			// newRecord values 1 and 2 add different lines, and any other value adds none.
			if (Global.newRecord == 1) {
				result += "\n" + getString(R.string.new_record);
			} else if (Global.newRecord == 2) {
				result += "\n" + getString(R.string.today_best);
			}
			((TextView)findViewById(R.id.textViewResult)).setText(result);
		}
	}

	protected void onDestroy() {
		Global.dbAdapter.close();
		super.onDestroy();
	}

	/**
	 * The check is by view id because one listener serves both buttons.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.buttonStart) {
			startActivity(new Intent(this, StageActivity.class));
		} else if (v.getId() == R.id.buttonItem) {
			startActivity(new Intent(this, ItemActivity.class));
		}
	}
}
