/*
 * Tracks the player's level and experience during a stage: it loads them from the store at
 * construction and saves them back whenever experience changes. addExp only records a gain.
 * update, called once per game tick, counts down the level-up display, turns whole blocks of exp
 * into levels, then writes the player row and Global.level. draw reads the same fields to show the
 * level digits, an exp bar and a temporary level-up banner. Global.dbAdapter must already be open
 * when the constructor runs.
 */
package com.beldavan.stage;

import android.database.Cursor;

import com.beldavan.stickman3.Global;

import javax.microedition.khronos.opengles.GL10;

/**
 * The player's level and exp, kept in the player row. Each jewel is one exp, and every
 * EXP_PER_LEVEL exp raise the level by one. Drawn at the top left: the "Lv" logo, the level in
 * digits, a meter of exp against EXP_PER_LEVEL, and the level-up logo for a while after a level up.
 */
public class LevelManager {

	public static final int EXP_PER_LEVEL = 10;
	// Updates come every 20 ms, so the level-up logo shows for about a second.
	public static final int LEVELUP_TIME = 50;

	public static final float LOGO_Y = 1.3f - 0.0625f;  // the score's row
	public static final float NUMBER_X = -0.7375f;      // first digit, right of the logo
	public static final float METER_LEFT = -0.95f;
	public static final float METER_WIDTH = 0.8f;       // a full meter

	/**
	 * These defaults stand when the player table has no row.
	 */
	private int mLevel = 1;
	private int mExp = 0;
	private boolean mChanged = false;
	private int mLevelUpCount = 0;

	private BaseObject mLogoLv;
	private BaseObject mNumber;
	private BaseObject mMeter;
	private BaseObject mLogoLevelUp;

	public LevelManager() {
		// Columns: player_id, player_name, player_level, player_exp
		Cursor cur = Global.dbAdapter.getPlayerParam();
		// With no player row the defaults stay, so an empty table gives level 1 and 0 exp.
		if (cur.moveToFirst()) {
			mLevel = cur.getInt(2);
			mExp = cur.getInt(3);
		}
		cur.close();
		// Global.level is set here so it is current before the first update.
		Global.level = mLevel;

		mLogoLv = new BaseObject(0, -0.9f, LOGO_Y, 0.2f, 0.125f);
		// Digits sit on a 4×4 grid, as in ScoreManager's number texture.
		mNumber = new BaseObject(0, 0.0f, 0.0f, 0.25f, 0.25f, NUMBER_X, LOGO_Y, 0.125f, 0.125f);
		// Starts with width 0. draw sets the width and centre from the exp on every frame.
		mMeter = new BaseObject(0, METER_LEFT, 1.1f, 0.0f, 0.05f);
		mLogoLevelUp = new BaseObject(0, 0.0f, 0.6f, 1.0f, 0.25f);
	}

	public void loadTexture(int meter, int meterNumber, int logoLv, int logoLevelup) {
		mMeter.mTexture = meter;
		mNumber.mTexture = meterNumber;
		mLogoLv.mTexture = logoLv;
		mLogoLevelUp.mTexture = logoLevelup;
	}

	public void addExp(int aExp) {
		// A gain of zero leaves mChanged alone, so it causes no database write on the next update.
		if (aExp != 0) {
			mExp += aExp;
			mChanged = true;
		}
	}

	/**
	 * Raises the level for each EXP_PER_LEVEL exp, keeping the rest, and saves the player row
	 * whenever exp came in.
	 */
	public void update() {
		// The countdown runs on every tick, even when nothing else changes, so the banner
		// disappears LEVELUP_TIME ticks after the last level up.
		if (mLevelUpCount > 0) {
			mLevelUpCount--;
		}
		if (!mChanged) {
			return;
		}
		// Cleared before saving, so each batch of exp is written only once.
		mChanged = false;
		// This is a loop, not a single check, so a large gain raises several levels: 9 exp plus 12
		// gives 21, which becomes two levels with 1 exp left.
		while (mExp >= EXP_PER_LEVEL) {
			mExp -= EXP_PER_LEVEL;
			mLevel++;
			mLevelUpCount = LEVELUP_TIME;
		}
		Global.level = mLevel;
		// Written on every change, not only on level ups, so the stored exp stays current if the
		// run ends between levels.
		Global.dbAdapter.updatePlayerParam(Global.name, mLevel, mExp);
	}

	public void draw(GL10 gl) {
		mLogoLv.draw(gl);
		String digits = String.valueOf(mLevel);
		for (int i = 0; i < digits.length(); i++) {
			// Each character minus '0' gives one digit. For example, level 12 draws 1 at NUMBER_X
			// and 2 one digit width to its right.
			int digit = digits.charAt(i) - '0';
			mNumber.mPosition.mX = NUMBER_X + mNumber.mWidth * i;
			// The digit picks a cell on the grid at column digit % 4 and row digit / 4, so 6 is
			// column 2, row 1, at texture (0.5, 0.25).
			mNumber.mTextureX = (digit % 4) * 0.25f;
			mNumber.mTextureY = (digit / 4) * 0.25f;
			mNumber.draw(gl);
		}
		// The meter grows from its left end.
		mMeter.mWidth = METER_WIDTH * mExp / EXP_PER_LEVEL;
		// With 5 of 10 exp the width is 0.4, so the centre is -0.95 + 0.2 = -0.75 and the left end
		// stays at METER_LEFT.
		mMeter.mPosition.mX = METER_LEFT + mMeter.mWidth * 0.5f;
		mMeter.draw(gl);
		if (mLevelUpCount > 0) {
			mLogoLevelUp.draw(gl);
		}
	}
}
