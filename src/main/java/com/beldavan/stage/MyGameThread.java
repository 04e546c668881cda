/*
 * Runs the game's fixed-step loop on its own thread. Each 20 ms step advances the player and
 * obstacles, checks collisions, adds jewel experience, updates the level and checks whether the
 * player has left the play area. The button methods are synchronized on the same lock as each
 * update step, so player state never changes in the middle of a step. When the player leaves,
 * gameOver saves the score once, works out whether it is a record, finishes the stage activity and
 * makes run() return. Pausing stops updates without letting the paused time pile up as catch-up
 * steps.
 */
package com.beldavan.stage;

import android.database.Cursor;

import com.beldavan.stickman3.Global;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MyGameThread extends Thread {

    public static final int PLAY = 0;
    public static final int END = 1;

    public int mScene = PLAY;

    /**
     * Length of the countdown in seconds, used by timer().
     */
    private static final int GAME_INTERVAL = 30; // Game interval (second).
    private boolean mIsActive;				        // Whether the game is operating.
    private boolean mGameOver = false;
    private int mTimer;

    public PlayerManager     mPlayer;
    public ScoreManager      mScore;
    public BackGroundManager mBg;
    public GroundManager     mGround;
    public ObstacleManager   mObstacle;
    public LevelManager      mLevel;

    public MyGameThread() {

        mScene      = PLAY;

        mBg         = new BackGroundManager();
        mScore      = new ScoreManager();
        mPlayer     = new PlayerManager();
        mGround     = new GroundManager();
        mObstacle   = new ObstacleManager();
        mLevel      = new LevelManager();
    }

    /**
     * Set when the thread object is constructed, not when run() starts; timer() measures from it.
     */
    private long mStartTime = System.currentTimeMillis();

	public synchronized void slideButtonTouchedDown() {
		// Both the animation mode and the slide flag are set, and the flag stays on until the
		// matching up call.
		mPlayer.mAnimationMode = PlayerManager.SLIDE;
		mPlayer.mPlayer.mFlag[PlayerManager.SLIDE_FLAG] = true;
	}
	
	public synchronized void slideButtonTouchedUp() {
		// The animation frame resets only if the mode is still SLIDE, for example not after a jump
		// has replaced it; the mode returns to RUN either way.
		if(PlayerManager.SLIDE == mPlayer.mAnimationMode) {
	    	mPlayer.mAnimationSheet = 0;
		}
		mPlayer.mAnimationMode = PlayerManager.RUN;
		mPlayer.mPlayer.mFlag[PlayerManager.SLIDE_FLAG] = false;
	}
	
	public synchronized void jumpButtonTouchedDown() {
		// A jump starts only while the jump flag is clear. Setting it below blocks repeat jumps
		// until something else clears it.
		if (!mPlayer.mPlayer.mFlag[PlayerManager.JUMP_FLAG]) {
			mPlayer.jump();
			// Spring effect
			mPlayer.mAnimationMode = PlayerManager.JUMP;
		}
		mPlayer.mPlayer.mFlag[PlayerManager.JUMP_FLAG] = true;
	}
	
	public void jumpButtonTouchedUp() {
	}
    
    /**
     * Update processing of the game thread.
     *
     * @return None
     */
     private void update() {

         // Holding the lock for the whole step keeps the button handlers from changing the player
         // between the steps below.
         synchronized (this) {
             // scene() runs before the switch, so once it moves to END the PLAY updates stop in
             // that same step, and gameOver runs on the next one.
             scene();
             switch (mScene) {
                 case PLAY:
                	 // Player animation
                	 mPlayer.update();
                	 
                	 // Obstacle animation
                	 mObstacle.update();
                	 
                     // Hit with ground ?
                     mPlayer.hitGround(mGround);

                     // Hit with obstacle ?
                     mPlayer.hitObstacle(mObstacle);
                     
                     // Experience from jewel hits goes straight to the level before the level
                     // update runs.
                     int exp = mPlayer.hitJewel(mObstacle);
                     mLevel.addExp(exp);
                     
                     // Level ?
                     mLevel.update();
                     
                     break;
              }
          }
     }

    public void scene() {

        switch (mScene) {

            case PLAY:
                // The scene ends once the player's right edge (x plus width) reaches -1 or less.
                // Example: x of -1.3 with width 0.25 gives -1.05, so the scene changes to END.
                if (mPlayer.mPlayer.mPosition.mX + mPlayer.mPlayer.mWidth <= -1.0f ) {
                    // Scene: PLAY >> END
                    mScene = END;
                }
                break;
            case END:
                gameOver();
                break;
            default:
        }

    }
    
    /**
     * Day number = local-time milliseconds / 86,400,000. Example: 1,000,000,000,000 ms in UTC gives
     * day 11574.
     */
    private static long localDay(Date aDate) {
        return (aDate.getTime() + TimeZone.getDefault().getOffset(aDate.getTime())) / (1000 * 60 * 60 * 24);
    }

    public void gameOver() {

    	// Global.scene is set to 3 after saving, so a second call skips the reads and the insert
    	// and only finishes the activity.
    	if (Global.scene != 3) {
    		
    		// Save score
    		Global.score = mScore.mNumber;
    		
    		int highScore = 0;
    		int todayScore = 0;
    		
    		// Get today
    		long today = localDay(new Date());
    		
    		Cursor cur = Global.dbAdapter.getAllScore();
    		
    		// Is record of score
    		if (cur.getCount() > 0) {
    		
    			cur.moveToFirst();
    		
    			for (int i = 0; i < cur.getCount(); i++) {
    				// Column 2 is read as an integer score; a row whose text is not an integer
    				// throws NumberFormatException here.
    				int score = Integer.parseInt(cur.getString(2));
    				if (score > highScore) {
    					highScore = score;
    				}
    				try {
    					String searchDate = cur.getString(4);
	            		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	            		// Only the first 10 characters are used, which is the "yyyy-MM-dd" part of
	            		// the saved "yyyy-MM-dd HH:mm:ss" text. A row that fails to parse is
	            		// skipped for today's best but still counts toward the high score.
	            		Date date = dayFormat.parse(searchDate.substring(0, 10));
	            		// The parsed date is local midnight in the default zone, so localDay gives
	            		// the same number as today when both fall on one local day.
	            		long day = localDay(date);
	            		if (day == today && todayScore < score) {
	            			todayScore = score;
	            		}
	            	} catch (ParseException e) {
	            		e.printStackTrace();
	            	}
    				cur.moveToNext();
    			}
    		
    			// Today's top score
    			if (mScore.mNumber > todayScore && todayScore != highScore) {
    				if (Global.newRecord != 1) Global.newRecord = 2;
    			}

    			// High score
    			if (mScore.mNumber > highScore) {
    				Global.newRecord = 1;
    			}
    		} else {
    			// An empty table makes any score a new high.
    			Global.newRecord = 1;
    		}
    		cur.close();
    		
        	//add the score
        	Date now = new Date();
    		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    		String strNow = dateFormat.format(now);
    		Global.country = Global.stageActivity.getResources().getConfiguration().locale.getCountry();
    		// The score is saved after the scan, so it is never compared against itself.
    		Global.dbAdapter.addScore(Global.name, mScore.mNumber, Global.level, strNow, Global.country);
    		
            Global.scene = 3;
    	}
    	
    	// Setting mGameOver ends both loops in run() after this step.
    	Global.stageActivity.finish();
		mGameOver = true;
    }

    /**
     * Game loop of the thread.
     *
     * @param None
     * @return None
     */
    public void run() {

        long currentTime;
        long lastUpdateTime = System.currentTimeMillis();

        // Step length in ms. The inner loop runs while at least interval / 10 is left, which is 2
        // ms after integer division, so the last step may run ahead and leave dt negative.
        long interval = 20;

        mIsActive = true;
        while (true) {
            try {
                // An interrupt is printed and the loop goes on; only mGameOver ends the thread.
                sleep(10);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }

            // If game is paused.
            if (!mIsActive) {
                // While paused, the clock is moved forward so that no catch-up steps run on
                // resume.
                lastUpdateTime = System.currentTimeMillis();
                continue;
            }

            currentTime = System.currentTimeMillis();
            long dt = currentTime - lastUpdateTime;
            // Example: a dt of 25 runs a step (dt 5), then another because 5 is at least 2 (dt
            // -15). lastUpdateTime then becomes currentTime + 15, so the next pass owes 15 ms
            // before new time counts.
            while(dt>=interval/10){
            	dt -= interval;
                update();
                if (mGameOver) {
    				break;
    			}
            }
            lastUpdateTime = currentTime-dt;
            
            if (mGameOver) {
    			// The flag is cleared before leaving, so it is false again afterwards.
    			mGameOver = false;
				break;
    		}
        }

    }

    public void resumeGameThread() {
        mIsActive = true;
    }

    public void pauseGameThread() {
        mIsActive = false;
    }
    
    public void timer() {

        int time = GAME_INTERVAL;
        // The cast applies to the millisecond difference before dividing, so elapsed seconds are
        // truncated. Example: 12,500 ms elapsed gives count 12 and mTimer 18; past 30 seconds the
        // timer stays at 0.
        int count = (int)(System.currentTimeMillis() - mStartTime)/1000;

        time -= count;
        if (time <= 0){
            time = 0;
        }
        mTimer = time;

    }
    
    public void subtractPausedTime(long aPausedTime) {
    	
        // Moving the start later by the pause length removes that time from the elapsed count in
        // timer().
        mStartTime += aPausedTime;

    }
    
    public long getStartTime() {
    	
    	return mStartTime;
    	
    }

    public int getScore() {
    	
    	return mScore.mNumber;
    	
    }
    
    public void setScore(int aScore) {
    	
    	mScore.mNumber = aScore;
    	
    }

}
