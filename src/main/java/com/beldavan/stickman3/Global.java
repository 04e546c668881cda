/*
 * Plain static fields, with no volatile or locking, shared by the activities, the game thread and
 * the renderer. MenuActivity sets up the tracker and the database, StageActivity resets the run
 * fields, and game code reads and writes score, level and scene.
 */
package com.beldavan.stickman3;

import android.app.Activity;

import com.beldavan.sqldatabase.DatabaseAdapter;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * State shared by the launcher, the stage and the item screen.
 */
public class Global {

	public static GoogleAnalyticsTracker tracker;
	public static DatabaseAdapter dbAdapter;
	// 1: back from the item screen, 2: a run is being played, 3: the run's score is saved
	public static int scene;
	public static int score;
	// 1: new high score, 2: today's best
	public static int newRecord;
	public static String country;
	public static Activity stageActivity;
	public static String name = "";
	public static int level = 1;
	/**
	 * One shared generator. Tests replace it with a seeded one so a run repeats exactly.
	 */
	public static Random rand = new Random();
	public static GL10 gl;
}
