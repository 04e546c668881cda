/*
 * Runs the menu screen under Robolectric and checks that starting it leaves one player row and ten
 * item rows in Global.dbAdapter, even when started twice. It also checks that the start button
 * opens the stage screen and the item button opens the item screen.
 */
package com.beldavan.stickman3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.beldavan.item.ItemActivity;
import com.beldavan.stage.StageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/**
	 * Closes the cursor once its row count is read, so the repeated queries leave no cursor open.
	 */
	private static int count(Cursor cur) {
		int n = cur.getCount();
		cur.close();
		return n;
	}

	@Test
	public void launcherOpensTheStoreOnceAndStartsTheStageAndTheItemScreen() {
		// setup() takes the activity through create, start and resume, so the store is in place
		// before the counts are read.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertEquals(1, count(Global.dbAdapter.getPlayerParam()));
		assertEquals(10, count(Global.dbAdapter.getItemParam()));

		// A second start finds the rows and adds none.
		Robolectric.buildActivity(MenuActivity.class).setup();
		assertEquals(1, count(Global.dbAdapter.getPlayerParam()));
		assertEquals(10, count(Global.dbAdapter.getItemParam()));

		menu.findViewById(R.id.buttonStart).performClick();
		// getNextStartedActivity removes the oldest queued intent, so each click is checked before
		// the next click.
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(StageActivity.class.getName(), next.getComponent().getClassName());
		menu.findViewById(R.id.buttonItem).performClick();
		next = shadowOf(menu).getNextStartedActivity();
		assertEquals(ItemActivity.class.getName(), next.getComponent().getClassName());
	}
}
