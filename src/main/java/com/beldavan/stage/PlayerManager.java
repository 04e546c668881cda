package com.beldavan.stage;

import com.beldavan.stickman3.Global;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the player object, moves it by gravity and jumps, picks its animation frame, and resolves
 * hits with the ground, obstacles and jewels.
 */
public class PlayerManager
{
	// static
	public static final float PLAYER_X      = -0.5f;  // player position
	public static final float PLAYER_Y      = 0.11f;  // player position
	public static final float PLAYER_WIDTH  = 0.22f;  // player width
	public static final float PLAYER_HEIGHT = 0.22f;  // player height
	
	/**
	 * Each mode draws from its own texture row: RUN row 0, JUMP row 1, SLIDE row 2.
	 */
	public static final int JUMP  = 1;
	public static final int RUN   = 0;
	public static final int SLIDE = 2;
	
	public static final float ANIMATION_SPEED = 0.15f;  // animation speed
	
	/**
	 * Indexes into mPlayer.mFlag; a new flag needs MAX_FLAG raised, because the array is sized by
	 * it.
	 */
	public static final int JUMP_FLAG  = 0;
	public static final int SLIDE_FLAG = 1;
	public static final int MAX_FLAG   = 2;
	
	/**
	 * Per-call speed steps: after one jump from rest (0.05), gravity cancels the rise in about 8
	 * updates (0.05 / 0.006).
	 */
	public static final float GRAVITY    = -0.006f;
	public static final float JUMP_POWER = 0.05f;
	/**
	 * Pulled back 0.0001 per update, so a push of 0.1 takes about 1000 updates to recover.
	 */
	public static final float REVIVAL    = 0.0001f;
	
	// variable
	private int mMode = RUN;
	
	// texture number
	public int mAnimationMode;   // texture animation mode
	public int mAnimationSheet;  // texture animationsheet
	
	// object data
	public BaseObject mPlayer;   // player object
	
	private long mAnimationInit;   // animation init time
	private long mAnimationCount;  // animation count time
	
	
	public PlayerManager ()
	{
		// texture UV
		float x      = 0.0f;
		float y      = 0.0f;
		float width  = 0.25f;
		float height = 0.25f;
		float objX   = PLAYER_X;
		float objY   = PLAYER_Y;
		float objW   = PLAYER_WIDTH;
		float objH   = PLAYER_HEIGHT;
		// player object
		mPlayer      = new BaseObject ( 0,
		                                x,       y,       // position of UV in texture
		                                width,   height,  // size of UV in texture
		                                objX,    objY,    // position of object
		                                objW,    objH     // size of object
		                              );
		// Half of 0.22 is 0.11, equal to PLAYER_Y, so a player resting on a ground whose top is 0
		// starts in place.
		mPlayer .mRadius = mPlayer .mWidth * 0.5f;
		mPlayer .mFlag   = new boolean[ MAX_FLAG ];
		// animation
		mAnimationInit  = System.currentTimeMillis ();
		mAnimationCount = 0;
		mAnimationSheet = 0;
	}
	
	// Load texture
	public void loadTexture (
								int texture
							) // Texture resource
	{
		mPlayer .mTexture = texture;  // player
	}
	
	// Apply gravity and slowly move the player back to the start position
	public void update ()
	{
		// Speed changes before position, so the first step already includes gravity.
		gravity  ();
		
		// Uses <=, so the player can end up to one REVIVAL step past PLAYER_X.
		if ( mPlayer .mPosition .mX <= PLAYER_X )
		{
			mPlayer .mPosition .mX += REVIVAL;
		}
	}
	
	// Accelerate downwards and move
	public void gravity ()
	{
		mPlayer .mSpeed        += GRAVITY;
		mPlayer .mPosition .mY += mPlayer .mSpeed;
	}
	
	// Accelerate upwards and move
	public void jump ()
	{
		// Adds to the current speed rather than setting it, so repeated calls stack.
		mPlayer .mSpeed        += JUMP_POWER;
		mPlayer .mPosition .mY += mPlayer.mSpeed;
	}
	
	// Draw the player
	public void draw (
						GL10 gl
					) // Texture user
	{
		// animation
		animation ();
		// player
		mPlayer .draw ( gl );
	}
	
	// Advance the animation sheet and select the texture UV for the current mode
	public void animation ()
	{
		// Animation count time
		mAnimationCount = System.currentTimeMillis () - mAnimationInit;
		// Milliseconds to seconds; the sheet advances at most once per call and any leftover time
		// is dropped.
		if ( ( mAnimationCount * 0.001 ) >= ANIMATION_SPEED )
		{
			// Reset animation init time
			mAnimationInit = System.currentTimeMillis ();
			// Animation sheet
			mAnimationSheet++;
		}
		
		// Modes outside RUN, JUMP and SLIDE leave the texture UV unchanged.
		switch ( mAnimationMode )
		{
			case RUN :
				if ( 2 <= mAnimationSheet )
				{
					mAnimationSheet = 0;
				}
				mPlayer .mTextureX = mPlayer .mTextureWidth  * mAnimationSheet;
				mPlayer .mTextureY = mPlayer .mTextureHeight * 0.0f;
				break;
				
			case JUMP :
				// JUMP has a single frame, so its sheet is always 0.
				if ( 1 <= mAnimationSheet )
				{
					mAnimationSheet = 0;
				}
				mPlayer .mTextureX = mPlayer .mTextureWidth  * mAnimationSheet;
				mPlayer .mTextureY = mPlayer .mTextureHeight * 1.0f;
				break;
				
			case SLIDE  :
				if ( 2 <= mAnimationSheet )
				{
					mAnimationSheet = 0;
				}
				mPlayer .mTextureX = mPlayer .mTextureWidth  * mAnimationSheet;
				mPlayer .mTextureY = mPlayer .mTextureHeight * 2.0f;
				break;
		}
	}
	
	
	
	// Land the player on the ground
	public boolean hitGround (
	                            GroundManager ground    // Ground
	                         )  // true   Hit
	{
		boolean hit = false;       // function return (hit)
		float   ground_top;        // ground top side
		float   player_bottom;     // player bottom side
		float   foot_to_ground;    // distance between ground and player
		
		// Positions are centers, so the ground top is the center plus half the height.
		ground_top      = ground .mGround .mPosition .mY + ( ground .mGround .mHeight * 0.5f );
		player_bottom   = mPlayer.mPosition.mY;
		foot_to_ground  = player_bottom - ground_top;
		// Also true when the player has sunk below the ground top, so any depth is snapped back
		// up. Example: top 0.0, radius 0.11, Y 0.10 becomes 0.11.
		if ( foot_to_ground <= mPlayer.mRadius )
		{
			// Position reset
			mPlayer .mPosition .mY = ground_top + mPlayer .mRadius;
			// Jump flag reset
			mPlayer .mFlag [ JUMP_FLAG ] = false;
			// Speed reset
			mPlayer .mSpeed  = 0.0f;
			// Animation reset
			if ( mAnimationMode != SLIDE )
			{
				// The clock is reset only on a mode change, so an ongoing run cycle is not
				// restarted every frame.
				if ( mAnimationMode != RUN )
				{
					// Reset animation init time
					mAnimationInit = System.currentTimeMillis ();
				}
				mAnimationMode = RUN;
			}
			hit = true;
		}
		
		// True on every call while standing, not only on the frame of landing.
		return hit;
	}
	
	// Collide the player with rocks and birds
	public boolean hitObstacle (
	                            ObstacleManager obstacle    // Obstacle
	                           )  // true   hit
	{
		boolean hit = false;   // function return (hit)
		int   i;               // counter
		float player_top;      // player top side
		float player_bottom;   // player bottom side
		float player_left;     // player left side
		float player_right;    // player right side
		float rock_top;        // rock top side
		float rock_bottom;     // rock bottom side
		float rock_left;       // rock left side
		float rock_right;      // rock right side
		
		// While sliding, the hitbox top drops to the center, so the player fits under things above
		// mid-height.
		player_top    = mPlayer .mPosition .mY + ( mPlayer .mHeight * 0.5f );
		if ( mPlayer .mFlag [ SLIDE_FLAG ] )
		{
			player_top = mPlayer .mPosition .mY;
		}
		player_bottom = mPlayer .mPosition .mY - ( mPlayer .mHeight * 0.5f );
		// The hitbox is narrower than the sprite: 0.2 × 0.22 = 0.044 each side.
		player_left   = mPlayer .mPosition .mX - ( mPlayer .mWidth  * 0.2f );
		player_right  = mPlayer .mPosition .mX + ( mPlayer .mWidth  * 0.2f );
		for ( i = 0;i < ObstacleManager.ROCK_MAX;i++ )
		{
			rock_top    = obstacle .mRock [ i ] .mPosition .mY + ( obstacle .mRock [ i ] .mHeight * 0.5f );
			rock_bottom = obstacle .mRock [ i ] .mPosition .mY - ( obstacle .mRock [ i ] .mHeight * 0.5f );
			rock_right  = obstacle .mRock [ i ] .mPosition .mX + ( obstacle .mRock [ i ] .mWidth  * 0.5f );
			rock_left   = obstacle .mRock [ i ] .mPosition .mX - ( obstacle .mRock [ i ] .mWidth  * 0.5f );
			// Inclusive bounds, so touching edges counts as a hit.
			if ( (  player_left  <= rock_right  ) &&
				 (  player_right >= rock_left   ) &&
				 (  player_bottom <= rock_top   ) &&
				 (  player_top    >= rock_bottom)
			   )
			{
				// Side hit when the right edge is at most 0.02 into the rock. The push puts the
				// center 0.055 left of the rock, leaving a 0.011 gap.
				if ( ( player_right + ( -0.02f ) ) <= rock_left )
				{
					// hit left side
					mPlayer .mPosition .mX = rock_left - ( mPlayer .mWidth  * 0.25f );
				}
				else if ( ( mPlayer .mSpeed <= 0.0f ) &&
						  ( player_top      >= rock_top )
						)
				{
					// land on top
					mPlayer .mPosition .mY  = rock_top + ( mPlayer .mHeight * 0.5f );
					mPlayer .mSpeed         = 0.0f;
					if ( mAnimationMode == JUMP )
					{
						// Reset animation
						mAnimationMode = RUN;
					}
				}
				hit = true;
				// Only the first overlapping rock is resolved, but the bird loop still runs
				// afterwards.
				break;
			}
		}
		for ( i = 0;i < ObstacleManager.BIRD_MAX;i++ )
		{
			rock_top    = obstacle .mBird [ i ] .mPosition .mY + ( obstacle .mBird [ i ] .mHeight * 0.5f );
			rock_bottom = obstacle .mBird [ i ] .mPosition .mY - ( obstacle .mBird [ i ] .mHeight * 0.5f );
			rock_right  = obstacle .mBird [ i ] .mPosition .mX + ( obstacle .mBird [ i ] .mWidth  * 0.5f );
			rock_left   = obstacle .mBird [ i ] .mPosition .mX - ( obstacle .mBird [ i ] .mWidth  * 0.5f );
			if ( (  player_left  <= rock_right  ) &&
				 (  player_right >= rock_left   ) &&
				 (  player_bottom <= rock_top   ) &&
				 (  player_top    >= rock_bottom)
			   )
			{
				if ( ( player_right + ( -0.02f ) ) <= rock_left )
				{
					// hit left side
					mPlayer .mPosition .mX = rock_left - ( mPlayer .mWidth  * 0.25f );
				}
				else if ( ( mPlayer .mSpeed <= 0.0f ) &&
						  ( player_top      >= rock_top ) 
						)
				{
					// land on top
					mPlayer .mPosition .mY  = rock_top + ( mPlayer .mHeight * 0.5f );
					mPlayer .mSpeed         = 0.0f;
					if ( mAnimationMode == JUMP )
					{
						// Reset animation
						mAnimationMode = RUN;
					}
				}
				hit = true;
				break;
			}
		}
		
		return hit;
	}
	
	
	// Collect touched jewels and store them as items
	public int hitJewel (
	                            ObstacleManager obstacle    // Obstacle
	                           )  // number of jewels hit
	{
		int hits = 0;   // function return (hit count)
		int   i;               // counter
		float player_top;      // player top side
		float player_bottom;   // player bottom side
		float player_left;     // player left side
		float player_right;    // player right side
		float jewel_top;       // jewel top side
		float jewel_bottom;    // jewel bottom side
		float jewel_left;      // jewel left side
		float jewel_right;     // jewel right side
		
		player_top    = mPlayer .mPosition .mY + ( mPlayer .mHeight * 0.5f );
		if ( mPlayer .mFlag [ SLIDE_FLAG ] )
		{
			player_top = mPlayer .mPosition .mY;
		}
		player_bottom = mPlayer .mPosition .mY - ( mPlayer .mHeight * 0.5f );
		player_left   = mPlayer .mPosition .mX - ( mPlayer .mWidth  * 0.2f );
		player_right  = mPlayer .mPosition .mX + ( mPlayer .mWidth  * 0.2f );
		// Down side jewels
		for ( i = 0;i < ObstacleManager.DOWN_JEWEL_MAX;i++ )
		{
			jewel_top    = obstacle .mDownJewel [ i ] .mPosition .mY + ( obstacle .mDownJewel [ i ] .mHeight * 0.5f );
			jewel_bottom = obstacle .mDownJewel [ i ] .mPosition .mY - ( obstacle .mDownJewel [ i ] .mHeight * 0.5f );
			jewel_right  = obstacle .mDownJewel [ i ] .mPosition .mX + ( obstacle .mDownJewel [ i ] .mWidth  * 0.5f );
			jewel_left   = obstacle .mDownJewel [ i ] .mPosition .mX - ( obstacle .mDownJewel [ i ] .mWidth  * 0.5f );
			if ( (  player_left  <= jewel_right  ) &&
				 (  player_right >= jewel_left   ) &&
				 (  player_bottom <= jewel_top   ) &&
				 (  player_top    >= jewel_bottom)
			   )
			{
				// Moving the jewel to X 1.5 keeps it from overlapping again, so it is not counted
				// twice.
				obstacle .mDownJewel [ i ] .mMode   = 0;
				obstacle .mDownJewel [ i ] .mPosition .mX = 1.5f;
				obstacle .mDownJewel [ i ] .mSpeed  = 0.0f;
				// Varieties come in pairs per item; values outside 0..9 are still counted but
				// store no item.
				switch ( obstacle .mDownJewel [ i ] .mVariety )
				{
					case 0: Global.dbAdapter.updateItemParam("item1a",1);break;
					case 1: Global.dbAdapter.updateItemParam("item1b",1);break;
					case 2: Global.dbAdapter.updateItemParam("item2a",1);break;
					case 3: Global.dbAdapter.updateItemParam("item2b",1);break;
					case 4: Global.dbAdapter.updateItemParam("item3a",1);break;
					case 5: Global.dbAdapter.updateItemParam("item3b",1);break;
					case 6: Global.dbAdapter.updateItemParam("item4a",1);break;
					case 7: Global.dbAdapter.updateItemParam("item4b",1);break;
					case 8: Global.dbAdapter.updateItemParam("item5a",1);break;
					case 9: Global.dbAdapter.updateItemParam("item5b",1);break;
				}
				hits++;
			}
		}
		// Up side jewels
		for ( i = 0;i < ObstacleManager.UP_JEWEL_MAX;i++ )
		{
			jewel_top    = obstacle .mUpJewel [ i ] .mPosition .mY + ( obstacle .mUpJewel [ i ] .mHeight * 0.5f );
			jewel_bottom = obstacle .mUpJewel [ i ] .mPosition .mY - ( obstacle .mUpJewel [ i ] .mHeight * 0.5f );
			jewel_right  = obstacle .mUpJewel [ i ] .mPosition .mX + ( obstacle .mUpJewel [ i ] .mWidth  * 0.5f );
			jewel_left   = obstacle .mUpJewel [ i ] .mPosition .mX - ( obstacle .mUpJewel [ i ] .mWidth  * 0.5f );
			if ( (  player_left  <= jewel_right  ) &&
				 (  player_right >= jewel_left   ) &&
				 (  player_bottom <= jewel_top   ) &&
				 (  player_top    >= jewel_bottom)
			   )
			{
				obstacle .mUpJewel [ i ] .mMode   = 0;
				obstacle .mUpJewel [ i ] .mPosition .mX = 1.5f;
				obstacle .mUpJewel [ i ] .mSpeed  = 0.0f;
				switch ( obstacle .mUpJewel [ i ] .mVariety )
				{
					case 0: Global.dbAdapter.updateItemParam("item1a",1);break;
					case 1: Global.dbAdapter.updateItemParam("item1b",1);break;
					case 2: Global.dbAdapter.updateItemParam("item2a",1);break;
					case 3: Global.dbAdapter.updateItemParam("item2b",1);break;
					case 4: Global.dbAdapter.updateItemParam("item3a",1);break;
					case 5: Global.dbAdapter.updateItemParam("item3b",1);break;
					case 6: Global.dbAdapter.updateItemParam("item4a",1);break;
					case 7: Global.dbAdapter.updateItemParam("item4b",1);break;
					case 8: Global.dbAdapter.updateItemParam("item5a",1);break;
					case 9: Global.dbAdapter.updateItemParam("item5b",1);break;
				}
				hits++;
			}
		}
		
		return hits;
	}

}//public class PlayerManager
