/*
 * Drives whole runs through Robolectric. The launcher is set up before each test, and a run is
 * started from its start button. The real game thread then plays in the background while the test
 * reads and writes shared objects under the thread's monitor. Touches go to the GL view as
 * multi-pointer events, drawing goes to FakeGL, and results are read back from the database and
 * the launcher. Every test that started a run ends it in endRun by pushing the player off the left
 * edge, so no loop outlives its test.
 */
package com.beldavan.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.TextView;

import com.beldavan.stickman3.Global;
import com.beldavan.stickman3.MenuActivity;
import com.beldavan.stickman3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StageActivityTest {

	private ActivityController<MenuActivity> mMenu;
	private ActivityController<StageActivity> mStage;
	private MyGameThread mThread;
	private BaseObject mPlayer;
	/**
	 * Saved so that the test that switches to UTC can restore the machine's zone afterwards.
	 */
	private final TimeZone mZone = TimeZone.getDefault();

	@Before
	public void startApp() {
		// Scene 0 keeps a scene 3 left by an earlier test from making the launcher show a result.
		Global.scene = 0;
		// A seeded Random makes every draw from Global.rand repeat from one run to the next.
		Global.rand = new Random(1);
		// The launcher opens and seeds the database that every run then uses.
		mMenu = Robolectric.buildActivity(MenuActivity.class).setup();
	}

	/** Starts a run from the launcher's button, as the user does. */
	private StageActivity startStage() {
		// Under Robolectric the click only records the Intent. Pausing the launcher matches it
		// going to the background before the stage is built from that Intent.
		mMenu.get().findViewById(R.id.buttonStart).performClick();
		mMenu.pause();
		mStage = Robolectric.buildActivity(StageActivity.class, shadowOf(mMenu.get()).getNextStartedActivity()).setup();
		mThread = mStage.get().mGameThread;
		mPlayer = mThread.mPlayer.mPlayer;
		return mStage.get();
	}

	/** Ends the loop: a player left of the screen ends the run. */
	@After
	public void endRun() throws InterruptedException {
		TimeZone.setDefault(mZone);
		// Tests that never started a run have no thread to stop.
		if (mThread == null) {
			return;
		}
		// A paused loop would not react to the player's position, so it is resumed first.
		mThread.resumeGameThread();
		// As in waitFor and scroll, the game objects are changed only while holding mThread's
		// monitor.
		synchronized (mThread) {
			mPlayer.mPosition.mX = -5f;
		}
		// Waits up to five seconds. A thread still alive after that fails the test instead of
		// running on into the next one.
		mThread.join(5000);
		assertFalse(mThread.isAlive());
	}

	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 5 ms for up to three seconds, checking the condition under mThread's monitor
		// like every other access in this class.
		long end = System.currentTimeMillis() + 3000;
		while (true) {
			synchronized (mThread) {
				if (condition.getAsBoolean()) {
					return;
				}
			}
			// The deadline is checked after the condition, so a success at the last moment still
			// counts.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/**
	 * Puts an obstacle straight into the scrolling state at x, skipping the loop's own spawn
	 * timing.
	 */
	private void scroll(BaseObject object, float x) {
		synchronized (mThread) {
			object.mMode = ObstacleManager.SCROLL;
			object.mSpeed = ObstacleManager.SCROLL_SPEED;
			object.mPosition.mX = x;
		}
	}

	private int pixel(View view) {
		// Button states are told apart by one pixel at (16, 16) of the background bitmap, compared
		// with the same pixel of the expected drawable.
		return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(16, 16);
	}

	private int pixel(int drawable) {
		return ((BitmapDrawable) mStage.get().getResources().getDrawable(drawable)).getBitmap().getPixel(16, 16);
	}

	/** Sends a touch to the GL view; points holds x, y per pointer, ids their pointer ids. */
	private void touch(int action, int[] ids, float[]... points) {
		PointerProperties[] properties = new PointerProperties[ids.length];
		PointerCoords[] coords = new PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
		}
		// All pointers go in one MotionEvent. Times are 0 and precision is 1, so only the action,
		// ids and positions carry meaning.
		mStage.get().mGLSurfaceView.dispatchTouchEvent(
				MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private float[] centre(int button) {
		View view = mStage.get().findViewById(button);
		View dummy = mStage.get().findViewById(R.id.dummy);
		// x is the button's centre within its parent. The dummy view's height is added to y to
		// turn the button's layout position into a touch position on the GL view.
		return new float[] {view.getLeft() + view.getWidth() / 2f, view.getTop() + dummy.getHeight() + view.getHeight() / 2f};
	}

	private static int pointer(int action, int index) {
		// Packs the pointer index into the action, as ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// require: index 1 becomes action | 0x100.
		return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	}

	private static boolean scrolling(BaseObject[] pool) {
		for (BaseObject object : pool) {
			// An obstacle counts only once it has moved left of ROCK_X, where parked ones sit.
			if (object.mMode == ObstacleManager.SCROLL && object.mPosition.mX < ObstacleManager.ROCK_X) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void runDropsThePlayerOnTheGroundScrollsSpawnsAndDrawsFramesThatCountTheScore() throws Exception {
		StageActivity stage = startStage();
		synchronized (mThread) {
			// Raised above the ground, so the first wait shows the loop bringing the player back
			// down.
			mPlayer.mPosition.mY = 0.6f;
		}
		// Both values must settle: a landed player sits exactly on PLAYER_Y with speed 0.
		waitFor(() -> mPlayer.mPosition.mY == PlayerManager.PLAYER_Y && mPlayer.mSpeed == 0f);
		ObstacleManager obstacle = mThread.mObstacle;
		// Any pool will do, because which kind spawns first depends on the seeded Random.
		waitFor(() -> scrolling(obstacle.mRock) || scrolling(obstacle.mBird) || scrolling(obstacle.mUpJewel)
				|| scrolling(obstacle.mDownJewel));

		FakeGL fake = new FakeGL();
		MyRenderer renderer = new MyRenderer(stage, mThread);
		// onSurfaceChanged loads every texture through FakeGL, which numbers them 1 to 11 in load
		// order, so the player gets id 3 and the down jewels id 7.
		renderer.onSurfaceChanged(fake.gl, 320, 480);
		assertEquals(11, fake.count("glGenTextures"));
		// The renderer also places the GL object it was given in Global.
		assertSame(fake.gl, Global.gl);
		assertEquals(3, mPlayer.mTexture);
		assertEquals(7, obstacle.mDownJewel[4].mTexture);

		// More than ADD_SCORE_TIME has passed since the run began: one frame adds one point.
		renderer.onDrawFrame(fake.gl);
		renderer.onDrawFrame(fake.gl);
		assertTrue(fake.count("glDrawArrays") > 20);
		assertEquals(1, Global.score);
	}

	@Test
	public void everyJewelKindIsDrawnFromAVisibleCellOfTheJewelTexture() {
		// The jewel image is decoded so that each kind's cell can be checked for an opaque pixel.
		Bitmap jewel = BitmapFactory.decodeResource(mMenu.get().getResources(), R.drawable.jewel);
		ObstacleManager obstacle = new ObstacleManager();
		// At LIMIT10 the loop below expects all ten jewel kinds to appear, and it runs until it
		// has seen them all.
		Global.score = ObstacleManager.LIMIT10;
		Set<Integer> kinds = new HashSet<Integer>();
		while (kinds.size() < 10) {
			// Each pass sets the spawn counter to APPEARANCE before update, so new objects keep
			// arriving.
			obstacle.mAppearance = ObstacleManager.APPEARANCE;
			obstacle.update();
			for (BaseObject[] pool : new BaseObject[][] {obstacle.mUpJewel, obstacle.mDownJewel}) {
				for (BaseObject object : pool) {
					if (object.mMode == ObstacleManager.SCROLL && kinds.add(object.mVariety)) {
						// The centre of the kind's texture cell in pixels. Full alpha there shows
						// the cell is not an empty part of the texture.
						int x = (int) ((object.mTextureX + object.mTextureWidth / 2) * jewel.getWidth());
						int y = (int) ((object.mTextureY + object.mTextureHeight / 2) * jewel.getHeight());
						assertEquals("kind " + object.mVariety, 255, Color.alpha(jewel.getPixel(x, y)));
					}
				}
			}
		}
	}

	@Test
	public void jumpAndSlideButtonsMoveThePlayerAndSwapTheirImages() throws Exception {
		StageActivity stage = startStage();
		View jump = stage.findViewById(R.id.buttonJump);
		View slide = stage.findViewById(R.id.buttonSlide);

		// Pointer 0 presses jump and stays down, and the wait shows the player rising.
		touch(MotionEvent.ACTION_DOWN, new int[] {0}, centre(R.id.buttonJump));
		waitFor(() -> mPlayer.mPosition.mY > 0.2f);
		assertEquals(pixel(R.drawable.btn_jump_on), pixel(jump));

		// Pointer 1 lands on slide while pointer 0 stays on jump, so each button follows its own
		// pointer.
		touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), new int[] {0, 1}, centre(R.id.buttonJump), centre(R.id.buttonSlide));
		assertTrue(mPlayer.mFlag[PlayerManager.SLIDE_FLAG]);
		assertEquals(PlayerManager.SLIDE, mThread.mPlayer.mAnimationMode);
		assertEquals(pixel(R.drawable.btn_slide_on), pixel(slide));

		// Lifting pointer 1 releases only slide. Jump stays pressed until pointer 0 lifts.
		touch(pointer(MotionEvent.ACTION_POINTER_UP, 1), new int[] {0, 1}, centre(R.id.buttonJump), centre(R.id.buttonSlide));
		assertFalse(mPlayer.mFlag[PlayerManager.SLIDE_FLAG]);
		assertEquals(pixel(R.drawable.btn_slide_off), pixel(slide));
		touch(MotionEvent.ACTION_UP, new int[] {0}, centre(R.id.buttonJump));
		assertEquals(pixel(R.drawable.btn_jump_off), pixel(jump));
	}

	@Test
	public void aButtonStaysPressedUntilItsLastPointerLiftsOrMovesOff() {
		StageActivity stage = startStage();
		View slide = stage.findViewById(R.id.buttonSlide);
		View jump = stage.findViewById(R.id.buttonJump);
		// A point that is on neither button.
		float[] away = {1, 1};

		touch(MotionEvent.ACTION_DOWN, new int[] {0}, centre(R.id.buttonSlide));
		// Two pointers on slide: lifting the first must not release the button while the second is
		// still down.
		touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), new int[] {0, 1}, centre(R.id.buttonSlide), centre(R.id.buttonSlide));
		touch(pointer(MotionEvent.ACTION_POINTER_UP, 0), new int[] {0, 1}, centre(R.id.buttonSlide), centre(R.id.buttonSlide));
		assertTrue(mPlayer.mFlag[PlayerManager.SLIDE_FLAG]);
		assertEquals(pixel(R.drawable.btn_slide_on), pixel(slide));
		// Pointer 1 is now the only pointer, so the event carries only its id.
		touch(MotionEvent.ACTION_UP, new int[] {1}, centre(R.id.buttonSlide));
		assertFalse(mPlayer.mFlag[PlayerManager.SLIDE_FLAG]);
		assertEquals(pixel(R.drawable.btn_slide_off), pixel(slide));

		// Moving off a button releases it; moving onto the other presses that one.
		touch(MotionEvent.ACTION_DOWN, new int[] {0}, centre(R.id.buttonSlide));
		// Moving off the button releases slide even though the pointer is still down.
		touch(MotionEvent.ACTION_MOVE, new int[] {0}, away);
		assertFalse(mPlayer.mFlag[PlayerManager.SLIDE_FLAG]);
		assertEquals(pixel(R.drawable.btn_slide_off), pixel(slide));
		touch(MotionEvent.ACTION_MOVE, new int[] {0}, centre(R.id.buttonJump));
		assertEquals(pixel(R.drawable.btn_jump_on), pixel(jump));
	}

	@Test
	public void aRockPushesThePlayerBackAndOffTheLeftEdgeWhichEndsTheRun() throws Exception {
		StageActivity stage = startStage();
		// A rock already scrolling at -0.3 reaches the player and keeps pushing it left.
		scroll(mThread.mObstacle.mRock[0], -0.3f);
		// This wait only shows that the push has begun. The loop then ends by itself once the
		// player is off screen.
		waitFor(() -> mPlayer.mPosition.mX < PlayerManager.PLAYER_X - 0.02f);
		mThread.join(5000);
		assertFalse(mThread.isAlive());
		// Off screen means x plus width is at or left of -1, the left edge of the 2.0-wide
		// projection.
		assertTrue(mPlayer.mPosition.mX + mPlayer.mWidth <= -1.0f);
		assertTrue(stage.isFinishing());
		// Game over moved the scene to 3 and saved exactly one score row.
		assertEquals(3, Global.scene);
		Cursor cur = Global.dbAdapter.getAllScore();
		assertEquals(1, cur.getCount());
		cur.close();
	}

	@Test
	public void jewelsStoreTheirItemsAndExpThatRaisesTheLevel() throws Exception {
		// Written to the player row MenuActivity created, which LevelManager reads when the stage
		// starts.
		Global.dbAdapter.updatePlayerParam(Global.name, 1, LevelManager.EXP_PER_LEVEL - 1);
		startStage();
		// Each jewel's kind is fixed to a known item, so the item rows can be checked afterwards.
		mThread.mObstacle.mDownJewel[0].mVariety = ObstacleManager.ITEM2B;
		mThread.mObstacle.mUpJewel[0].mVariety = ObstacleManager.ITEM5A;
		scroll(mThread.mObstacle.mDownJewel[0], -0.3f);
		scroll(mThread.mObstacle.mUpJewel[0], -0.3f);
		// Level 2 can only come from the jewels' exp.
		waitFor(() -> Global.level == 2);

		Cursor cur = Global.dbAdapter.getItemParam();
		while (cur.moveToNext()) {
			String name = cur.getString(1);
			// Only the two collected items read 1, and the other eight stay at 0.
			assertEquals(name, name.equals("item2b") || name.equals("item5a") ? "1" : "0", cur.getString(2));
		}
		cur.close();
		// Two jewels on top of EXP_PER_LEVEL - 1: one level up, one exp left.
		cur = Global.dbAdapter.getPlayerParam();
		cur.moveToFirst();
		assertEquals(2, cur.getInt(2));
		assertEquals(1, cur.getInt(3));
		cur.close();
	}

	@Test
	public void gameOverSavesTheScoreOnceTellsRecordsAndTheLauncherShowsTheResult() throws Exception {
		// At UTC, today's rows must still count as today's, whatever this machine's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		StageActivity stage = startStage();
		// setScore and gameOver are called from the test thread, ending the run without waiting
		// for a collision.
		mThread.setScore(10);
		mThread.gameOver();
		mThread.join(5000);
		assertFalse(mThread.isAlive());
		assertTrue(stage.isFinishing());
		// The first score saved into an empty table is a new high score.
		assertEquals(1, Global.newRecord);
		// The count below stays 1 after this second call.
		mThread.gameOver();
		Cursor cur = Global.dbAdapter.getAllScore();
		assertEquals(1, cur.getCount());
		cur.moveToFirst();
		// An empty Global.name is saved as Player.
		assertEquals("Player", cur.getString(1));
		assertEquals("10", cur.getString(2));
		// Column 3 is the level at game over, which is still 1 here.
		assertEquals("1", cur.getString(3));
		// The date column starts with today's date as yyyy-MM-dd, in the default zone set above.
		assertTrue(cur.getString(4).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		cur.close();

		// Each pair is a score and the expected newRecord: 20 beats 10, 5 beats nothing, and 30
		// loses to an older 50 but is the best of today.
		int[][] runs = {{20, 1}, {5, 0}, {30, 2}};
		for (int[] run : runs) {
			if (run[0] == 30) {
				// A higher score from another day: 30 is only today's best.
				Global.dbAdapter.addScore("Old", 50, 1, "2020-01-01 00:00:00", "JP");
			}
			// Scene and record flag are reset by hand, as StageActivity.onCreate does at the start
			// of a run.
			Global.scene = 2;
			Global.newRecord = 0;
			mThread.setScore(run[0]);
			mThread.gameOver();
			assertEquals("score " + run[0], run[1], Global.newRecord);
		}

		// Resuming the launcher while scene is 3 shows the last saved result, the 30-point run.
		mMenu.resume();
		String result = ((TextView) mMenu.get().findViewById(R.id.textViewResult)).getText().toString();
		assertTrue(result, result.contains("30") && result.contains(mMenu.get().getString(R.string.today_best)));
	}

	@Test
	public void leavingTheStagePausesTheLoopAndComingBackResumesIt() throws Exception {
		startStage();
		// The loop has ticked at least once before the pause.
		waitFor(() -> mThread.mObstacle.mAppearance > 0);
		mStage.pause();
		synchronized (mThread) {
			mPlayer.mPosition.mY = 0.6f;
		}
		// 100 ms is about five 20 ms ticks, enough for a running loop to pull the player down, so
		// an unchanged y shows the loop is held.
		Thread.sleep(100);
		synchronized (mThread) {
			assertEquals(0.6f, mPlayer.mPosition.mY, 0);
		}
		mStage.resume();
		// After resume the player falls back onto the ground.
		waitFor(() -> mPlayer.mPosition.mY == PlayerManager.PLAYER_Y);
	}
}
