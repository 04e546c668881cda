/*
 * Unit tests of game rules that need no Android runtime: how the player collides with rocks and
 * birds, how obstacles are recycled after leaving the screen, and which digit cells the score
 * draws. Each test gets fresh PlayerManager and ObstacleManager instances, and relies on their
 * starting positions.
 */
package com.beldavan.stage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameRulesTest {

	private final PlayerManager mPlayer = new PlayerManager();
	private final ObstacleManager mObstacle = new ObstacleManager();

	@Test
	public void aRockPushesFromItsSideAndCarriesAPlayerFallingOntoIt() {
		BaseObject rock = mObstacle.mRock[0];
		BaseObject player = mPlayer.mPlayer;
		// The rock's left edge just inside the player's hitbox: pushed back, not raised.
		rock.mPosition.mX = -0.42f;
		assertTrue(mPlayer.hitObstacle(mObstacle));
		assertEquals(-0.42f - 0.05f - 0.055f, player.mPosition.mX, 1e-6f);
		// Only x changes, so a hit from the side never lifts the player.
		assertEquals(PlayerManager.PLAYER_Y, player.mPosition.mY, 0);

		// Falling onto the rock from above: lands on its top and runs again.
		player.mPosition.mX = PlayerManager.PLAYER_X;
		player.mPosition.mY = 0.2f;
		player.mSpeed = -0.01f;
		mPlayer.mAnimationMode = PlayerManager.JUMP;
		rock.mPosition.mX = PlayerManager.PLAYER_X;
		assertTrue(mPlayer.hitObstacle(mObstacle));
		assertEquals(PlayerManager.PLAYER_X, player.mPosition.mX, 0);
		assertEquals(0.1f + 0.11f, player.mPosition.mY, 1e-6f);
		// Landing zeroes the speed and swaps the jump animation back to the run.
		assertEquals(0f, player.mSpeed, 0);
		assertEquals(PlayerManager.RUN, mPlayer.mAnimationMode);
	}

	@Test
	public void slidingLowersTheHitboxUnderABird() {
		// Only x is set, so the bird's starting height already overlaps a standing player.
		mObstacle.mBird[0].mPosition.mX = PlayerManager.PLAYER_X;
		assertTrue(mPlayer.hitObstacle(mObstacle));
		mPlayer.mPlayer.mFlag[PlayerManager.SLIDE_FLAG] = true;
		// Same bird at the same x: setting the slide flag alone is enough to avoid the hit.
		assertFalse(mPlayer.hitObstacle(mObstacle));
	}

	@Test
	public void anObstacleThatScrollsOffIsParkedForReuse() {
		BaseObject rock = mObstacle.mRock[0];
		rock.mMode = ObstacleManager.SCROLL;
		rock.mSpeed = ObstacleManager.SCROLL_SPEED;
		// Just inside the left side, so a single update moves the rock far enough to be parked.
		rock.mPosition.mX = -1.49f;
		mObstacle.update();
		assertEquals(ObstacleManager.INIT, rock.mMode);
		assertEquals(ObstacleManager.ROCK_X, rock.mPosition.mX, 0);
		assertEquals(0f, rock.mSpeed, 0);
	}

	@Test
	public void scoreDrawsItsDigitsRightAlignedFromTheDigitGrid() {
		ScoreManager score = new ScoreManager();
		score.mNumber = 1205;
		FakeGL fake = new FakeGL();
		score.draw(fake.gl);
		// 1205 has four digits, so four quads are drawn.
		assertEquals(4, fake.count("glDrawArrays"));
		// The first quad is the ones digit, so digits are drawn from right to left: 5 at 0.9375
		// and 1 at 0.5625, 0.125 apart.
		assertEquals(0.9375f, fake.translateX.get(0), 1e-6f);
		assertEquals(0.5625f, fake.translateX.get(3), 1e-6f);
		// The top-left corner of each digit's cell: 5, 0, 2, 1 on a 4×4 grid.
		float[][] cells = {{0.25f, 0.25f}, {0f, 0f}, {0.5f, 0f}, {0.25f, 0f}};
		for (int i = 0; i < cells.length; i++) {
			// Indices 4 and 5 are the u and v of the third vertex passed to glTexCoordPointer.
			assertArrayEquals(cells[i], new float[] {fake.texCoords.get(i)[4], fake.texCoords.get(i)[5]}, 1e-6f);
		}

		// Zero still shows one digit.
		score.mNumber = 0;
		// A new FakeGL, so the count covers only this draw.
		fake = new FakeGL();
		score.draw(fake.gl);
		assertEquals(1, fake.count("glDrawArrays"));
	}
}
