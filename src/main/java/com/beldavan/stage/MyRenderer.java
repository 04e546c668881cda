/*
 * Draws the game's play scene with OpenGL ES 1.x, reading every sprite from the shared
 * MyGameThread object. When the surface size changes, it stores the size, publishes the GL handle
 * in Global and uploads all textures into the thread's sprites. Each frame then resets the
 * projection, clears to gray and draws the scene under the thread's lock.
 */
package com.beldavan.stage;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import com.beldavan.stickman3.Global;
import com.beldavan.stickman3.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer implements GLSurfaceView.Renderer {

	private int mWidth, mHeight;
	private Context mContext;
	private MyGameThread mGameThread;

	public MyRenderer(Context context, MyGameThread gameThread){
		mContext = context;
		mGameThread = gameThread;
	}

	/**
	 * Each texture id from GraphicUtil goes to the sprite that uses it. The obstacle manager takes
	 * three ids (rock, bird, jewel) and the level display takes four, in the argument order its
	 * loadTexture expects.
	 */
	private void loadTextures(GL10 gl){
		Resources r = mContext.getResources();
		mGameThread.mBg.loadTexture(GraphicUtil.loadTexture(gl, r, R.drawable.bg_stage));
		mGameThread.mScore.loadTexture(GraphicUtil.loadTexture(gl, r, R.drawable.number));
		mGameThread.mPlayer.loadTexture(GraphicUtil.loadTexture(gl, r, R.drawable.player));
		mGameThread.mGround.loadTexture(GraphicUtil.loadTexture(gl, r, R.drawable.ground));
		mGameThread.mObstacle.loadTextureRock(GraphicUtil.loadTexture(gl, r, R.drawable.rock));
		mGameThread.mObstacle.loadTextureBird(GraphicUtil.loadTexture(gl, r, R.drawable.bird));
		mGameThread.mObstacle.loadTextureJewel(GraphicUtil.loadTexture(gl, r, R.drawable.jewel));
		mGameThread.mLevel.loadTexture(GraphicUtil.loadTexture(gl, r, R.drawable.meter), GraphicUtil.loadTexture(gl, r, R.drawable.meter_number), GraphicUtil.loadTexture(gl, r, R.drawable.logo_lv), GraphicUtil.loadTexture(gl, r, R.drawable.logo_levelup));
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glViewport(0, 0, mWidth, mHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// x spans -1 to 1 and y spans -1.5 to 1.5 whatever the surface shape, so only a 2:3
		// surface such as 720x1080 keeps squares square.
		gl.glOrthof(-1.0f, 1.0F, -1.5f, 1.5f, 0.5f, -0.5f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		renderMain(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mWidth = width;
		mHeight = height;
		// This runs on every size change, so the textures are uploaded again each time rather than
		// once.
		Global.gl = gl;
		loadTextures(gl);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void renderMain(GL10 gl){
		// Holds the game thread's monitor, so no code synchronized on the same object can change
		// the scene or sprites mid-frame.
		synchronized (mGameThread) {
			switch(mGameThread.mScene){
			// Only PLAY draws; any other scene shows just the gray clear. Later calls paint over
			// earlier ones, so the background goes first and the level display last.
			case MyGameThread.PLAY:
				mGameThread.mBg.draw(gl);
				mGameThread.mScore.draw(gl);
				mGameThread.mPlayer.draw(gl);
				mGameThread.mObstacle.draw(gl);
				mGameThread.mGround.draw(gl);
				mGameThread.mLevel.draw(gl);
				break;
			}
		}
	}

}
