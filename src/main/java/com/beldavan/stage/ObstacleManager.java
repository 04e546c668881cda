/*
 * Spawns and scrolls hazards and pickups from fixed pools of rocks, birds and two rows of jewels,
 * all built up front and reused. Each update call advances a timer. When the timer fills, update
 * picks a jewel kind weighted by Global.score, then launches a rock, a bird or jewels by taking
 * the next pool slot in turn. Every moving object then shifts left, and once it passes x = -1.5 it
 * returns to INIT at its spawn x. The loadTexture methods give each pooled object its texture id,
 * and draw renders every pool.
 */
package com.beldavan.stage;

import com.beldavan.stickman3.Global;

import javax.microedition.khronos.opengles.GL10;

public class ObstacleManager {

	/**
	 * These are the object modes: an INIT object waits unmoved at its spawn x, and a SCROLL object
	 * moves left by its speed on every update.
	 */
	public static final int INIT = 0;
	public static final int SCROLL = 1;

	/**
	 * This is the per-update x step for launched objects. Its absolute value also fills
	 * mAppearance, so a spawn comes about every 0.8 / 0.02 = 40 updates, and float rounding can
	 * add one more.
	 */
	public static final float SCROLL_SPEED = -0.02f;
	public static final float APPEARANCE = 0.8f;

	/**
	 * Spawn timer, reset to 0 after each spawn attempt.
	 */
	public float mAppearance = 0f;

	/**
	 * Next pool slot to launch for each kind. Each one wraps to 0 at its MAX, so the oldest slot
	 * is reused.
	 */
	public int mRockCount = 0;
	public int mBirdCount = 0;
	public int mUpJewelCount = 0;
	public int mDownJewelCount = 0;
	public BaseObject mRock[];
	public BaseObject mBird[];
	public BaseObject mUpJewel[];
	public BaseObject mDownJewel[];

	/**
	 * Rocks and down jewels start at y 0.05, and birds and up jewels start at y 0.2. All of them
	 * start at x 1.5, to the right of the -1 to 1 view.
	 */
	public static final float ROCK_X = 1.5f;
	public static final float ROCK_Y = 0.05f;
	public static final float ROCK_WIDTH = 0.1f;
	public static final float ROCK_HEIGHT = 0.1f;
	public static final int ROCK_MAX = 5;

	public static final float BIRD_X = 1.5f;
	public static final float BIRD_Y = 0.2f;
	public static final float BIRD_WIDTH = 0.1f;
	public static final float BIRD_HEIGHT = 0.1f;
	public static final int BIRD_MAX = 5;

	public static final float UP_JEWEL_X = 1.5f;
	public static final float UP_JEWEL_Y = 0.2f;
	public static final float UP_JEWEL_WIDTH = 0.1f;
	public static final float UP_JEWEL_HEIGHT = 0.1f;
	public static final int UP_JEWEL_MAX = 5;

	public static final float DOWN_JEWEL_X = 1.5f;
	public static final float DOWN_JEWEL_Y = 0.05f;
	public static final float DOWN_JEWEL_WIDTH = 0.1f;
	public static final float DOWN_JEWEL_HEIGHT = 0.1f;
	public static final int DOWN_JEWEL_MAX = 5;

	/**
	 * These are score thresholds: reaching LIMITn raises the jewel level to n + 1, up to 11 at a
	 * score of 1000.
	 */
	public static final int LIMIT1 = 10;
	public static final int LIMIT2 = 50;
	public static final int LIMIT3 = 100;
	public static final int LIMIT4 = 200;
	public static final int LIMIT5 = 350;
	public static final int LIMIT6 = 500;
	public static final int LIMIT7 = 650;
	public static final int LIMIT8 = 800;
	public static final int LIMIT9 = 950;
	public static final int LIMIT10 = 1000;

	/**
	 * When the level roll lands on kind n, that kind is kept with a chance of 1 in RATEn,
	 * otherwise the roll repeats. RATE1 to RATE3 are 1, so those kinds are always kept.
	 */
	public static final int RATE1 = 1;
	public static final int RATE2 = 1;
	public static final int RATE3 = 1;
	public static final int RATE4 = 2;
	public static final int RATE5 = 2;
	public static final int RATE6 = 2;
	public static final int RATE7 = 3;
	public static final int RATE8 = 3;
	public static final int RATE9 = 4;
	public static final int RATE10 = 5;

	/**
	 * Jewel kind ids stored in mVariety. A kinds take texture column 0 and B kinds take column 1,
	 * with rows 0 to 4 for kinds 1 to 5.
	 */
	public static final int ITEM1A = 0;
	public static final int ITEM1B = 1;
	public static final int ITEM2A = 2;
	public static final int ITEM2B = 3;
	public static final int ITEM3A = 4;
	public static final int ITEM3B = 5;
	public static final int ITEM4A = 6;
	public static final int ITEM4B = 7;
	public static final int ITEM5A = 8;
	public static final int ITEM5B = 9;
	/**
	 * Chance of 1 in RATE of adding each optional jewel at a spawn.
	 */
	public static final int RATE = 5;

	public ObstacleManager(){
		float rx = 0f;
		float ry = 0f;
		// Rocks and birds sample the whole texture (origin 0,0, size 1). The jewels below sample
		// one 0.125 cell, which update later moves to the chosen kind.
		float rw = 1f;
		float rh = 1f;
		mRock = new BaseObject[ROCK_MAX];
		mBird = new BaseObject[BIRD_MAX];
		mUpJewel = new BaseObject[UP_JEWEL_MAX];
		mDownJewel = new BaseObject[DOWN_JEWEL_MAX];
		for(int i=0;i<ROCK_MAX;i++){
			mRock[i] = new BaseObject(0, rx, ry, rw, rh, ROCK_X, ROCK_Y, ROCK_WIDTH, ROCK_HEIGHT);
			mRock[i].mMode = INIT;
		}
		for(int i=0;i<BIRD_MAX;i++){
			mBird[i] = new BaseObject(0, rx, ry, rw, rh, BIRD_X, BIRD_Y, BIRD_WIDTH, BIRD_HEIGHT);
			mBird[i].mMode = INIT;
		}
		rx = 0f;
		ry = 0f;
		rw = 0.125f;
		rh = 0.125f;
		// One loop fills both jewel pools, so UP_JEWEL_MAX and DOWN_JEWEL_MAX must stay equal.
		for(int i=0;i<UP_JEWEL_MAX;i++){
			mUpJewel[i] = new BaseObject(0, rx, ry, rw, rh, UP_JEWEL_X, UP_JEWEL_Y, UP_JEWEL_WIDTH, UP_JEWEL_HEIGHT);
			mUpJewel[i].mMode = INIT;
			mDownJewel[i] = new BaseObject(0, rx, ry, rw, rh, DOWN_JEWEL_X, DOWN_JEWEL_Y, DOWN_JEWEL_WIDTH, DOWN_JEWEL_HEIGHT);
			mDownJewel[i].mMode = INIT;
		}
	}

	/**
	 * The same texture id goes to every object of a kind.
	 */
	public void loadTextureRock(int texture){
		for(int i=0;i<ROCK_MAX;i++){
			mRock[i].mTexture = texture;
		}
	}

	public void loadTextureBird(int texture){
		for(int i=0;i<BIRD_MAX;i++){
			mBird[i].mTexture = texture;
		}
	}

	public void loadTextureJewel(int texture){
		for(int i=0;i<UP_JEWEL_MAX;i++){
			mUpJewel[i].mTexture = texture;
		}
		for(int i=0;i<DOWN_JEWEL_MAX;i++){
			mDownJewel[i].mTexture = texture;
		}
	}

	public void update(){
		mAppearance += Math.abs(SCROLL_SPEED);
		if(mAppearance >= APPEARANCE){
			mAppearance = 0f;

			// higher scores unlock rarer jewel kinds
			int level = 1;
			// Example: a score of 120 passes LIMIT3 (100) but not LIMIT4 (200). That gives level
			// 4, so the roll below picks kinds 0 to 3.
			if(LIMIT10 <= Global.score){
				level = 11;
			}else if(LIMIT9 <= Global.score){
				level = 10;
			}else if(LIMIT8 <= Global.score){
				level = 9;
			}else if(LIMIT7 <= Global.score){
				level = 8;
			}else if(LIMIT6 <= Global.score){
				level = 7;
			}else if(LIMIT5 <= Global.score){
				level = 6;
			}else if(LIMIT4 <= Global.score){
				level = 5;
			}else if(LIMIT3 <= Global.score){
				level = 4;
			}else if(LIMIT2 <= Global.score){
				level = 3;
			}else if(LIMIT1 <= Global.score){
				level = 2;
			}

			int itemx = 0;
			int itemy = 0;
			int variety = 0;

			boolean redraw = true;
			// Rolls a kind from 0 to level - 1 until one is kept. A roll of 0 keeps the zero
			// defaults, which are the same as ITEM1A. At level 11 a roll of 10 is kept only 1 time
			// in 5 (RATE10), so higher rolls often send the loop around again.
			while(redraw){
				switch(Global.rand.nextInt(level)){
				case 0:
					redraw = false;
					break;
				case 1:
					if(Global.rand.nextInt(RATE1) == 0){
						itemx = 0;
						itemy = 0;
						variety = ITEM1A;
						redraw = false;
					}
					break;
				case 2:
					if(Global.rand.nextInt(RATE2) == 0){
						itemx = 1;
						itemy = 0;
						variety = ITEM1B;
						redraw = false;
					}
					break;
				case 3:
					if(Global.rand.nextInt(RATE3) == 0){
						itemx = 0;
						itemy = 1;
						variety = ITEM2A;
						redraw = false;
					}
					break;
				case 4:
					if(Global.rand.nextInt(RATE4) == 0){
						itemx = 1;
						itemy = 1;
						variety = ITEM2B;
						redraw = false;
					}
					break;
				case 5:
					if(Global.rand.nextInt(RATE5) == 0){
						itemx = 0;
						itemy = 2;
						variety = ITEM3A;
						redraw = false;
					}
					break;
				case 6:
					if(Global.rand.nextInt(RATE6) == 0){
						itemx = 1;
						itemy = 2;
						variety = ITEM3B;
						redraw = false;
					}
					break;
				case 7:
					if(Global.rand.nextInt(RATE7) == 0){
						itemx = 0;
						itemy = 3;
						variety = ITEM4A;
						redraw = false;
					}
					break;
				case 8:
					if(Global.rand.nextInt(RATE8) == 0){
						itemx = 1;
						itemy = 3;
						variety = ITEM4B;
						redraw = false;
					}
					break;
				case 9:
					if(Global.rand.nextInt(RATE9) == 0){
						itemx = 0;
						itemy = 4;
						variety = ITEM5A;
						redraw = false;
					}
					break;
				case 10:
					if(Global.rand.nextInt(RATE10) == 0){
						itemx = 1;
						itemy = 4;
						variety = ITEM5B;
						redraw = false;
					}
					break;
				}
			}
			// Picks one of three spawn patterns with equal odds. The first is jewels only, each
			// row with a 1 in 5 chance. The second is a rock with a possible up jewel above it,
			// and the third is a bird with a possible down jewel below it.
			switch(Global.rand.nextInt(3)){
			case 0:
				if(Global.rand.nextInt(RATE) == 0){
					// Marking the slot SCROLL brings it into the move loops below, so it already
					// moves on this same call.
					mUpJewel[mUpJewelCount].mMode = SCROLL;
					mUpJewel[mUpJewelCount].mSpeed = SCROLL_SPEED;
					// Moves the jewel's texture window to its kind's cell. With 0.125 cells,
					// ITEM3B (column 1, row 2) gives x 0.125 and y 0.25.
					mUpJewel[mUpJewelCount].mTextureX = mUpJewel[mUpJewelCount].mTextureWidth * itemx;
					mUpJewel[mUpJewelCount].mTextureY = mUpJewel[mUpJewelCount].mTextureHeight * itemy;
					mUpJewel[mUpJewelCount].mVariety = variety;
					mUpJewelCount++;
					if(mUpJewelCount >= UP_JEWEL_MAX){
						mUpJewelCount = 0;
					}
				}
				if(Global.rand.nextInt(RATE) == 0){
					mDownJewel[mDownJewelCount].mMode = SCROLL;
					mDownJewel[mDownJewelCount].mSpeed = SCROLL_SPEED;
					mDownJewel[mDownJewelCount].mTextureX = mDownJewel[mDownJewelCount].mTextureWidth * itemx;
					mDownJewel[mDownJewelCount].mTextureY = mDownJewel[mDownJewelCount].mTextureHeight * itemy;
					mDownJewel[mDownJewelCount].mVariety = variety;
					mDownJewelCount++;
					if(mDownJewelCount >= DOWN_JEWEL_MAX){
						mDownJewelCount = 0;
					}
				}
				break;
			case 1:
				mRock[mRockCount].mMode = SCROLL;
				mRock[mRockCount].mSpeed = SCROLL_SPEED;
				mRockCount++;
				if(mRockCount >= ROCK_MAX){
					mRockCount = 0;
				}
				if(Global.rand.nextInt(RATE) == 0){
					mUpJewel[mUpJewelCount].mMode = SCROLL;
					mUpJewel[mUpJewelCount].mSpeed = SCROLL_SPEED;
					mUpJewel[mUpJewelCount].mTextureX = mUpJewel[mUpJewelCount].mTextureWidth * itemx;
					mUpJewel[mUpJewelCount].mTextureY = mUpJewel[mUpJewelCount].mTextureHeight * itemy;
					mUpJewel[mUpJewelCount].mVariety = variety;
					mUpJewelCount++;
					if(mUpJewelCount >= UP_JEWEL_MAX){
						mUpJewelCount = 0;
					}
				}
				break;
			case 2:
				mBird[mBirdCount].mMode = SCROLL;
				mBird[mBirdCount].mSpeed = SCROLL_SPEED;
				mBirdCount++;
				if(mBirdCount >= BIRD_MAX){
					mBirdCount = 0;
				}
				if(Global.rand.nextInt(RATE) == 0){
					mDownJewel[mDownJewelCount].mMode = SCROLL;
					mDownJewel[mDownJewelCount].mSpeed = SCROLL_SPEED;
					mDownJewel[mDownJewelCount].mTextureX = mDownJewel[mDownJewelCount].mTextureWidth * itemx;
					mDownJewel[mDownJewelCount].mTextureY = mDownJewel[mDownJewelCount].mTextureHeight * itemy;
					mDownJewel[mDownJewelCount].mVariety = variety;
					mDownJewelCount++;
					if(mDownJewelCount >= DOWN_JEWEL_MAX){
						mDownJewelCount = 0;
					}
				}
				break;
			}
		}

		// Moves every SCROLL object left by its speed. Starting from x 1.5 at 0.02 per update, it
		// passes -1.5 after about 150 updates. It is then parked at its spawn x with zero speed
		// until it is launched again.
		for(int i=0;i<ROCK_MAX;i++){
			switch(mRock[i].mMode){
			case SCROLL:
				mRock[i].mPosition.mX += mRock[i].mSpeed;
				if(mRock[i].mPosition.mX < -1.5f){
					mRock[i].mMode = INIT;
					mRock[i].mPosition.mX = ROCK_X;
					mRock[i].mSpeed = 0f;
				}
				break;
			}
		}
		for(int i=0;i<BIRD_MAX;i++){
			switch(mBird[i].mMode){
			case SCROLL:
				mBird[i].mPosition.mX += mBird[i].mSpeed;
				if(mBird[i].mPosition.mX < -1.5f){
					mBird[i].mMode = INIT;
					mBird[i].mPosition.mX = BIRD_X;
					mBird[i].mSpeed = 0f;
				}
				break;
			}
		}
		// Indexes both jewel pools with the same i, which relies on their equal size.
		for(int i=0;i<UP_JEWEL_MAX;i++){
			switch(mUpJewel[i].mMode){
			case SCROLL:
				mUpJewel[i].mPosition.mX += mUpJewel[i].mSpeed;
				if(mUpJewel[i].mPosition.mX < -1.5f){
					mUpJewel[i].mMode = INIT;
					mUpJewel[i].mPosition.mX = UP_JEWEL_X;
					mUpJewel[i].mSpeed = 0f;
				}
				break;
			}
			switch(mDownJewel[i].mMode){
			case SCROLL:
				mDownJewel[i].mPosition.mX += mDownJewel[i].mSpeed;
				if(mDownJewel[i].mPosition.mX < -1.5f){
					mDownJewel[i].mMode = INIT;
					mDownJewel[i].mPosition.mX = DOWN_JEWEL_X;
					mDownJewel[i].mSpeed = 0f;
				}
				break;
			}
		}
	}

	/**
	 * Indexes all four pools with ROCK_MAX, so every MAX constant must stay equal. Each object's
	 * own draw is called whatever its mode.
	 */
	public void draw(GL10 gl){
		for(int i=0;i<ROCK_MAX;i++){
			mRock[i].draw(gl);
			mBird[i].draw(gl);
			mUpJewel[i].draw(gl);
			mDownJewel[i].draw(gl);
		}
	}
}
