/*
 * Builds a full-screen item screen and records the page view. It then walks every row of the item
 * table. For each of ten known item names whose mode is 1, it swaps that slot's placeholder image
 * for the item's drawable. Rows with other names or modes leave the layout's default image in
 * place. Pressing Back sets the shared Global.scene to 1 before normal Back handling runs.
 */
package com.beldavan.item;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.beldavan.stickman3.Global;
import com.beldavan.stickman3.R;

public class ItemActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.item);
		
		// Track page view
		Global.tracker.trackPageView("Item");
		
		// Get Item Param
		Cursor cur = Global.dbAdapter.getItemParam();
		// Starting at the first row lets the loop read rows by count; on an empty table the loop
		// body never runs.
		cur.moveToFirst();
		for (int i = 0; i < cur.getCount(); i++) {
			// Column 1 holds the item name and column 2 its mode, stored as text; names match
			// without regard to case.
			String itemName = cur.getString(1);
			if (itemName.equalsIgnoreCase("item1a")) {
				// Only mode 1 shows the item; any other number leaves it hidden, and a mode that
				// is not an integer string throws NumberFormatException.
				if (Integer.parseInt(cur.getString(2)) == 1) {
					ImageView image = findViewById(R.id.imageViewItem1a);
					image.setImageDrawable(getResources().getDrawable(R.drawable.item1a));
				}
			}
			if (itemName.equalsIgnoreCase("item1b")) {
				if (Integer.parseInt(cur.getString(2)) == 1) {
					ImageView image = findViewById(R.id.imageViewItem1b);
					image.setImageDrawable(getResources().getDrawable(R.drawable.item1b));
				}
			}
			if (itemName.equalsIgnoreCase("item2a")) {
				if (Integer.parseInt(cur.getString(2)) == 1) {
					ImageView image = findViewById(R.id.imageViewItem2a);
					image.setImageDrawable(getResources().getDrawable(R.drawable.item2a));
				}
			}
			if (itemName.equalsIgnoreCase("item2b")) {
				if (Integer.parseInt(cur.getString(2)) == 1) {
					ImageView image = findViewById(R.id.imageViewItem2b);
					image.setImageDrawable(getResources().getDrawable(R.drawable.item2b));
				}
			}
			if (itemName.equalsIgnoreCase("item3a")) {
				if (Integer.parseInt(cur.getString(2)) == 1) {
					ImageView image = findViewById(R.id.imageViewItem3a);
					image.setImageDrawable(getResources().getDrawable(R.drawable.item3a));
				}
			}
			if (itemName.equalsIgnoreCase("item3b")) {
				if (Integer.parseInt(cur.getString(2)) == 1) {
					ImageView image = findViewById(R.id.imageViewItem3b);
					image.setImageDrawable(getResources().getDrawable(R.drawable.item3b));
				}
			}
			if (itemName.equalsIgnoreCase("item4a")) {
				if (Integer.parseInt(cur.getString(2)) == 1) {
					ImageView image = findViewById(R.id.imageViewItem4a);
					image.setImageDrawable(getResources().getDrawable(R.drawable.item4a));
				}
			}
			if (itemName.equalsIgnoreCase("item4b")) {
				if (Integer.parseInt(cur.getString(2)) == 1) {
					ImageView image = findViewById(R.id.imageViewItem4b);
					image.setImageDrawable(getResources().getDrawable(R.drawable.item4b));
				}
			}
			if (itemName.equalsIgnoreCase("item5a")) {
				if (Integer.parseInt(cur.getString(2)) == 1) {
					ImageView image = findViewById(R.id.imageViewItem5a);
					image.setImageDrawable(getResources().getDrawable(R.drawable.item5a));
				}
			}
			if (itemName.equalsIgnoreCase("item5b")) {
				if (Integer.parseInt(cur.getString(2)) == 1) {
					ImageView image = findViewById(R.id.imageViewItem5b);
					image.setImageDrawable(getResources().getDrawable(R.drawable.item5b));
				}
			}
			
			// Advancing at the end of each pass keeps the cursor row and the loop counter in step.
			cur.moveToNext();
		}
		cur.close();
	}
	
	/**
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		if (action == KeyEvent.ACTION_DOWN) {
			switch(event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK: {
					// Only the key-down half of Back sets the scene, and the event is still passed
					// on, so the default Back behaviour of finishing the activity also happens.
					Global.scene = 1;
				}
		    }
		}  
		return super.dispatchKeyEvent(event);
	}
}
