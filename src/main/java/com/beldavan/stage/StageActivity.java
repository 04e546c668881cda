/*
 * Sets up one run of the game. It resets the run fields in Global, creates the game loop thread
 * and the GL view that renders it, lays the control buttons over the view and starts the loop.
 * onPause and onResume hold and release both the loop and the GL view, so nothing advances while
 * the activity is hidden.
 */
package com.beldavan.stage;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.beldavan.stickman3.Global;
import com.beldavan.stickman3.R;

/**
 * One run: the GL view full screen with the slide and jump buttons laid over it. The game thread
 * finishes this activity at game over.
 */
public class StageActivity extends Activity {

	public MyGameThread mGameThread;
	public MyGLSurfaceView mGLSurfaceView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Set before the thread exists, so the loop can always reach this activity.
		Global.stageActivity = this;
		// The previous run left scene 3, under which gameOver saves nothing.
		Global.scene = 2;
		// Without this reset, the score and record flag of the previous run would carry into this
		// one.
		Global.score = 0;
		Global.newRecord = 0;

		mGameThread = new MyGameThread();
		// The view and the renderer are both handed the same thread, which is how input and
		// drawing reach the same game state.
		mGLSurfaceView = new MyGLSurfaceView(this, mGameThread);
		mGLSurfaceView.setRenderer(new MyRenderer(this, mGameThread));
		setContentView(mGLSurfaceView);
		// The layout is inflated with no parent and added as a second content view at full size,
		// so the buttons draw over the GL view.
		addContentView(getLayoutInflater().inflate(R.layout.stage, null),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The dummy view is passed along with the two buttons. Its height is what the tests add to
		// turn a button's layout position into a touch position on the GL view.
		mGLSurfaceView.setButtons(findViewById(R.id.buttonSlide),
				findViewById(R.id.buttonJump), findViewById(R.id.dummy));

		// The thread starts last, once the view, the renderer and the buttons are all in place.
		mGameThread.start();
	}

	protected void onPause() {
		super.onPause();
		mGameThread.pauseGameThread();
		mGLSurfaceView.onPause();
	}

	protected void onResume() {
		super.onResume();
		mGameThread.resumeGameThread();
		mGLSurfaceView.onResume();
	}
}
