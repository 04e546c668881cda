/*
 * Turns raw multi-touch events into press and release calls on the game thread for two on-screen
 * buttons, slide and jump. It also swaps each button's on or off background to match. A map from
 * pointer id to the button that pointer holds lets several fingers share or switch buttons. A
 * button is pressed when the first pointer lands on it, and released only when the last pointer
 * leaves or lifts, or when the gesture is cancelled. setButtons must run before any touch arrives,
 * because hit tests read both buttons and the dummy layout.
 */
package com.beldavan.stage;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.beldavan.stickman3.R;

import java.util.Hashtable;
import java.util.Map;

public class MyGLSurfaceView extends GLSurfaceView {
	
	/**
	 * Holds only pointers that are currently on a button; Hashtable rejects nulls, so a null
	 * button is never put.
	 */
	private Map<Integer, Button> mEventIdMemory = new Hashtable<Integer, Button>();
	
	private Button mSlideButton;
	private Button mJumpButton;
	private LinearLayout mDummy;
	private MyGameThread mGameThread;
	
	public MyGLSurfaceView(Context context, MyGameThread gameThread) {
		super(context);
		mGameThread = gameThread;
		setFocusable(true);
	}
	
    public void setButtons(Button slideButton, Button jumpButton, LinearLayout dummy) {
    	mSlideButton = slideButton;
    	mJumpButton = jumpButton;
    	mDummy = dummy;
    }

    private boolean isTouched(float motionX, float motionY, Button button) {
    	float x = button.getLeft();
    	float w = button.getWidth();
    	// The button's top is shifted down by the dummy layout's height, and its height is widened
    	// by the same amount. Example: left 10, width 100, top 20, height 50 and dummy height 30
    	// give x in (10, 110) and y in (50, 130).
    	float y = button.getTop()+mDummy.getHeight();
    	float h = button.getHeight()+mDummy.getHeight();
    	// The comparisons are strict, so a touch exactly on an edge misses.
    	if (motionX > x && motionX < x+w && motionY > y && motionY < y+h) {
    		return true;
    	}
    	return false;
    }
    
    private Button checkTouchedButton(float motionX, float motionY) {
    	Button result = null;
    	
    	// Slide is tested first, so where the two areas overlap, slide wins.
    	if (isTouched(motionX, motionY, mSlideButton)) {
    		// The down callback and the "on" background fire only if no other pointer already
    		// holds this button, so a second finger on it adds no second press.
    		if (!mEventIdMemory.containsValue(mSlideButton)) {
    			mGameThread.slideButtonTouchedDown();
    			mSlideButton.setBackgroundResource(R.drawable.btn_slide_on);
    		}
    		result = mSlideButton;
    	} else if (isTouched(motionX, motionY, mJumpButton)) {
    		if (!mEventIdMemory.containsValue(mJumpButton)) {
    			mGameThread.jumpButtonTouchedDown();
    			mJumpButton.setBackgroundResource(R.drawable.btn_jump_on);
    		}
    		result = mJumpButton;
    	}
    	return result;
    }

    private boolean touchedButton(MotionEvent aEvent) {
    	
    	boolean ret = true;
    	int action = aEvent.getAction() & MotionEvent.ACTION_MASK;
    	// Example: when a second finger goes down, getAction() is 0x0105. Masking gives action 5
    	// (ACTION_POINTER_DOWN) and the index bits give 1. getPointerId then turns that index into
    	// an id that stays fixed while the finger moves.
    	int index = (aEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    	int id = aEvent.getPointerId(index);
    	
    	switch (action) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN: {
        	// For new touch event
        	float motionX = aEvent.getX(index);
        	float motionY = aEvent.getY(index);
        	Button button = checkTouchedButton(motionX, motionY);
        	if (button != null) {
        		// Only pointers that landed on a button are recorded; other touches are ignored.
        		mEventIdMemory.put(id, button);
        	}
            break;
        }

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP: {
        	if(mEventIdMemory.containsKey(id)) {
        		Button button = mEventIdMemory.get(id);
        		// The entry is removed before the check, so the release fires only when no other
        		// pointer still holds the same button.
        		mEventIdMemory.remove(id);
        		if (button == mSlideButton) {
        			if (!mEventIdMemory.containsValue(mSlideButton)) {
        				mGameThread.slideButtonTouchedUp();
            			mSlideButton.setBackgroundResource(R.drawable.btn_slide_off);
	        		}
        		} else if (button == mJumpButton) {
        			if (!mEventIdMemory.containsValue(mJumpButton)) {
        				mGameThread.jumpButtonTouchedUp();
	        			mJumpButton.setBackgroundResource(R.drawable.btn_jump_off);
	        		}
        		}
        	}
            break;
        }

        case MotionEvent.ACTION_MOVE: {
        	int num = aEvent.getPointerCount();
    		// A move event carries every pointer, so each one is re-checked under its own id.
    		for (int i=0; i<num; i++) {
    			id = aEvent.getPointerId(i);
    			float motionX = aEvent.getX(i);
    			float motionY = aEvent.getY(i);
    		
    			// Event is already registered
    			if(mEventIdMemory.containsKey(id)) {
    				Button button = mEventIdMemory.get(id);
    				
    				// Touch point is away from the button
    				if (!isTouched(motionX, motionY, button)) {
    					// A pointer that slides off its button is dropped, and the button is
    					// released unless another pointer still holds it.
    					mEventIdMemory.remove(id);
    					if (!mEventIdMemory.containsValue(button)) {
	    					// Check the button type
    						// Slide
    						if (button == mSlideButton) {
	            				mGameThread.slideButtonTouchedUp();
    							mSlideButton.setBackgroundResource(R.drawable.btn_slide_off);
    						} else if (button == mJumpButton) {
	            				mGameThread.jumpButtonTouchedUp();
    							mJumpButton.setBackgroundResource(R.drawable.btn_jump_off);
    						}
    					}
    				}
    			}
    		
    			// Event not registered
    			if(!mEventIdMemory.containsKey(id)) {
    				// Check the button
    				Button button = checkTouchedButton(motionX, motionY);
    				// The pointer may have just been dropped above, so a finger sliding from one
    				// button onto the other releases the first and presses the second in the same
    				// move.
    				if (button != null) {
    					mEventIdMemory.put(id, button);
    				}
    			}
    		}
            break;
        }

        case MotionEvent.ACTION_CANCEL: {
        	// A cancelled gesture lifts every pointer, so each held button is released.
        	if (mEventIdMemory.containsValue(mSlideButton)) {
        		mGameThread.slideButtonTouchedUp();
        		mSlideButton.setBackgroundResource(R.drawable.btn_slide_off);
        	}
        	if (mEventIdMemory.containsValue(mJumpButton)) {
        		mGameThread.jumpButtonTouchedUp();
        		mJumpButton.setBackgroundResource(R.drawable.btn_jump_off);
        	}
        	// Clearing after the releases means the next down starts with no buttons held.
        	mEventIdMemory.clear();
            break;
        }
        
        default:
        	// Other actions return false, so the event is reported as not handled.
        	ret = false;
        }

    	return ret;
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchedButton(event);
	}
}
