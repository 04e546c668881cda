package com.beldavan.stage;

import com.beldavan.stickman3.Global;

import javax.microedition.khronos.opengles.GL10;

/**
 * Adds one point every 0.5 s of drawing and shows the score as six right-aligned digits.
 */
public class ScoreManager
{
	// static
	public static final int   FIGURES      = 6;
	public static final float ADD_SCORE_TIME = 0.5f;  // [sec] score add interval
	
	// variable
	public int mNumber = 0;
	private long mStartTime;
	
	// object data
	private BaseObject mScore;   // score object
	
	
	public ScoreManager ()
	{
		// texture UV
		float x      = 0.0f;
		float y      = 0.0f;
		float width  = 0.25f;
		float height = 0.25f;
		float objW   = 0.125f;
		float objH   = 0.125f;
		// 1.0 - 6 × 0.125 × 0.5 = 0.625, so the 0.75-wide row of digits ends at 1.0.
		float objX   = 1.0f - ( FIGURES * objW * 0.5f );
		float objY   = 1.3f - ( objH * 0.5f );
		// score object
		mScore       = new BaseObject ( 0,
									  x,      y,       // position of UV in texture
									  width,  height,  // size of UV in texture
									  objX,   objY,    // position of object
									  objW,   objH     // size of object
									);
		// Start time
		mStartTime = System.currentTimeMillis ();
	}
	
	// Load texture
	public void loadTexture (
								int texture
							) // Texture resource
	{
		mScore  .mTexture = texture;  // number
	}
	
	public void update ()
	{
		
	}
	
	// Draw the score
	public void draw (
						GL10 gl
					) // Texture user
	{
		float time;
		float temp_x;
		int   i;       // counter
		float x_led;   // led position x
		float number;  // number
		int   digit;   // current figure
		
		// elapsed time
		time = System.currentTimeMillis () - mStartTime;
		// Scoring runs only inside draw, one point per call at most.
		if ( ( 0.001f * time ) >= ADD_SCORE_TIME )
		{
			// Reset the timer
			mStartTime = System.currentTimeMillis ();
			// Add score
			mNumber++;
			Global.score = mNumber;
		}
		
		// Save position
		temp_x   = mScore .mPosition .mX;
		// Led most right position
		x_led = mScore .mPosition .mX + ( mScore .mWidth * FIGURES * 0.5f );
		// Led most right figure position
		x_led = x_led - ( mScore .mWidth  * 0.5f );
		number = mNumber;
		// draw score each figure
		for ( i = 0;i < FIGURES;i++ )
		{
			mScore .mPosition .mX = x_led - ( mScore .mWidth  * i );
			// Example: 123 gives 3, then 12.3 gives 2, then 1.23 gives 1; 0.123 then stops the
			// loop.
			digit = ( int )( number % 10 );
			number = number / 10;
			// The digits sit on a 4×4 grid: digit 5 uses column 1, row 1.
			mScore .mTextureX = ( digit % 4 ) * 0.25f;
			mScore .mTextureY = ( digit / 4 ) * 0.25f;
			
			mScore .draw ( gl );
			
			// Leading zeros are skipped but a zero score still draws one digit; above 999999 only
			// the low six digits show.
			if ( number < 1 )
			{
				break;
			}
		}
		// Reset position
		mScore .mPosition .mX = temp_x;
	}
	
	
	
}//public class ScoreManager
