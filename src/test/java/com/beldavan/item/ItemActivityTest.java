/*
 * Checks the item screen against the stored item rows. A collected item's slot should show its own
 * image, and every other slot the placeholder. Pressing back should set Global.scene to 1 and
 * finish the screen. MenuActivity is built first because it opens and seeds the database.
 */
package com.beldavan.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.beldavan.stickman3.Global;
import com.beldavan.stickman3.MenuActivity;
import com.beldavan.stickman3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {

	private static int pixel(Drawable drawable) {
		// Images are told apart by the single pixel at (16, 16), so the drawables being compared
		// must differ at that point.
		return ((BitmapDrawable) drawable).getBitmap().getPixel(16, 16);
	}

	@Test
	public void itemScreenShowsCollectedItemsAndBackReturnsToScene1() {
		Robolectric.buildActivity(MenuActivity.class).setup();
		// Marks item1b as collected in the rows MenuActivity seeded.
		Global.dbAdapter.updateItemParam("item1b", 1);
		// A row that matches no slot is skipped.
		Global.dbAdapter.insertItemParam("item9z", 1);

		ItemActivity item = Robolectric.buildActivity(ItemActivity.class).setup().get();
		int collected = pixel(item.getResources().getDrawable(R.drawable.item1b));
		int none = pixel(item.getResources().getDrawable(R.drawable.item_none));
		assertEquals(collected, pixel(((ImageView) item.findViewById(R.id.imageViewItem1b)).getDrawable()));
		assertEquals(none, pixel(((ImageView) item.findViewById(R.id.imageViewItem1a)).getDrawable()));
		assertEquals(none, pixel(((ImageView) item.findViewById(R.id.imageViewItem5b)).getDrawable()));

		// Set to another value first, so the assertion below shows that the back key changed it.
		Global.scene = 3;
		// Both down and up are sent, as a real key press delivers them.
		item.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		item.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, Global.scene);
		assertTrue(item.isFinishing());
	}
}
